// Stand-in for a Flutter method channel: a named channel over the messenger to the Dart side.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void invokeMethod(String method, Object arguments) {
    messenger.send(new MethodCall(method, arguments));
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setHandler(name, handler);
  }

  public interface Result {
    void success(Object result);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }
}
