/*
 * Hosts the shopping app's five bottom tabs (home, classification, experience, cart, my) and swaps
 * a fresh fragment into the main container whenever the user switches tabs. Tab clicks are
 * debounced, give a short vibration, then call selectTab. selectTab builds the fragment, applies a
 * background colour and checks the login state, and only then records the tab, highlights its
 * button and text, and shows the fragment. MainViewModel results are observed to show the progress
 * indicator, the cart red-dot count, the update screen and the order counts. currentTab and
 * currentFragment are shared by selectTab, back handling and the order-count observer.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import session.UserSession
import app.state.BackgroundColor
import app.util.BackPressGuard
import com.zenbevel.library.activity.UpdateAppActivity
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.model.MainViewModel
import com.zenbevel.shopping.page.fragment.ClassificationFragment
import com.zenbevel.shopping.page.fragment.ExperienceFragment
import com.zenbevel.shopping.page.fragment.HomeFragment
import com.zenbevel.shopping.page.fragment.MyFragment
import com.zenbevel.shopping.page.fragment.ShoppingCartFragment

class MainActivity : BaseShoppingActivity() {

    private var currentFragment: Fragment? = null

    /**
     * Starts at -1, not 0, so the first selectTab(0) call is not skipped by its same-tab check.
     */
    private var currentTab = -1

    /**
     * Simple class name of the fragment last committed; showFragment compares against it to avoid
     * replacing a fragment with another of the same class.
     */
    private var currentFragmentName = ""

    private val selectedViews by lazy { ArrayList<View>() }

    override fun getMiddleLayoutResId(): Int {
        return 2131558440
    }

    override fun pageTitle(): String {
        return "主页"
    }

    val  mainViewModel by lazy {
       obtainViewModel(this, MainViewModel::class.java);
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun getCachedView(viewId: Int): View? {
        // Only non-null lookups are stored, so an id missing from the layout is searched again on
        // every call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    override fun initViews(state: Bundle?) {
        // Runs before the view model loads data, so the home tab is shown first; tab 0 is allowed
        // even without login.
        selectTab(0)
        setupTabs()
        mainViewModel.loadData()
    }

    private fun setupTabs() {}

    override fun onInitComplete() {
        val mainTabHome = getCachedView(R.id.main_tab_home) as LinearLayout
        setDebouncedClickListener(mainTabHome) {
            vibrateThen {
                selectTab(0)
            }
        }

        val mainTabClassification = getCachedView(R.id.main_tab_classification) as LinearLayout
        setDebouncedClickListener(mainTabClassification) {
            vibrateThen {
                selectTab(1, mainViewModel.getCategoryId())
            }
        }

        val mainTabExperience = getCachedView(R.id.main_tab_experience) as LinearLayout
        setDebouncedClickListener(mainTabExperience) {
            vibrateThen {
                selectTab(2)
            }
        }

        val mainTabShoppingCart = getCachedView(R.id.main_tab_shopping_cart) as RelativeLayout
        setDebouncedClickListener(mainTabShoppingCart) {
            vibrateThen {
                selectTab(3)
            }
        }

        val mainTabMy = getCachedView(R.id.main_tab_my) as LinearLayout
        setDebouncedClickListener(mainTabMy) {
            vibrateThen {
                selectTab(4)
            }
        }

    }

    override fun onAfterCreate() {

        // The observers are registered with this activity as lifecycle owner.
        mainViewModel.getLoadingState().observe(this) {
            isLoading: Boolean ->
            if (isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }

        mainViewModel.redDot.observe(this) {
            bean ->
            if (bean!= null) {
                updateRedDot(bean.skuCount ?: 0)
            }
        }

        mainViewModel.getVersionInfo().observe(this) {
            versionInfo ->
            if (versionInfo != null) {
                startUpdateActivity(versionInfo)
            }
        }

        // Order counts are forwarded only while tab 4 is current; counts that arrive while another
        // tab is shown are not kept.
        mainViewModel.getStatusTotal().observe(this){
            data ->
            data?.let {
                // 当前实例
                if( currentTab == 4){
                    var myFragment: MyFragment  = currentFragment as MyFragment;
                    myFragment.updateOrderCounts(it)
                }
            };
        }
    }

    override fun onBackPressed() {
        // From any other tab, Back returns to home instead of leaving, so the activity can only be
        // finished from tab 0.
        if (currentTab != 0) {
            selectTab(0)
        } else {
            if (BackPressGuard.isSecondBackPress()) {
                super.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the cart count each time the activity returns to the foreground.
        mainViewModel.loadRedDot()
    }

    /**
     * A categoryId other than null must be a String, because of the cast in branch 1; an empty or
     * null extra leaves the cart's deliveryType untouched.
     */
    fun selectTab(index: Int, categoryId: Any? = null, extra: String? = "") {
        if (currentTab == index) {
            return
        }
        // Runs before the login check, so a switch that ends up rejected still refreshes the red
        // dot.
        mainViewModel.loadRedDot()
        val fragment: Fragment?
        when (index) {
            0 -> {
                applyBackground(BackgroundColor.BACKGROUND_GREY)
                fragment = HomeFragment()
            }
            1 -> {
                applyBackground(BackgroundColor.BACKGROUND_WHITE)
                val classificationFragment = ClassificationFragment()
                // A null argument falls back to the view model's category id, for example when the
                // app starts without a chosen category.
                classificationFragment.setNavCatalogId(if (categoryId == null) mainViewModel.getCategoryId() else categoryId as String)
                fragment = classificationFragment
            }
            2 -> {
                applyBackground(BackgroundColor.BACKGROUND_GREEN)
                fragment = ExperienceFragment()
            }
            3 -> {
                val cartFragment = ShoppingCartFragment()
                if (!extra.isNullOrEmpty()) {
                    cartFragment.deliveryType = extra
                }
                // Two callbacks go to UserSession.checkLogin: one applies the grey background, the
                // other opens LoginActivity. The cart fragment is built either way and is
                // discarded below when nobody is logged in.
                UserSession.checkLogin({
                    applyBackground(BackgroundColor.BACKGROUND_GREY)
                }, {
                    openActivity(LoginActivity::class.java)
                })
                fragment = cartFragment
            }
            else -> {
                val myFragment = MyFragment()
                UserSession.checkLogin({
                    applyBackground(BackgroundColor.BACKGROUND_GREY)
                }, {
                    openActivity(LoginActivity::class.java)
                })
                fragment = myFragment
            }
        }
        // Logged-out users may only switch to the first three tabs
        if (UserSession.isLoggedIn()) {
            currentFragment = fragment
            updateTabSelection(index)
            showFragment(fragment!!)
        } else if (index == 0 || index == 1 || index == 2) {
            currentFragment = fragment
            updateTabSelection(index)
            showFragment(fragment!!)
        }
    }

    /**
     * Worked cases: 5 shows "5", 150 shows "99+", 0 or a negative count hides the badge. The text
     * is only written when the badge is shown.
     */
    fun updateRedDot(count: Int) {
        (getCachedView(R.id.am_red_dot_layout) as RelativeLayout).visibility =
            if (count > 0) {
                (getCachedView(R.id.am_red_dot) as TextView).text = if (count > 99) "99+" else count.toString()
                View.VISIBLE
            } else {
                // INVISIBLE rather than GONE, so the hidden badge still keeps its space in the
                // layout.
                View.INVISIBLE
            }
    }

    /**
     * selectedViews holds exactly the button and text of the highlighted tab, so the previous pair
     * can be cleared without touching the other tabs.
     */
    private fun updateTabSelection(index: Int) {
        currentTab = index
        for (view in selectedViews) {
            view.isSelected = false
        }
        selectedViews.clear()
        when (index) {
            0 -> {
                selectedViews.add(getCachedView(R.id.main_tab_home_btn) as Button)
                selectedViews.add(getCachedView(R.id.main_tab_home_tv) as TextViewCusFont)
            }
            1 -> {
                selectedViews.add(getCachedView(R.id.main_tab_classification_btn) as Button)
                selectedViews.add(getCachedView(R.id.main_tab_classification_tv) as TextViewCusFont)
            }
            2 -> {
                selectedViews.add(getCachedView(R.id.main_tab_experience_btn) as Button)
                selectedViews.add(getCachedView(R.id.main_tab_experience_tv) as TextViewCusFont)
            }
            3 -> {
                selectedViews.add(getCachedView(R.id.main_tab_shopping_cart_btn) as Button)
                selectedViews.add(getCachedView(R.id.main_tab_shopping_cart_tv) as TextViewCusFont)
            }
            4 -> {
                selectedViews.add(getCachedView(R.id.main_tab_my_btn) as Button)
                selectedViews.add(getCachedView(R.id.main_tab_my_tv) as TextViewCusFont)
            }
        }
        for (view in selectedViews) {
            view.isSelected = true
        }
    }

    private fun showFragment(fragment: Fragment) {
        // The check works on class names, so a new instance of the class already shown is not
        // committed.
        val simpleName = fragment.javaClass.simpleName
        if (simpleName == currentFragmentName) {
            return
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved; that transaction can then be lost if the state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss()
        currentFragmentName = simpleName
    }

    private fun startUpdateActivity(info: VersionInfo) {
        startActivity(Intent(this, UpdateAppActivity::class.java).apply {
            putExtra("TAG_VERSION", info)
        })
    }

    @Suppress("DEPRECATION")
    private val vibrator: Vibrator by lazy {
        // API 31 and above get the default vibrator from VibratorManager; older versions use the
        // deprecated VIBRATOR_SERVICE, which is why deprecation warnings are suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
    }

    @SuppressLint("MissingPermission")
    private fun vibrateThen(action: () -> Unit) {
        // VibrationEffect needs API 26, so older devices and devices without a vibrator skip the
        // feedback but still run the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasVibrator()) {
            // Cancelling first stops a pulse still running from a quick earlier tap, so only one
            // 20 ms pulse at amplitude 154 (on the 1 to 255 scale) plays.
            vibrator.cancel()
            vibrator.vibrate(VibrationEffect.createOneShot(20, 154))
        }
        action()
    }
}
