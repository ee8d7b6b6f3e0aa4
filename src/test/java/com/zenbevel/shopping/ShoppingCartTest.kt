package com.zenbevel.shopping

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.zenbevel.shopping.adapter.ShoppingCartAdapter
import com.zenbevel.shopping.bean.ShoppingCartAdapterBean
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.model.ShoppingCartViewModel
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi
import java.time.Duration

/**
 * The cart list the cart tab shows: ShoppingCartViewModel's rows in a ShoppingCartAdapter laid out
 * in an activity, the adapter's callbacks sent to the view model as ShoppingCartFragment sends
 * them, against the stub server's cart.
 */
@Config(qualifiers = "w360dp-h1600dp")
class ShoppingCartTest : ShopTest() {

    private lateinit var vm: ShoppingCartViewModel
    private lateinit var adapter: ShoppingCartAdapter
    private lateinit var rv: RecyclerView

    /** Puts lines into the cart as the SKU dialog does (ProductDetailsViewModel.addToCart). */
    private fun addToCart(saleType: String, vararg lines: Pair<String, Int>) {
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        val list = ArrayList(lines.map { ShoppingCartAddListParms(it.first, it.second) })
        assertEquals("2000", api.addToCart(ShoppingCartAddParms(saleType, list)).execute()!!.code)
    }

    /** Opens the cart list of one sale type and waits for it. */
    private fun openCart(saleType: Int = 1) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        vm = ViewModelProvider(activity)[ShoppingCartViewModel::class.java]
        adapter = ShoppingCartAdapter(arrayListOf(), { checked, id, type ->
            if (type == "sku") vm.updateCartItem("select", id, "", checked) else vm.changeCartItem(checked, type, id)
        }, { num, id, checked -> vm.updateCartItem("update", id, num, checked) }, {}, {}, { _, _ -> })
        adapter.editMode = false
        rv = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        activity.setContentView(rv)
        vm.adapterListLiveData.observe(activity) { show(it) }
        vm.loadingLiveData.observe(activity) { adapter.inputLocked = it }
        vm.saleType = saleType
        settle { vm.loadCart() }
    }

    private fun show(items: List<ShoppingCartAdapterBean>) {
        adapter.list.clear()
        adapter.list.addAll(items)
        adapter.notifyDataSetChanged()
    }

    /** Runs [action] and waits until the call it starts has been answered. */
    private fun settle(action: () -> Unit) {
        action()
        waitUntil { vm.loadingLiveData.value == false }
    }

    private fun rows(): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun View.box(id: Int) = if (findViewById<View>(id).isSelected) "[x]" else "[ ]"

    /** Each row as the user reads it: check box, name, a product's red tip, a line's quantity. */
    private fun shown(): List<String> = rows().map { v ->
        when {
            v.text(R.id.iscb_tv) != null -> "${v.box(R.id.iscb_cb)} ${v.text(R.id.iscb_tv)}"
            v.findViewById<View>(R.id.iscs_name) != null && v.findViewById<View>(R.id.iscsku_tv) == null ->
                listOfNotNull("  ${v.box(R.id.iscs_cb)} ${v.text(R.id.iscs_name)}", v.text(R.id.iscs_red_tips)).joinToString(" ")
            v.findViewById<View>(R.id.iscsku_tv) != null ->
                "    ${v.box(R.id.iscsku_cb)} ${v.text(R.id.iscsku_tv)} x${v.findViewById<EditText>(R.id.ipdsd_num).text}"
            else -> "--"
        }
    }

    private fun row(name: String): View = rows().first { v ->
        listOf(R.id.iscb_tv, R.id.iscs_name, R.id.iscsku_tv).any { v.findViewById<TextView>(it)?.text == name }
    }

    private fun payable() = vm.cartLiveData.value!!.total!!.amount_order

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
        // 30 pieces at 12.80 and 24 at 6.50; the price panel lists goods amount and payable.
        assertEquals("540.00", vm.cartLiveData.value!!.total!!.amount_goods)
        assertEquals("510.00", payable())
        assertEquals(3, vm.checkedCount)
        assertEquals(listOf("商品金额", "满减优惠", "共优惠", "合计"), vm.cartLiveData.value!!.priceDetailAdapterList.map { it.key })
    }

    @Test
    fun selectingALineAProductABrandOrAllChangesTheTotals() {
        loginAs()
        addToCart("1", "100101" to 1, "100102" to 1, "100401" to 1)
        openCart()
        assertEquals("462.00", payable())

        settle { row("500g/袋 20袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick() }
        assertEquals("206.00", payable())
        assertEquals(listOf("[ ] 红十月", "  [ ] 俄罗斯紫皮糖 巧克力夹心糖果", "    [ ] 500g/袋 20袋/箱 x1", "    [x] 1kg/袋 10袋/箱 x1"), shown().take(4))

        settle { row("俄罗斯紫皮糖 巧克力夹心糖果").findViewById<View>(R.id.iscs_cb_layout).performClick() }
        assertEquals("462.00", payable())
        settle { row("良品铺子").performClick() }
        assertEquals("384.00", payable())
        assertEquals(listOf(true, true, false), server.cart.linesOf(userId, "1").map { it.checked })

        // The price panel's select-all box sends what the fragment sends.
        settle { vm.changeCartItem(if (vm.cartLiveData.value!!.checked == true) "unselect" else "select", "all", "") }
        assertEquals("462.00", payable())
        settle { vm.changeCartItem("unselect", "all", "") }
        assertEquals("0.00", payable())
        assertEquals(0, vm.checkedCount)
        assertEquals(listOf("[ ] 红十月", "  [ ] 俄罗斯紫皮糖 巧克力夹心糖果"), shown().take(2))
    }

    @Test
    fun aQuantityChangeUpdatesTheLineAndTotalsAndStopsAtTheMinimum() {
        loginAs()
        addToCart("1", "100501" to 2)
        openCart()
        val line = { row("6枚 330g 10盒/箱") }
        assertEquals("530.00", payable())

        // Taps are gathered for half a second, then the last count is sent.
        line().findViewById<View>(R.id.ipdsd_add).performClick()
        line().findViewById<View>(R.id.ipdsd_add).performClick()
        settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        assertEquals(4, server.cart.linesOf(userId, "1").single().quantity)
        assertEquals("    [x] 6枚 330g 10盒/箱 x4", shown()[2])
        // 40 pieces reach the 25.00 tier: 1000.00, less 30.00 for the order over 500.
        assertEquals("970.00", payable())

        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        assertEquals("530.00", payable())

        line().findViewById<View>(R.id.ipdsd_minus_sign).performClick()
        settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        waitUntil { ShadowToast.getTextOfLatestToast() == "6枚 330g 10盒/箱最少购买2箱" }
        assertEquals(2, server.cart.linesOf(userId, "1").single().quantity)
        assertEquals("530.00", payable())
    }

    @Test
    fun deleteAndBatchDeleteRemoveLinesUntilTheCartIsEmpty() {
        loginAs()
        addToCart("1", "100101" to 1, "100102" to 1, "100401" to 1)
        openCart()

        // The swipe menu's delete, confirmed.
        settle { vm.updateCartItem("delete", adapter.list.first { it.name == "1kg/袋 10袋/箱" }.cart_id, "", "") }
        assertEquals(listOf("500g/袋 20袋/箱", "原味 400g 12袋/箱"), adapter.list.filter { it.itemType == 2 }.map { it.name })

        // Edit mode shows the unselected copies; the rows ticked there are deleted together.
        adapter.editMode = true
        show(vm.mainCopyList)
        waitUntil { shown().count { it.contains("[ ]") } == 6 }
        row("500g/袋 20袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick()
        row("原味 400g 12袋/箱").findViewById<View>(R.id.iscsku_cb_layout).performClick()
        settle { vm.deleteCartItems(ArrayList(adapter.list.filter { it.isSel && it.itemType == 2 }.map { it.cart_id })) }
        assertEquals(true, vm.flagLiveData.value)
        assertEquals(0, server.cart.linesOf(userId, "1").size)
        assertEquals(emptyList<String>(), shown())
        assertEquals("0.00", payable())
    }

    @Test
    fun theTwoSaleTypesKeepSeparateCarts() {
        loginAs()
        addToCart("1", "100101" to 1)
        addToCart("2", "200601" to 1)
        openCart(2)
        // A product short of its minimum order shows why, and stays selected.
        assertEquals(listOf("[x] 卡拉瓦伊", "  [x] 卡拉瓦伊 俄罗斯大列巴 起订量20个，还差10个", "    [x] 1kg 10个/箱 x1", "--"), shown())
        assertEquals(1, vm.cartLiveData.value!!.errcode)
        settle { vm.changeCartItem("unselect", "all", "") }

        settle { vm.saleType = 1; vm.loadCart() }
        assertEquals(listOf("[x] 红十月", "  [x] 俄罗斯紫皮糖 巧克力夹心糖果", "    [x] 500g/袋 20袋/箱 x1", "--"), shown())
        assertEquals("1", vm.cartLiveData.value!!.cart_count_group!!.sale_type_2)
        assertEquals(listOf("1kg 10个/箱"), vm.secondaryList.filter { it.itemType == 2 }.map { it.name })
    }

    @Test
    fun anEmptyCartShowsNoRowsAndZeroTotals() {
        loginAs()
        openCart()
        assertEquals(emptyList<String>(), shown())
        assertEquals(emptyList<ShoppingCartAdapterBean>(), vm.adapterListLiveData.value)
        assertEquals("0.00", payable())
    }
}
