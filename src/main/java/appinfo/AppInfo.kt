package appinfo

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object AppInfo {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The name of the current process, empty when it is not listed. */
    fun processName(): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }
}
