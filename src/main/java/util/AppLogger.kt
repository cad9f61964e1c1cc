package util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志: Logcat, and when enabled also a line in app.log in the app's files folder.
 */
object AppLogger {
    private var logFile: File? = null

    fun init(context: Context, enabled: Boolean) {
        logFile = if (enabled) File(context.filesDir, "app.log") else null
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
        logFile?.appendText("${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())} $tag: $msg\n")
    }
}
