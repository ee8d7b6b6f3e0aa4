/*
 * Shows three invoice lists as swipeable pages under a tab bar: waiting for invoicing, invoicing
 * history and title management. The fragments and the tab titles are built lazily and passed to a
 * VpFragmentAdapter, and the TabLayout is bound to the ViewPager in both directions. A page-change
 * listener keeps currentTab in step with the visible page. An intent extra can open the history
 * page at launch, and selectInvoiceTab lets other code move to that page and reload it.
 */
package com.zenbevel.shopping.page.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.ResourceHelper
import com.google.android.material.tabs.TabLayout
import com.zenbevel.library.adapter.VpFragmentAdapter
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.page.fragment.InvoicingHistoryFragment
import com.zenbevel.shopping.page.fragment.TitleManagementFragment
import com.zenbevel.shopping.page.fragment.WaitingForInvoicingFragment
import app.state.BackgroundColor

class ElectronicInvoiceActivity : BaseShoppingActivity() {
    /**
     * Starts at 0 and is only updated by the onPageSelected listener registered in setupTabs.
     */
    var currentTab = 0

    /**
     * Each access calls findViewById again, because these getters hold no cached reference.
     */
    private val aei_tl: TabLayout
        get() = findViewById(R.id.aei_tl)

    private val aei_vp: ViewPager
        get() = findViewById(R.id.aei_vp)

    /**
     * The list order fixes the page positions (0 waiting, 1 history, 2 titles). selectInvoiceTab
     * casts index 1 to InvoicingHistoryFragment, so reordering this list breaks that cast.
     */
    private val fragments by lazy {
        ArrayList<Fragment>().apply {
            add(WaitingForInvoicingFragment())
            add(InvoicingHistoryFragment())
            add(TitleManagementFragment())
        }
    }

    /**
     * Titles are taken in array order, so their order has to follow the fragment list.
     */
    private val tabTitles by lazy {
        ArrayList<String>().apply {
            addAll(
                resources.getStringArray(R.array.electronic_invoice_tabs)
            )
        }
    }
    override fun pageTitle(): String {
        return "电子发票页面"
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return 2131558436
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val title: TextViewCusFont = findViewById(R.id.itg_title_content)
        title.text = getString(2131886212)
        setupTabs()
        handleIntentTab()
    }

    override fun onInitComplete() {
        val clickBack: LinearLayout = findViewById(R.id.itg_title_back)
        setDebouncedClickListener(clickBack) {
            finish()
        }
    }

    private fun setupTabs() {
        aei_tl.setTabTextColors(
            ResourceHelper.getColor(2131100338),
            ResourceHelper.getColor(2131099728)
        )
        aei_tl.setSelectedTabIndicatorColor(ResourceHelper.getColor(2131099728))
        setupViewPager()
        aei_tl.setupWithViewPager(aei_vp)
        // Selecting a tab moves the pager to the matching page.
        aei_tl.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(aei_vp))
        aei_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentTab = position
            }
        })
    }

    private fun setupViewPager() {
        aei_vp.adapter = VpFragmentAdapter(
            fragments,
            supportFragmentManager,
            tabTitles
        )
        aei_tl.setupWithViewPager(aei_vp)
    }

    /**
     * Turns to the invoicing history, as the waiting list does once an application has gone through,
     * and reloads it: the history loads once when created, before the orders just applied for.
     */
    fun selectInvoiceTab() {
        aei_vp.currentItem = 1
        (fragments[1] as InvoicingHistoryFragment).resetAndLoad()
    }

    private fun handleIntentTab() {
        // The default -1 applies when the extra is absent; only the value 1 opens the history
        // page, and any other value leaves the first page showing.
        val isShowElectronicInvoice = intent.getIntExtra("is_show_electronic_invoice", -1)
        if (isShowElectronicInvoice == 1) {
            // Selects both the tab and the pager page at index 1, so the tab bar and the content
            // agree from the start.
            aei_tl.getTabAt(1)?.select()
            aei_vp.currentItem = 1
        }
    }
}
