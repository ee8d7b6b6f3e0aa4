/*
 * Base screen that inflates a shared root layout, styles the window and status bar from the app
 * flavor and a chosen background, and then inflates the subclass layout into a ViewStub inside
 * that root. onCreate fixes the order: window style, background, setContentView, stub inflation,
 * then initViews, onAfterCreate and onInitComplete. A lazily inflated progress overlay is added to
 * root_progress on first use and afterwards only toggled between visible and gone. Views found
 * through getCachedView are memoized per id, and an optional LifecycleDelegate receives resume,
 * pause and destroy callbacks.
 */
package com.zenbevel.library.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenbevel.library.App
import com.zenbevel.library.R
import com.zenbevel.library.view.LoadingView
import config.AppEnvironment
import lifecycle.LifecycleDelegate
import app.state.BackgroundColor
import app.util.LocaleManager
import app.util.StatusBarHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Inflated without a parent on first access, which in onCreate happens in applyBackground,
     * before setContentView installs it as the content.
     */
    @get:JvmName("rootViewHolder")
    private val rootView by lazy { View.inflate(this, R.layout.root_layout, null) }
    /**
     * Set by callers; it gets onResume after super.onResume, but onPause and onDestroy before the
     * matching super calls.
     */
    var lifecycleDelegate: LifecycleDelegate? = null

    /**
     * Resolved only once; while it is null, setStatusBarLightMode falls back to StatusBarHelper.
     */
    @get:JvmName("insetsControllerHolder")
    private val insetsController by lazy { ViewCompat.getWindowInsetsController(rootView) }

    // flavor 4 uses the shopping-style loading layout
    @get:JvmName("progressViewHolder")
    private val progressView by lazy {
        // The root layout is passed only for layout params (attach is false); showProgress adds
        // the view to root_progress itself.
        LayoutInflater.from(this).inflate(
            if (AppEnvironment.currentFlavor() == 4) R.layout.progress_shopping_layout else R.layout.progress_layout,
            getCachedView(R.id.root_layout) as ConstraintLayout?,
            false
        )
    }
    /**
     * Set by the first showProgress and never cleared, so it records that progressView has been
     * added to root_progress; actual visibility is checked separately in isProgressShowing.
     */
    private var progressShowing = false

    /**
     * Shared by every view given a debounced listener in this activity, so only the most recently
     * clicked view has its timing tracked.
     */
    private var lastClickTime: Long = 0
    private var lastClickedView: View? = null

    /**
     * Holds the first non-null result per id and is never cleared; a null lookup is not stored and
     * is retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun getRootView(): View = rootView
    fun getProgressView(): View = progressView

    abstract fun initViews(savedInstanceState: Bundle?)
    /**
     * Used to fill the root_middle_layout stub during onCreate, before initViews runs, so it
     * cannot depend on state that initViews sets up.
     */
    abstract fun getMiddleLayoutResId(): Int


    /**
     * newBase is ignored; the base context is App.context wrapped with
     * LocaleManager.currentLocale, so every activity gets the locale chosen in the app.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            LocaleManager.applyLocale(
                App.context,
                LocaleManager.currentLocale
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindowStyle()
        setDefaultBackground()
        setContentView(rootView)
        (getCachedView(R.id.root_middle_layout) as ViewStub).apply {
            setLayoutResource(
                getMiddleLayoutResId()
            )
        }
        (getCachedView(R.id.root_middle_layout) as ViewStub).inflate()

        // The subclass layout is in place from here on, so initViews can look its views up.
        initViews(savedInstanceState)
        onAfterCreate()
        onInitComplete()
    }

    open fun onAfterCreate() {}

    open fun onInitComplete() {}

    fun openActivity(cls: Class<*>, bundle: Bundle? = null) {
        startActivity(Intent(this, cls).apply { bundle?.let { putExtras(it) } })
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            // Releasing back while the overlay is visible only hides it and consumes the event
            // instead of passing it to super.
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && isProgressShowing() -> {
                hideProgress()
                true
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        notifyResume()
    }

    override fun onPause() {
        lifecycleDelegate?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        notifyDestroy()
        super.onDestroy()
    }

    fun notifyResume() {
        lifecycleDelegate?.onResume()
    }

    fun notifyDestroy() {
        lifecycleDelegate?.onDestroy()
    }

    fun disableFitsSystemWindows() {
        (rootView.findViewById<ConstraintLayout>(R.id.root_layout)).apply {
            fitsSystemWindows = false
        }
    }

    fun setupWindowStyle() {
        window.apply {
            // From M on, the decor view is laid out behind the status and navigation bars; the
            // flags are distinct bits, so adding them equals or-ing them. Below M only the status
            // bar color is set, chosen by flavor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else setWindowStatusBar(
                if (AppEnvironment.currentFlavor() == 1)
                    R.color.background_blue else R.color.background_red_j
            )
        }
    }

    fun setDefaultBackground() {
        // Flavor 1 starts with BACKGROUND_BLUE; every other flavor starts with BACKGROUND_RED_J.
        applyBackground(
            if (AppEnvironment.currentFlavor() == 1)
                BackgroundColor.BACKGROUND_BLUE else BackgroundColor.BACKGROUND_RED_J,
        )
    }

    @SuppressLint("ObsoleteSdkInt")
    fun Window.setWindowStatusBar(statusColorResId: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = ContextCompat.getColor(this@BaseActivity, statusColorResId)
        }
    }

    fun setStatusBarLightMode(lightMode: Boolean) {
        // lightMode true asks for a light status bar with dark icons. Below M, or when no insets
        // controller was obtained, the same flag goes to StatusBarHelper.setStatusBarDarkMode
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) StatusBarHelper.setStatusBarDarkMode(
            this,
            lightMode
        )
        else if (insetsController == null) StatusBarHelper.setStatusBarDarkMode(this, lightMode)
        else insetsController!!.isAppearanceLightStatusBars = lightMode
    }

    fun setBackgroundResource2(resId: Int) {
        rootView.setBackgroundResource(resId)
    }

    /**
     * Sets the root background and the status-bar icon mode for the given color, and below M also
     * colors the status bar itself.
     */
    fun applyBackground(color: BackgroundColor) {
        rootView.apply {
            when (color) {
                BackgroundColor.BACKGROUND_RED_J -> {
                    setStatusBarLightMode(false)
                    setBackgroundResource(R.drawable.base_background_red_j)
                }
                BackgroundColor.BACKGROUND_BLUE -> {
                    setStatusBarLightMode(false)
                    setBackgroundResource(R.drawable.base_background_blue)
                }
                BackgroundColor.BACKGROUND_BLUE_1 -> {
                    setStatusBarLightMode(false)
                    setBackgroundResource(R.drawable.base_background_blue_1)
                }
                BackgroundColor.BACKGROUND_GREEN -> {
                    // The test is strictly greater than M, so on M itself green and grey get light
                    // mode false, while on N they get true.
                    setStatusBarLightMode(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    setBackgroundResource(R.drawable.base_background_green)
                }
                BackgroundColor.BACKGROUND_GREY -> {
                    setStatusBarLightMode(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    setBackgroundResource(R.drawable.base_background_grey)
                }
                BackgroundColor.BACKGROUND_WHITE -> {
                    setStatusBarLightMode(true)
                    setBackgroundResource(R.drawable.base_background_white)
                }
                else -> {
                    setStatusBarLightMode(false)
                    setBackgroundResource(R.drawable.base_background_red)
                }
            }
        }
        // In this mapping BACKGROUND_BLUE_1 and BACKGROUND_GREEN fall to the else branch and get
        // background_red, and WHITE gets background_grey.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) window.setWindowStatusBar(
            when (color) {
                BackgroundColor.BACKGROUND_RED -> R.color.background_red
                BackgroundColor.BACKGROUND_RED_J -> R.color.background_red
                BackgroundColor.BACKGROUND_BLUE -> R.color.background_blue
                BackgroundColor.BACKGROUND_GREY -> R.color.background_grey
                BackgroundColor.BACKGROUND_WHITE -> R.color.background_grey
                else -> R.color.background_red
            }
        )
    }

    fun showProgress(text: String? = null) {
        // The overlay is added only on the first call; adding it again would throw because the
        // view already has a parent.
        if (!progressShowing) (getCachedView(R.id.root_progress) as RelativeLayout).addView(
            progressView
        )
        progressShowing = true
        progressView.apply {
            findViewById<RelativeLayout>(R.id.progress).apply { visibility = View.VISIBLE }
            if (AppEnvironment.currentFlavor() == 4) {
                findViewById<LoadingView>(R.id.loading_view).startAnimation()
                findViewById<TextView>(R.id.psl_text).apply { visibility = View.GONE }
            }
            // With no text the loading_num label is hidden; otherwise it is shown with the text,
            // so passing 3/10 displays 3/10.
            if (text == null) {
                if (findViewById<TextView>(R.id.loading_num).visibility == View.VISIBLE) findViewById<TextView>(
                    R.id.loading_num
                ).visibility = View.GONE
            } else {
                if (findViewById<TextView>(R.id.loading_num).visibility == View.GONE) findViewById<TextView>(
                    R.id.loading_num
                ).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loading_num).text = text
            }
            findViewById<RelativeLayout>(R.id.progress).apply {
                // swallow clicks while the progress overlay is shown
                setOnClickListener { }
            }
        }
    }

    fun hideProgress() {
        if (progressShowing) {
            // The view stays attached and only goes to GONE, so showProgress can show it again
            // cheaply.
            progressView.apply {
                if (AppEnvironment.currentFlavor() == 4) findViewById<LoadingView>(R.id.loading_view).stopAnimation()
                findViewById<RelativeLayout>(R.id.progress).apply { visibility = View.GONE }
                findViewById<RelativeLayout>(R.id.progress).setOnClickListener(null)
            }
        }
    }

    fun isProgressShowing(): Boolean {
        // Short-circuits on progressShowing, so calling this before any showProgress does not
        // inflate progressView.
        return progressShowing && progressView.findViewById<RelativeLayout>(R.id.progress).visibility == View.VISIBLE
    }

    open fun getCachedView(id: Int): View? {
        // Lookup uses the activity's findViewById, so it returns null before setContentView, and a
        // found view stays cached even if it later leaves the hierarchy.
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }

    @JvmName("setDebouncedClickListenerOn")
    fun setDebouncedClickListener(view: View, action: () -> Unit) = view.setDebouncedClickListener(action)

    // repeated clicks on the same view within 500 ms are ignored
    fun View.setDebouncedClickListener(action: () -> Unit) {
        setOnClickListener {
            // Trace: a tap on A runs the action, a second tap on A 300 ms later is ignored, and a
            // tap on B then runs at once because the view changed. lastClickTime is updated on
            // every tap, ignored ones included, so taps on one view spaced under 500 ms apart keep
            // being ignored.
            val currentTime = System.currentTimeMillis()
            if (lastClickedView == null) {
                lastClickedView = it
                action()
            } else if (lastClickedView != it) {
                lastClickedView = it
                action()
            } else if (lastClickedView == it) {
                if (currentTime - lastClickTime > 500L) {
                    action()
                } else {
                    lastClickedView = it
                }
            }
            lastClickTime = currentTime
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After super, the result is forwarded to every fragment currently held by
        // supportFragmentManager.
        supportFragmentManager.getFragments().run {
            if (isNotEmpty()) forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun getInsetsController(): WindowInsetsControllerCompat? = insetsController

    /**
     * The scope is the given activity's ViewModelStore, not necessarily this one, so the same
     * class with the same activity yields the same instance.
     */
    fun <T : ViewModel> obtainViewModel(activity: FragmentActivity, viewModelClass: Class<T>): T {
        return ViewModelProvider(activity).get(viewModelClass)
    }
}
