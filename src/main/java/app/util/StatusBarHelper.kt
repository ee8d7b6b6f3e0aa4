/*
 * Switches status-bar icons between dark and light, choosing a technique by ROM. romType
 * classifies the device from Build.DISPLAY, the SDK level and the MIUI version code read from
 * build.prop. setStatusBarDarkMode then dispatches to a MIUI, Flyme or standard Android 6 path.
 * The vendor paths set hidden window flags through reflection and return false instead of throwing
 * when this fails. build.prop is read again on every isMiui4 or isMiui5 access, so one romType
 * call may read it twice.
 */
package app.util

import android.app.Activity
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import java.io.File
import java.io.FileInputStream
import java.util.Properties
import java.util.regex.Pattern

object StatusBarHelper {

    // 设置状态的图标为默认的深色(即黑色)和浅色(即白色)
    fun setStatusBarDarkMode(activity: Activity, darkMode: Boolean) {
        // Nothing changes below API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            // Code 1 goes to the MIUI path, 2 to the Flyme path and 3 to the standard flags. Code
            // 4 matches no branch, so a device below Android 6 that is neither MIUI nor Flyme is
            // left unchanged.
            when (romType) {
                1 -> setMiuiDarkStatusBar(activity, darkMode)
                2 -> setMeizuDarkStatusBar(activity, darkMode)
                3 -> setDefaultDarkStatusBar(activity, darkMode)
            }
        }
    }

    // android6.0+ 系统,通过这个函数进行状态栏图标深色、浅色切换
    fun setDefaultDarkStatusBar(activity: Activity, setDark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons. Each branch replaces the whole
        // systemUiVisibility value, which clears any other flags set before.
        if (setDark)
            activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    }

    // 判断手机系统类型
    val romType: Int
        get() {
            // The order matters: MIUI version code 5 or higher is checked first and gets the
            // standard flags (3), so only code 4 exactly reaches the MIUI path (1). For example,
            // code 6 gives 3 and code 4 gives 1.
            if (isMiui5) {
                return 3
            } else if (isMiui4) {
                return 1
            } else if (isFlyme) {
                return 2
            } else if (isAndroid6OrAbove) {
                return 3
            } else {
                return 4
            }
        }

    // 判断是否是androd6.0以上的系统
    val isAndroid6OrAbove: Boolean
        get() {
            // SDK 23 is Android 6.0.
            if (Build.VERSION.SDK_INT >= 23) {
                return true
            } else {
                return false
            }
        }

    // 判断是否是魅族的手机系统
    val isFlyme: Boolean
        get() {
            val displayId = Build.DISPLAY
            if (!TextUtils.isEmpty(displayId)) {
                if (displayId.contains("Flyme")) {
                    val displays = displayId.split(" ".toRegex()).toTypedArray()
                    for (display in displays) {
                        // 系统版本号以数字开头，如：4.x.x、5.x.x等
                        val p = Pattern.compile("^[4-9]\\.(\\d+\\.)+\\S*")
                        val m = p.matcher(display)
                        if (m.matches())
                            return true
                    }
                }
            }
            return false
        }

    // 判断是否是 miui 4
    val isMiui4: Boolean
        get() {
            var isMiui4 = false
            try {
                val properties = Properties()
                // An unreadable file, a missing property (parseInt(null) throws
                // NumberFormatException) or a non-numeric value all leave the result false.
                properties.load(
                    FileInputStream(
                        File(
                            Environment.getRootDirectory(),
                            "build.prop"
                        )
                    )
                )

                val versionCode = properties.getProperty("ro.miui.ui.version.code", null)
                if (Integer.parseInt(versionCode) >= 4) {
                    isMiui4 = true
                }

            } catch (e: Exception) {
            }
            return isMiui4
        }

    // 判断是否是miui 5
    val isMiui5: Boolean
        get() {
            // This getter reads the same property as isMiui4 with threshold 5; the local variable
            // here holds the result for 5 or higher.
            var isMiui4 = false
            try {
                val properties = Properties()
                properties.load(
                    FileInputStream(
                        File(
                            Environment.getRootDirectory(),
                            "build.prop"
                        )
                    )
                )

                val versionCode = properties.getProperty("ro.miui.ui.version.code", null)
                if (Integer.parseInt(versionCode) >= 5) {
                    isMiui4 = true
                }

            } catch (e: Exception) {
            }
            return isMiui4

        }

    // 设置 魅族手机的 深色和浅色的状态栏字眼
    fun setMeizuDarkStatusBar(activity: Activity?, darkMode: Boolean): Boolean {
        if (activity != null) {
            try {
                var flag: Int
                var value :Int
                // lp is changed in place and then assigned back to the window, so the window
                // applies the new flags.
                val lp = activity.window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")

                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true

                // A null receiver reads the static field that holds the dark-icon bit.
                flag = darkFlag.getInt(null)
                value = meizuFlags.getInt(lp)

                if (darkMode) {
                    // OR sets the dark-icon bit, and AND with its inverse clears only that bit, so
                    // the other bits in meizuFlags keep their values.
                    value = value or flag
                } else {
                    value = value and flag.inv()
                }

                meizuFlags.setInt(lp, value)
                activity.window.attributes = lp
                return true
            } catch (e: Exception) {

            }

        }
        // A null activity, or any reflection failure such as the fields being absent, gives false.
        return false
    }

    // 设置 小米手机 深色和浅色的状态栏字眼
    fun setMiuiDarkStatusBar(activity: Activity, darkMode: Boolean): Boolean {
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            try {
                var darkModeFlag = 0
                val layoutParams =
                    Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // For a static field, getInt ignores its argument.
                darkModeFlag = field.getInt(layoutParams)

                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                if (darkMode)
                    // setExtraFlags takes a value and a mask: with the dark-mode bit as the mask,
                    // passing the bit sets it and passing 0 clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag) // 状态栏字体颜色设置有效
                else
                    extraFlagField.invoke(window, 0, darkModeFlag)            // 状态栏字体颜色设置无效


            } catch (e: Exception) {
                // If the MIUI reflection fails, the method returns false before the standard flags
                // are touched.
                return false
            }

            try {
                // On Android 6+ with MIUI 5 or higher, the same standard flags as in
                // setDefaultDarkStatusBar are also applied.
                if (Build.VERSION.SDK_INT >= 23) {
                    //状态栏背景颜色影响
                    if (isMiui5) {
                        if (darkMode) {
                            //状态栏显示黑色图标
                            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            //状态栏显示白色图标
                            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure here still returns true, because the MIUI flag was already applied.
                return true
            }

            return true
        } else {
            return false
        }
    }
}
