/*
 * Installs multidex when the base context attaches, then on creation initializes AppInfo and, in a
 * process whose name contains "player", routes uncaught exceptions to a handler that logs and
 * relaunches the app through ProcessPhoenix.
 */
package com.evroren.manhattan

import android.content.Context
import android.util.Log

import com.jakewharton.processphoenix.ProcessPhoenix

import io.flutter.app.FlutterApplication

import appinfo.AppInfo

class AppContext : FlutterApplication() {


    private val tag: String? = AppContext::class.simpleName



    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        androidx.multidex.MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // AppInfo must be initialized before processName() is queried below.
        AppInfo.init(this)

        // Only the player process restarts itself after a crash
        if (AppInfo.processName().contains("player")) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> handleUncaughtException(this, thread, e) }
        }
    }

    private fun handleUncaughtException(app: AppContext, thread: Thread, e: Throwable) {
        Log.v(app.tag, "uncaught exception")
        ProcessPhoenix.triggerRebirth(app)
    }
}
