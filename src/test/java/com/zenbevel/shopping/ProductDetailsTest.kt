/*
 * Opens the product details page and reads its list by adapter position: 0 is the banner, 1 the
 * price block, 2 the properties, 4 a detail picture, and the last row the recommendations. Each
 * tap waits out the click throttle and then idles the main looper. Started activities and the
 * latest dialog are then checked directly. The SKU picker tests trace quantities through tier
 * prices, stock and minimums into the stub server's cart.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenbevel.shopping.page.activity.BigImageActivity
import com.zenbevel.shopping.page.activity.LoginActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import session.UserSession
import stubserver.Product
import java.time.Duration

/**
 * The product details page as the lists, the cart and the orders open it (goods_id and sale_type
 * as String extras), against the stub server's seeded catalogue.
 */
class ProductDetailsTest : ShopTest() {

    private fun open(goodsId: String, saleType: String = "1"): ProductDetailsActivity {
        val intent = Intent().putExtra("goods_id", goodsId).putExtra("sale_type", saleType)
        val a = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        // An adapter with items means the product details have loaded.
        waitUntil { a.list.adapter!!.itemCount > 0 }
        return a
    }

    private val Activity.list get() = findViewById<RecyclerView>(R.id.irr_recycler_view)

    /** The row of the list at [position], scrolled into view. */
    private fun Activity.row(position: Int): View {
        // Rows off screen have no view holder, so the list is scrolled first. The wait then covers
        // the layout pass that creates the holder.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.rows(): List<View> {
        // Nested lists lay out their children asynchronously, hence the wait.
        waitUntil { childCount > 0 }
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out. */
    private fun tap(v: View) {
        Thread.sleep(510)
        v.performClick()
        // Idling runs whatever the click posted, such as dialogs or started activities, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialog(): android.app.Dialog {
        // getLatestDialog can return an older dismissed dialog, so the wait is for one that is
        // showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun <T : Activity> started(from: Activity, cls: Class<T>): Intent {
        // Reading the next started activity consumes it, so each started intent can be checked
        // only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    @Test
    fun showsTheProductsPriceTiersSkusPropertiesAndRecommendations() {
        val a = open("1001")
        val price = a.row(1)
        assertEquals("俄罗斯紫皮糖 巧克力夹心糖果", price.text(R.id.ipdp_name))
        val tiers = price.findViewById<RecyclerView>(R.id.ipdp_ladder_recycler_view).rows()
        // Three price tiers: 12.80 up to 99 bags, 11.50 from 100 to 199, and 10.80 from 200 on.
        assertEquals(listOf("¥12.80" to "1-99袋", "¥11.50" to "100-199袋", "¥10.80" to "≥200袋"),
            tiers.map { it.text(R.id.idtp_pice) to it.text(R.id.idtp_unit) })
        assertEquals("共2种规格可选", price.text(R.id.ipdp_selected))
        assertEquals(2, price.findViewById<RecyclerView>(R.id.ipdp_sku_recycler_view).adapter!!.itemCount)
        assertEquals("满减，阶梯价", price.text(R.id.ipdp_promo))
        assertEquals("起订量：1袋", price.text(R.id.ipdp_moq))

        val properties = a.row(2)
        assertTrue(properties.text(R.id.ipdpr_property).startsWith("品牌：红十月  规格：500g/袋 20袋/箱；1kg/袋 10袋/箱  发货地：广州仓"))
        assertEquals("白砂糖:45%.可可液块:20%.小麦粉:18%.植物油:17%.", properties.text(R.id.ipdpr_composition))

        // recommendations last: the same catalogue, then its neighbours, same sale type first
        val grid = a.row(a.list.adapter!!.itemCount - 1).findViewById<RecyclerView>(R.id.ipdr_recycler_view).rows()
        assertEquals("阿孔特 鸡蛋软糖", grid[0].text(R.id.ih_name))
        // Six recommendations are shown.
        assertEquals(6, grid.size)
        tap(grid[1])
        // The second recommendation opens product 1003 on a new details page.
        assertEquals("1003", started(a, ProductDetailsActivity::class.java).getStringExtra("goods_id"))

        tap(a.findViewById(R.id.shopping_cart))
        assertTrue(a.isFinishing)
        // The cart icon finishes the page with to_shopping_cart set to 1 instead of starting the
        // cart.
        assertEquals(1, shadowOf(a).resultIntent.getIntExtra("to_shopping_cart", -1))
    }

    @Test
    fun aBannerOrDetailPictureOpensTheBigPictureAtIt() {
        val a = open("1001")
        // page 0 is the video, so the second page is the first picture
        val pager = a.row(0).findViewById<ViewPager>(R.id.ipdb_view_pager)
        // Item 2 is the second picture, so it should open at index 1 of the three banner pictures.
        pager.setCurrentItem(2, false)
        // The page in view is the child whose left edge equals the pager's scroll offset. A left
        // edge above 0 rules out page 0, the video.
        val shown = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left > 0 && it.left == pager.scrollX } }
        waitUntil { shown() != null }
        tap(shown()!!)
        started(a, BigImageActivity::class.java).let {
            assertEquals(1, it.getIntExtra("position", -1))
            // The banner pictures exclude the video.
            assertEquals((1..3).map { n -> server.fileUrl("goods-1001-$n.png") }, it.getStringArrayListExtra("imgPaths"))
        }

        // Row 4's picture opens at index 1 of the two detail pictures.
        tap(a.row(4).findViewById(R.id.ipdi_iv))
        started(a, BigImageActivity::class.java).let {
            assertEquals(1, it.getIntExtra("position", -1))
            assertEquals((1..2).map { n -> server.fileUrl("goods-1001-detail-$n.png") }, it.getStringArrayListExtra("imgPaths"))
        }
    }

    @Test
    fun promotionsPropertiesAndCompositionOpenTheirLists() {
        val a = open("1001")
        tap(a.row(1).findViewById(R.id.ipdp_promo_layout))
        val promos = latestDialog().findViewById<RecyclerView>(R.id.dpi_recycler_view).rows()
        // The promotions dialog lists each promotion's name and its description.
        assertEquals(listOf("满减" to "订单满500元减30元", "阶梯价" to "满100袋每袋11.50元，满200袋每袋10.80元"),
            promos.map { it.text(R.id.ipid_name) to it.text(R.id.idpid_value) })

        tap(a.row(2).findViewById(R.id.ipdpr_property_layout))
        var dialog = latestDialog()
        assertEquals("参数", dialog.findViewById<TextView>(R.id.dt_title).text)
        val props = dialog.findViewById<RecyclerView>(R.id.dt_recycler_view).rows().map { it.text(R.id.itd_tv1) to it.text(R.id.itd_tv2) }
        assertEquals("品牌" to "红十月", props[0])
        // The properties dialog ends with the composition as its last entry.
        assertEquals("成分" to "白砂糖:45%.可可液块:20%.小麦粉:18%.植物油:17%.", props.last())

        tap(a.row(2).findViewById(R.id.ipdpr_composition_layout))
        dialog = latestDialog()
        assertEquals("成分", dialog.findViewById<TextView>(R.id.dt_title).text)
        // The composition dialog splits the text into name and share; its second row is the second
        // ingredient.
        assertEquals("可可液块" to "20%", dialog.findViewById<RecyclerView>(R.id.dt_recycler_view).rows()[1].let { it.text(R.id.itd_tv1) to it.text(R.id.itd_tv2) })
    }

    /** The SKU picker's quantity field of SKU [index]. */
    private fun android.app.Dialog.quantity(index: Int) =
        findViewById<LinearLayout>(R.id.dpds_data_layout).getChildAt(index).findViewById<EditText>(R.id.ipdsd_num)

    @Test
    fun pickedQuantitiesShowTheTierPriceAndTotalAndGoIntoTheCart() {
        val user = loginAs()
        val a = open("1001")
        tap(a.findViewById(R.id.apd_add_shopping_cart))
        val picker = latestDialog()
        // 5 cartons of 20 bags: 100 bags, the second tier's 11.50 a bag
        picker.quantity(0).setText("5")
        // Six hundred milliseconds of looper time runs any work posted with a delay after the text
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("100", picker.findViewById<TextView>(R.id.dpds_num).text.toString())
        assertEquals("¥1150.00", picker.findViewById<TextView>(R.id.dpds_amount_to).text.toString())
        // The tier that applies, here the second, is shown in red.
        assertEquals(a.getColor(R.color.text_red), picker.findViewById<TextView>(R.id.dpds_ladder_sell_price2).currentTextColor)

        tap(picker.findViewById(R.id.dpds_btn))
        waitUntil { a.findViewById<TextView>(R.id.apd_red_dot).text == "1" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.apd_red_dot_layout).visibility)
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast())
        // The cart stores the SKU's carton count, 5, not the 100 bags.
        assertEquals(listOf("100101" to 5), server.cart.linesOf(user.id!!, "1").map { it.productId to it.quantity })
        // After the add, the price row names the SKU that was picked.
        assertEquals("500g/袋 20袋/箱", a.row(1).text(R.id.ipdp_selected))
    }

    @Test
    fun aSingleTierPricesEveryQuantity() {
        loginAs()
        // Inside server.locked, product 1001 is replaced at the same index by a copy that keeps
        // only its first tier.
        server.locked {
            val p = server.catalog.product("1001")!!
            server.catalog.products[server.catalog.products.indexOf(p)] = Product(p.goodsId, p.saleType, p.name, p.brandId,
                p.catalogId, p.supplyId, p.unit, p.packUnit, p.price, p.crossed, p.tiers.take(1), p.moqSpu, p.extraTags,
                p.custom, p.properties, p.composition, p.images, p.video, p.deliveryDays, p.skus)
        }
        val a = open("1001")
        tap(a.findViewById(R.id.apd_add_shopping_cart))
        val picker = latestDialog()
        // 5 cartons of 20 bags at the one tier's 12.80 a bag
        picker.quantity(0).setText("5")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // 5 cartons × 20 bags × 12.80 = 1280.00.
        assertEquals("¥1280.00", picker.findViewById<TextView>(R.id.dpds_amount_to).text.toString())
    }

    @Test
    fun aQuantityTooLongForANumberStopsAtTheStock() {
        loginAs()
        val a = open("1001")
        tap(a.findViewById(R.id.apd_add_shopping_cart))
        val picker = latestDialog()
        // Eleven digits exceed Int's maximum of 2147483647.
        picker.quantity(0).setText("99999999999")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // 50 cartons in stock, of 20 bags
        assertEquals("50", picker.quantity(0).text.toString())
        // 50 cartons × 20 bags = 1000 bags.
        assertEquals("1000", picker.findViewById<TextView>(R.id.dpds_num).text.toString())
    }

    @Test
    fun aQuantityUnderTheSkusMinimumIsRefused() {
        val user = loginAs()
        // Product 1005's SKU needs at least 2 cartons, so 1 is refused.
        val a = open("1005")
        tap(a.findViewById(R.id.apd_add_shopping_cart))
        val picker = latestDialog()
        picker.quantity(0).setText("1")
        tap(picker.findViewById(R.id.dpds_btn))
        waitUntil { ShadowToast.getTextOfLatestToast() == "6枚 330g 10盒/箱最少购买2箱" }
        // The refusal leaves the user's cart empty.
        assertTrue(server.cart.linesOf(user.id!!, "1").isEmpty())
    }

    @Test
    fun loggedOutAddToCartOpensTheLogin() {
        val a = open("1001")
        tap(a.findViewById(R.id.apd_add_shopping_cart))
        started(a, LoginActivity::class.java)
        // The login page opens and the session stays logged out.
        assertTrue(!UserSession.isLoggedIn())
    }

    @Test
    fun aSoldOutProductSaysSoAndClosesThePage() {
        // Product 1006 is sold out, and the page shows its notice as soon as it opens.
        val a = open("1006")
        val tips = latestDialog()
        assertEquals("该商品暂时无货，去看看其他商品吧", tips.findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals("已售罄", a.findViewById<TextView>(R.id.apd_add_shopping_cart).text.toString())
        assertEquals("暂时无货", a.row(1).text(R.id.ipdp_selected))
        tap(tips.findViewById(R.id.dt_confirm))
        // Confirming the notice closes the page.
        assertTrue(a.isFinishing)
    }
}
