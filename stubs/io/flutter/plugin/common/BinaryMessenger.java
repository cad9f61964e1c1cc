// Stand-in for the messenger between the Android side and the Dart side. With no Dart code here,
// it keeps the calls that reach the Dart side, and hands calls from Dart to the channel's handler.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
  /** The calls sent to the Dart side, in order. */
  public final List<MethodCall> sentToDart = new ArrayList<>();
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  void send(MethodCall call) {
    sentToDart.add(call);
  }

  void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) handlers.remove(channel);
    else handlers.put(channel, handler);
  }

  /** Delivers a call that the Dart side makes on the named channel. */
  public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) result.notImplemented();
    else handler.onMethodCall(call, result);
  }
}
