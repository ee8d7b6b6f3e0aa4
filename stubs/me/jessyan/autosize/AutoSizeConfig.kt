/*
 * Stand-in for the AutoSize screen-adaptation library (me.jessyan:autosize), which no registry
 * here serves: just the configuration members the app sets, holding their values.
 */
package me.jessyan.autosize

class AutoSizeConfig private constructor() {

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }

    /** Whether the system font scale is left out of adapted text sizes. */
    var isExcludeFontScale = false

    /** Told before and after each screen is adapted. */
    var onAdaptListener: onAdaptListener? = null

    /**
     * Both sizes stay 0 here until the app sets them; the real library fills them from the screen
     * when it starts.
     */
    var screenWidth = 0

    var screenHeight = 0
}
