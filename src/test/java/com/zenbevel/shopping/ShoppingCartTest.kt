/*
 * Exercises the cart tab end to end. Lines are put into the server cart through the API, the app
 * is started from the launcher, and the cart tab is opened. Each action that reloads the cart is
 * wrapped in settle, which waits for the cart view model's loading flag to fall back to false.
 * Rows are turned into indented text lines, brand, then product, then line, so a whole list can be
 * compared at once, and totals, toasts, dialogs and the server's stored lines are checked against
 * it. The tall screen qualifier keeps every row laid out, since only laid-out rows are read.
 */
package com.zenbevel.shopping

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.model.ShoppingCartViewModel
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.fragment.ShoppingCartFragment
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi
import java.time.Duration

/**
 * The cart tab's rules as a user meets them: ShoppingCartFragment on the main screen, from the
 * launcher, with its rows, boxes, bars and totals, against the stub server's cart.
 */
@Config(qualifiers = "w360dp-h1600dp")
class ShoppingCartTest : ShopTest() {

    /**
     * Set by openCart, and every helper that reads the screen needs it.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up on each use so it finds the fragment after the tab switch; single() fails if no
     * cart fragment, or more than one, is attached.
     */
    private val fragment get() = main.supportFragmentManager.fragments.filterIsInstance<ShoppingCartFragment>().single()
    private val rv get() = main.findViewById<RecyclerView>(R.id.sgl_recycler_view)

    /** Puts lines into the cart as the SKU dialog does (ProductDetailsViewModel.addToCart). */
    private fun addToCart(saleType: String, vararg lines: Pair<String, Int>) {
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        val list = ArrayList(lines.map { ShoppingCartAddListParms(it.first, it.second) })
        // Checked so that a refused add fails here, rather than showing up later as a wrong cart.
        assertEquals("2000", api.addToCart(ShoppingCartAddParms(saleType, list)).execute()!!.code)
    }

    /** From the launcher to the cart tab, its list loaded. */
    private fun openCart() {
        main = start()
        // The tab tap starts a cart load, so it is settled before the first read.
        settle { main.tap(R.id.main_tab_shopping_cart) }
    }

    /** Runs [action] and waits until the cart call it starts has been answered. */
    private fun settle(action: () -> Unit) {
        action()
        // The view model is fetched with the fragment as owner, so it is the instance the fragment
        // uses. A null value, before any load has begun, keeps waiting; only false ends the wait.
        waitUntil { ViewModelProvider(fragment)[ShoppingCartViewModel::class.java].loadingLiveData.value == false }
    }

    /** The rows on screen; a hidden list keeps its last rows laid out, but shows none. */
    private fun rows(): List<View> = if (rv.isShown) (0 until rv.childCount).map { rv.getChildAt(it) } else emptyList()

    /**
     * Returns null for a missing or non-visible view, so optional parts such as the red tip drop
     * out of shown().
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Ticks are read from the box's selected state, the state these rows use.
     */
    private fun View.box(id: Int) = if (findViewById<View>(id).isSelected) "[x]" else "[ ]"

    /** Each row as the user reads it: check box, name, a product's red tip, a line's quantity. */
    private fun shown(): List<String> = rows().map { v ->
        when {
            // Rows are told apart by the ids they hold. A visible brand title marks a brand row, a
            // product name without a line label marks a product row, and a line label marks a
            // line. Anything else, such as the separator after each brand, prints as --.
            v.text(R.id.iscb_tv) != null -> "${v.box(R.id.iscb_cb)} ${v.text(R.id.iscb_tv)}"
            v.findViewById<View>(R.id.iscs_name) != null && v.findViewById<View>(R.id.iscsku_tv) == null ->
                listOfNotNull("  ${v.box(R.id.iscs_cb)} ${v.text(R.id.iscs_name)}", v.text(R.id.iscs_red_tips)).joinToString(" ")
            // Indentation shows depth, two spaces for a product and four for a line, and the
            // quantity is read from the line's number field.
            v.findViewById<View>(R.id.iscsku_tv) != null ->
                "    ${v.box(R.id.iscsku_cb)} ${v.text(R.id.iscsku_tv)} x${v.findViewById<EditText>(R.id.ipdsd_num).text}"
            else -> "--"
        }
    }

    /**
     * The first laid-out row whose brand, product or line text equals name exactly; a missing row
     * throws NoSuchElementException.
     */
    private fun row(name: String): View = rows().first { v ->
        listOf(R.id.iscb_tv, R.id.iscs_name, R.id.iscsku_tv).any { v.findViewById<TextView>(it)?.text == name }
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun payable() = text(R.id.sgl_amount_to)

    /**
     * Looked up on the server at each use, so it follows the seeded user through resets.
     */
    private val userId get() = server.users.userByMobile("13800138000")!!.id

    @Test
    fun linesShowGroupedByBrandAndProductAsSelected() {
        loginAs()
        addToCart("1", "100101" to 1, "100401" to 2, "100102" to 1)
        openCart()
        assertEquals(
            listOf(
                "[x] 红十月", "  [x] 俄罗斯紫皮糖 巧克力夹心糖果", "    [x] 500g/袋 20袋/箱 x1", "    [x] 1kg/袋 10袋/箱 x1", "--",
                "[x] 良品铺子", "  [x] 良品铺子 苏打饼干", "    [x] 原味 400g 12袋/箱 x2", "--"
            ),
            shown()
        )
        // 30 pieces at 12.80 and 24 at 6.50 make 540.00, less 30.00 for the order over 500
        assertEquals("510.00", payable())
        // The tip counts three selected lines, not pieces and not products.
        assertEquals("已选3件", text(R.id.sgl_price_tips_tv))
        // Opens the price-details panel; its rows are read as key and value pairs.
        main.tap(R.id.sgl_price_btn)
        val details = main.findViewById<RecyclerView>(R.id.sgadl_recycler_view).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.map { it.findViewById<TextView>(R.id.ipd_key).text.toString() to it.findViewById<TextView>(R.id.ipd_it_value).text.toString() }
        }
        assertEquals(listOf("商品金额" to "¥540.00", "满减优惠" to "¥30.00", "共优惠" to "¥30.00", "合计" to "¥510.00"), details)
    }

    @Test
    fun selectingALineAProductABrandOrAllChangesTheTotals() {
        loginAs()
        addToCart("1", "100101" to 1, "100102" to 1, "100401" to 1)
        openCart()
        // Every line starts selected, so the first total covers all three lines, one each.
        assertEquals("462.00", payable())

        // A tick change goes to the server, and the totals come back with the reload, so each
        // click is settled.
        settle { row("500g/袋 20袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick() }
        assertEquals("206.00", payable())
        // Unticking one line unticks its product and its brand, while the product's other line
        // stays ticked.
        assertEquals(listOf("[ ] 红十月", "  [ ] 俄罗斯紫皮糖 巧克力夹心糖果", "    [ ] 500g/袋 20袋/箱 x1", "    [x] 1kg/袋 10袋/箱 x1"), shown().take(4))

        // Tapping the now-unticked product ticks all its lines again, which restores the full
        // total.
        settle { row("俄罗斯紫皮糖 巧克力夹心糖果").findViewById<View>(R.id.iscs_cb_layout).performClick() }
        assertEquals("462.00", payable())
        // The brand's box is the title's parent layout. The brand is ticked, so the tap unticks it
        // and its one line, and the total drops by 78.00.
        settle { (row("良品铺子").findViewById<View>(R.id.iscb_tv).parent as View).performClick() }
        assertEquals("384.00", payable())
        // The server keeps a tick per line, in the order the lines were added.
        assertEquals(listOf(true, true, false), server.cart.linesOf(userId, "1").map { it.checked })

        // the price bar's box selects all while some are not, then unselects all
        settle { main.tap(R.id.sgl_price_cb_layout) }
        assertEquals("462.00", payable())
        // With everything ticked, the second tap unticks all of them.
        settle { main.tap(R.id.sgl_price_cb_layout) }
        assertEquals("0.00", payable())
        // With nothing selected, the count tip is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.sgl_price_tips_tv).visibility)
        assertEquals(listOf("[ ] 红十月", "  [ ] 俄罗斯紫皮糖 巧克力夹心糖果"), shown().take(2))
    }

    @Test
    fun aQuantityChangeUpdatesTheLineAndTotalsAndStopsAtTheMinimum() {
        loginAs()
        addToCart("1", "100501" to 2)
        openCart()
        // A lambda, so the row is found afresh after each reload rebinds the views.
        val line = { row("6枚 330g 10盒/箱") }
        assertEquals("530.00", payable())

        // Taps are gathered for half a second, then the last count is sent.
        line().findViewById<View>(R.id.ipdsd_add).performClick()
        // Both taps fall within the half-second window, so only the final count, 4, is expected to
        // reach the server.
        line().findViewById<View>(R.id.ipdsd_add).performClick()
        // Advancing 500 ms of looper time lets the gathered count go out, and settle then waits
        // for the reload it causes.
        settle { looper.idleFor(Duration.ofMillis(500)) }
        assertEquals(4, server.cart.linesOf(userId, "1").single().quantity)
        assertEquals("    [x] 6枚 330g 10盒/箱 x4", shown()[2])
        // 40 pieces reach the 25.00 tier: 1000.00, less 30.00 for the order over 500.
        assertEquals("970.00", payable())

        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        // Two minus taps bring the count back to 2 and the total back to its first value.
        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        settle { looper.idleFor(Duration.ofMillis(500)) }
        assertEquals("530.00", payable())

        // One more minus would go below the minimum of 2 boxes, so the count stays at 2 and a
        // toast names the line and its minimum.
        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        settle { looper.idleFor(Duration.ofMillis(500)) }
        waitUntil { ShadowToast.getTextOfLatestToast() == "6枚 330g 10盒/箱最少购买2箱" }
        assertEquals(2, server.cart.linesOf(userId, "1").single().quantity)
        assertEquals("530.00", payable())
    }

    @Test
    fun plusOnTwoLinesWithinHalfASecondSendsBoth() {
        loginAs()
        addToCart("1", "100101" to 1, "100401" to 1)
        openCart()
        row("500g/袋 20袋/箱").findViewById<View>(R.id.ipdsd_add).performClick()
        row("原味 400g 12袋/箱").findViewById<View>(R.id.ipdsd_add).performClick()
        settle { looper.idleFor(Duration.ofMillis(500)) }
        // Each line keeps its own pending count, so a tap on a second line within the window does
        // not drop the first. waitUntil covers a second request that lands after settle returns.
        waitUntil { server.cart.linesOf(userId, "1").map { it.quantity } == listOf(2, 2) }
    }

    @Test
    fun aTypedQuantityTooLongForANumberIsRefusedAsAboveTheStock() {
        loginAs()
        addToCart("1", "100101" to 1)
        openCart()
        val input = row("500g/袋 20袋/箱").findViewById<EditText>(R.id.ipdsd_num)
        // The typed quantity is sent when the field loses focus, hence the focus and then the
        // clear.
        input.requestFocus()
        // Eleven digits do not fit in an Int; the stock toast shows the value is treated as too
        // large rather than failing to parse.
        input.setText("99999999999")
        input.clearFocus()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("库存不足") == true }
        // The refused quantity leaves the server line unchanged.
        assertEquals(1, server.cart.linesOf(userId, "1").single().quantity)
    }

    @Test
    fun deleteAndBatchDeleteRemoveLinesUntilTheCartIsEmpty() {
        loginAs()
        addToCart("1", "100101" to 1, "100102" to 1, "100401" to 1)
        openCart()

        // the swipe menu's delete on a line, confirmed
        fragment.onItemClick(null, rows().indexOf(row("1kg/袋 10袋/箱")))
        // The fragment's item callback, called just above, stands in for the swipe menu. It
        // receives the child index, which equals the adapter position only because the list is
        // unscrolled.
        settle { tapInDialog(R.id.dt_confirm) }
        // Only line rows contain " x", so this keeps the lines: the deleted one is gone and the
        // other two remain.
        assertEquals(listOf("    [x] 500g/袋 20袋/箱 x1", "    [x] 原味 400g 12袋/箱 x1"), shown().filter { " x" in it })

        // manage shows the lines unselected; the ones ticked there are deleted together
        main.tap(R.id.fsc_title_bnt_layout)
        // Manage mode, opened by the tap just above, shows everything unticked: two brands, two
        // products and two lines make six empty boxes.
        assertEquals(6, shown().count { it.contains("[ ]") })
        row("500g/袋 20袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick()
        row("原味 400g 12袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick()
        // The delete button counts the lines ticked in manage mode.
        assertEquals("删除 2", text(R.id.sgl_manage_del))
        main.tap(R.id.sgl_manage_del)
        settle { tapInDialog(R.id.dt_confirm) }
        // After the confirmed batch delete, the server holds no lines of sale type 1.
        assertEquals(0, server.cart.linesOf(userId, "1").size)
        // the empty cart: no rows, its notice instead of the list and bars
        assertEquals(emptyList<String>(), shown())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.sgl_no_data_layout).visibility)
        // The empty cart hides the price bar along with the list.
        assertEquals(View.GONE, main.findViewById<View>(R.id.sgl_price_internal_layout).visibility)
    }

    @Test
    fun theTwoSaleTypesKeepSeparateCarts() {
        loginAs()
        addToCart("1", "100101" to 1)
        // A second sale type goes into a cart kept apart from the first.
        addToCart("2", "200601" to 1)
        openCart()
        // Switches to the other shipping tab, whose cart holds the type 2 line.
        settle { main.tap(R.id.fsc_delivery_russia_layout) }
        // A product short of its minimum order shows why, stays selected, and stops the settlement.
        assertEquals(listOf("[x] 卡拉瓦伊", "  [x] 卡拉瓦伊 俄罗斯大列巴 起订量20个，还差10个", "    [x] 1kg 10个/箱 x1", "--"), shown())
        main.tap(R.id.sgl_settlement)
        // Settlement is refused with a dialog naming the product and its shortfall.
        assertEquals("卡拉瓦伊 俄罗斯大列巴起订量20个，还差10个", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentTv).text.toString())
        // Dismissed by hand, so it cannot be picked up again by a later latest-dialog lookup.
        ShadowDialog.getLatestDialog().dismiss()
        // Unticks everything in this cart before switching back.
        settle { main.tap(R.id.sgl_price_cb_layout) }

        settle { main.tap(R.id.fsc_delivery_china_layout) }
        assertEquals(listOf("[x] 红十月", "  [x] 俄罗斯紫皮糖 巧克力夹心糖果", "    [x] 500g/袋 20袋/箱 x1", "--"), shown())
        // The second tab still counts its line even though it was unticked, so the counts are of
        // lines held, not of lines selected.
        assertEquals(listOf("中国发货(1)", "俄罗斯发货(1)"), listOf(text(R.id.fsc_delivery_china_tv), text(R.id.fsc_delivery_russia_tv)))
        // Only the open tab's label is marked selected.
        assertEquals(listOf(true, false), listOf(R.id.fsc_delivery_china_tv, R.id.fsc_delivery_russia_tv).map { main.findViewById<View>(it).isSelected })
    }
}
