/*
 * Finds the name of the running process by matching its pid against the activity manager's list of
 * running app processes. It can then compare a given name with that result.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import com.zenbevel.library.App

class ProcessHelper {
    /**
     * 获取当前进程的名字
     *
     * @return 返回进程的名字
     */
    val currentProcessName: String
        get() {
            // Stays empty if no entry matches the pid; if several match, forEach leaves the last
            // one.
            var processName = ""
            val pid = android.os.Process.myPid()

            val mActivityManager = App.context
                .applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // 根据进程的信息获取当前进程的名字
            mActivityManager.runningAppProcesses
                .filter { it.pid == pid }
                .forEach { processName = it.processName }

            // 返回当前进程名
            return processName
        }

    /**
     * 判断指定的进程名是否是当前进程
     *
     * @param packageName 指定的进程名字
     * @return 如果返回true就代表是当前进程否则false
     */
    fun isCurrentProcess(packageName: String): Boolean {
        // Each call asks the activity manager for the process list again.
        val currentProcessName = currentProcessName
        return packageName == currentProcessName
    }
}
