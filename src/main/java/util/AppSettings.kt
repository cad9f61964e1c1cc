package util

import android.content.Context

/**
 * Settings that the Dart side stores with the shared_preferences plugin.
 */
object AppSettings {
    fun getDeviceRole(context: Context): String? =
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.deviceRole", null)
}
