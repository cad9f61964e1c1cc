package helper;

/**
 * Holds the trade number of the WeChat payment in progress.
 */
public class AppHelper {
  private static String currentOut_Trade_No;

  public static String getCurrentOut_Trade_No() {
    return currentOut_Trade_No;
  }

  public static void setCurrentOut_Trade_No(String outTradeNo) {
    currentOut_Trade_No = outTradeNo;
  }
}
