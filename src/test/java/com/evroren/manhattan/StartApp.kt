package com.evroren.manhattan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.evroren.manhattan.plugins.ManhattanPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command: Robolectric creates the application from the manifest, the launcher
 * activity starts from the launch intent as Android starts it, and the started screen is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        println("application: ${app.javaClass.name}")
        println("activity: ${activity.javaClass.name}, requested orientation ${activity.requestedOrientation}")
        println("plugin channel: ${ManhattanPlugin.getMethodChannel()}")
        printTree(activity.window.decorView, "")
    }

    private fun printTree(view: View, indent: String) {
        println("$indent${view.javaClass.name}${if (view.isFocused) " (focused)" else ""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTree(view.getChildAt(it), "$indent  ") }
    }
}
