/*
 * Hosts the Flutter UI in an Android activity. On creation it reads the stored device role, forces
 * landscape when that role contains "player", and starts app logging. Engine setup registers the
 * generated plugins and then adds ManhattanPlugin. After creation it makes the first content child
 * focusable so key events reach Flutter.
 */
package com.evroren.manhattan.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.evroren.manhattan.plugins.ManhattanPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import util.AppLogger
import util.AppSettings

class MainActivity : FlutterActivity() {

    val tag = MainActivity::class.java.simpleName

    private fun logAppStart() {
        AppLogger.init(this, true)
        AppLogger.log(tag, "app start")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.plugins.add(ManhattanPlugin())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceRole = AppSettings.getDeviceRole(this)
        // A null role counts as empty, so only a role containing "player" locks the screen to
        // landscape.
        if ((deviceRole ?: "").contains("player")) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //强制横屏
        }

        logAppStart()
    }

    /**
     * Runs after onCreate, once the content view set during creation is in place.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Let the Flutter view receive key events
        val content: View? = findContentChild(this)
        content?.isFocusable = true
        content?.isFocusableInTouchMode = true
        content?.requestFocus();
    }

    private fun findContentChild(activity: Activity): View? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Gives the first child of the content frame, or null when the frame has no children; the
        // safe calls above handle that null.
        return content.getChildAt(0)
    }
}
