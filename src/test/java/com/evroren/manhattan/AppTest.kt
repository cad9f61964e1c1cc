/*
 * These Robolectric tests cover start-up and the file provider. The crash test checks that the
 * application class sets a default crash handler, and that the handler restarts into MainActivity
 * through ProcessPhoenix. The MainActivity tests check that it asks for landscape only when the
 * stored role is tv_player, and that it attaches the plugin channel, writes a start line to
 * app.log and focuses its content. The provider test checks that files under filesDir are served
 * and files under cacheDir are refused. The role is written to Flutter's shared preferences, which
 * is where AppSettings reads it.
 */
package com.evroren.manhattan

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.evroren.manhattan.activity.MainActivity
import com.evroren.manhattan.plugins.ManhattanPlugin
import com.jakewharton.processphoenix.ProcessPhoenix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun crashInPlayerProcessRestartsTheApp() {
        // The handler called next must have been set by this application class; the !! fails the
        // test if none was set.
        assertTrue(app is AppContext)
        try {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException())
        } finally {
            // The handler is cleared in finally so that it cannot run for crashes in later tests.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, started.component!!.className)
        // Handling the crash must start ProcessPhoenix with exactly one restart intent, and that
        // intent must target MainActivity.
        val restart = started.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
    }

    @Test
    fun mainScreenWiresThePluginLogsAndTakesFocus() {
        // The role is stored before the activity starts, since the orientation test expects it to
        // take effect when the activity is created.
        setDeviceRole("tv_player")
        val activity = Robolectric.setupActivity(MainActivity::class.java)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        ManhattanPlugin.getMethodChannel()!!.invokeMethod("ping", null)
        // The invoke reaches this activity's engine messenger, which shows the plugin was attached
        // to the engine of the activity just created.
        assertEquals("ping", activity.flutterEngine!!.dartExecutor.sentToDart.single().method)
        // AppLogger writes app.log only when it is enabled, so this line shows file logging was on
        // at start.
        assertTrue(File(app.filesDir, "app.log").readText().contains("MainActivity: app start"))
        // The first child of the content view is the view FlutterActivity set, and it must hold
        // focus.
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).isFocused)
    }

    @Test
    fun otherOrNoRoleLeavesOrientationAlone() {
        // Neither a missing role nor a role other than tv_player may request landscape.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.setupActivity(MainActivity::class.java).requestedOrientation)
        setDeviceRole("teacher")
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.setupActivity(MainActivity::class.java).requestedOrientation)
    }

    @Test
    fun providerServesAppFilesOnly() {
        // The authority must match the provider entry in the manifest, or getUriForFile fails.
        val authority = "com.evroren.manhattan.player.fileprovider"
        val file = File(app.filesDir, "report.txt").apply { writeText("shared") }
        val uri = FileProvider.getUriForFile(app, authority, file)
        assertEquals("shared", app.contentResolver.openInputStream(uri)!!.reader().use { it.readText() })
        // FileProvider rejects a file outside its configured paths with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { FileProvider.getUriForFile(app, authority, File(app.cacheDir, "x")) }
    }

    private fun setDeviceRole(role: String) {
        // commit() writes synchronously, so an activity created right after the call reads the new
        // value.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.deviceRole", role).commit()
    }
}
