// Stand-in for the registrant the Flutter tool writes from pubspec.yaml: no Dart plugins are
// listed here, so it registers none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {}
}
