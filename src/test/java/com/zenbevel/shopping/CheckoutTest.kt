/*
 * Runs checkout end to end against the stub server. cart fills the cart and selects its lines
 * through the same ShoppingApi service the screens use, and settle opens SettlementActivity and
 * waits until its totals are rendered. opened takes the activity that a screen started for a
 * result and builds it with the same intent, so the next page can be driven in turn. Orders are
 * read back through server.orders, so each test can compare what the screens sent with what the
 * server stored. waitForToast resets the toast record after reading it, so a later check never
 * sees a stale message.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.bean.parms.SubmitOrderSettlementParms
import com.zenbevel.shopping.page.activity.MyShippingAddressActivity
import com.zenbevel.shopping.page.activity.OrderPaymentActivity
import com.zenbevel.shopping.page.activity.PaymentActivity
import com.zenbevel.shopping.page.activity.SettlementActivity
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi

/**
 * Checkout as the cart opens it (sale_type as an Int extra) and the payment pages as the checkout
 * and the order screens open them (pageTag, order_no, order_id), against the stub server. The
 * seeded user's default address is in 广东; Alipay is the real SDK, which answers "not paid" here.
 */
class CheckoutTest : ShopTest() {

    /**
     * A getter, so the service is looked up on each use with the app's own base URL, reaching the
     * same server the screens call.
     */
    private val api get() = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)

    /** Puts lines in the cart through the app's API and selects them all, as the cart page does. */
    private fun cart(saleType: Int, vararg lines: Pair<String, Int>) {
        // Sends the sale type as a string, with one line per code and quantity pair. execute runs
        // synchronously, so the cart is filled before any screen opens.
        api.addToCart(ShoppingCartAddParms("$saleType", ArrayList(lines.map { ShoppingCartAddListParms(it.first, it.second) }))).execute()
        // The select action with type all and an empty id marks every line of that sale type,
        // which is what the settlement page loads.
        api.doCartAction(mapOf("sale_type" to "$saleType", "action" to "select", "type" to "all", "id" to "", "is_app" to "true")).execute()
    }

    private fun settle(saleType: Int = 1): Activity {
        val a = Robolectric.buildActivity(SettlementActivity::class.java, Intent().putExtra("sale_type", saleType)).setup().get()
        // Waits for both the total and the item count because they are filled in from asynchronous
        // replies. Reading them earlier would give empty strings.
        waitUntil { a.text(R.id.isld_amount_to).isNotEmpty() && a.text(R.id.as_bottom_num).isNotEmpty() }
        return a
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out. */
    private fun tap(v: View) {
        Thread.sleep(510)
        v.performClick()
    }

    /**
     * Searches only the tab layout's direct children, assuming each one is a TextView. first
     * throws if no tab carries the name.
     */
    private fun tab(a: Activity, name: String): View =
        a.findViewById<ViewGroup>(R.id.as_tab_layout).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .first { (it as TextView).text == name }

    /** The page the activity opened for a result, built as the system would. */
    private inline fun <reified T : Activity> opened(from: Activity): Pair<Intent, T> {
        // The page starts its next screen only after a server reply, so the test waits until a
        // start-for-result is queued.
        waitUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        // Reading nextStartedActivityForResult also takes the intent off the queue, so each call
        // to opened sees the next start.
        val started = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(T::class.java.name, started.component!!.className)
        // Builds the target from the exact intent that was started, so it receives the same extras
        // the app put in.
        return started to Robolectric.buildActivity(T::class.java, started).setup().get()
    }

    /**
     * Takes the first order the server lists for the user. Each test places at most one order
     * before reading it.
     */
    private fun newOrder(user: Int) = server.orders.ordersOf(user).first()

    private fun waitForToast(): String {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The reset is what makes a second waitForToast wait for a new toast rather than returning
        // the same text again.
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    @Test
    fun showsTheSelectedGoodsWithPricesAndTheFreightOfTheDefaultAddress() {
        loginAs()
        cart(1, "100401" to 2, "100801" to 1)
        val a = settle()
        assertEquals("张三", a.text(R.id.isld_name))
        assertEquals("共3件", a.text(R.id.as_bottom_num))
        // The worked total is goods ¥634.80 minus the ¥30.00 full reduction plus ¥0 freight,
        // giving ¥604.80 payable. The count of 3 is 2 + 1 units across 2 lines.
        assertEquals("¥634.80", a.text(R.id.isld_total_amount_of_goods))
        assertEquals("-¥30.00", a.text(R.id.isld_order_full_reduction))
        assertEquals("¥0", a.text(R.id.isld_freight))
        assertEquals("¥604.80", a.text(R.id.as_price))
        assertEquals(2, a.findViewById<RecyclerView>(R.id.isld_recycler_view).adapter!!.itemCount)

        // Tapping the goods strip opens a dialog that lists each line with its quantity. The test
        // waits because the dialog appears asynchronously.
        tap(a.findViewById(R.id.isld_recycler_view_layout))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("商品清单（共3件）", dialog.findViewById<TextView>(R.id.dsi_title).text)
        val rows = dialog.findViewById<RecyclerView>(R.id.dsi_recycler_view)
        // The rows are read in display order, so the line with quantity 2 is expected first.
        assertEquals(listOf("良品铺子 苏打饼干" to "x 2", "立顿 黄牌精选红茶 100包" to "x 1"), (0 until rows.childCount).map {
            rows.getChildAt(it).let { r -> r.findViewById<TextView>(R.id.isi_name).text.toString() to r.findViewById<TextView>(R.id.isi_num).text.toString() }
        })
    }

    @Test
    fun anotherAddressChosenInTheAddressListSetsTheFreight() {
        val user = loginAs()
        // Adds a second address for the user. Its region codes are passed positionally, with an
        // empty fourth code.
        server.addresses.add(user.id!!, "卓玛", "13700002222", "540000", "540100", "540102", "", "北京中路1号")
        cart(1, "100401" to 1)
        val a = settle()
        // With this one-unit cart, the default address is charged ¥12 freight.
        assertEquals("¥12", a.text(R.id.isld_freight))
        tap(a.findViewById(R.id.isld_address_layout))
        val (started, list) = opened<MyShippingAddressActivity>(a)
        // The address list is opened with is_choice set, so tapping a row returns it to checkout
        // rather than opening it for editing.
        assertTrue(started.getBooleanExtra("is_choice", false))
        val rows = list.findViewById<RecyclerView>(R.id.amsa_recycler_view)
        waitUntil { rows.childCount == 2 }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.imsa_name).text == "卓玛" }.performClick()
        // Hands the list's result back as RESULT_OK, as the system would once the list finishes.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(list).resultIntent)

        // The chosen address is refused for delivery. The page still shows it, with ¥0 freight.
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前地址暂不支持配送" }
        assertEquals("卓玛" to "¥0", a.text(R.id.isld_name) to a.text(R.id.isld_freight))
        tap(a.findViewById(R.id.as_submit_btn))
        // Submitting then opens a dialog instead of placing an order, and the following assert
        // checks that no order with status 1 exists.
        assertEquals("当前收货地址不在配送范围内，请更换收货地址", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentTv).text)
        assertTrue(server.orders.ordersOf(user.id!!).none { it.status == 1 })
    }

    @Test
    fun selfPickupAsksForContactAndPhone() {
        val user = loginAs()
        cart(1, "100401" to 1)
        val a = settle()
        // Switches to the self-pickup tab, whose address line ends with 自提点.
        tap(tab(a, "仓库自提"))
        assertTrue(a.text(R.id.iswsp_address).endsWith("自提点"))
        tap(a.findViewById(R.id.as_submit_btn))
        // The checks run in order: the contact first, then the phone. A 7-digit phone is refused,
        // and the 11-digit one below passes.
        assertEquals("请输入自提联系人", waitForToast())
        a.findViewById<EditText>(R.id.iswsp_self_pickup_contact_person).setText("李雷")
        a.findViewById<EditText>(R.id.iswsp_phone_num).setText("1380013")
        tap(a.findViewById(R.id.as_submit_btn))
        assertEquals("请输入正确的联系电话", waitForToast())
        a.findViewById<EditText>(R.id.iswsp_phone_num).setText("13800139999")
        // Picks offline transfer, so the submit leads to OrderPaymentActivity instead of the
        // Alipay SDK.
        tap(a.findViewById(R.id.iswsp_offline_transfer_layout))
        tap(a.findViewById(R.id.as_submit_btn))

        opened<OrderPaymentActivity>(a)
        val o = newOrder(user.id!!)
        // Self-pickup orders are stored with shippingType "1" together with the contact and phone
        // typed in.
        assertEquals(listOf("1", "李雷", "13800139999"), listOf(o.shippingType, o.selfPickPerson, o.selfPickMobile))
    }

    @Test
    fun selfPickupNeedsNoDeliveryToTheAddress() {
        val user = loginAs()
        // Marks the default address's region undeliverable. Self-pickup still submits because the
        // pickup path does not check delivery.
        server.addresses.undeliverable += "440000"
        cart(1, "100401" to 1)
        val a = settle()
        tap(tab(a, "仓库自提"))
        a.findViewById<EditText>(R.id.iswsp_self_pickup_contact_person).setText("李雷")
        a.findViewById<EditText>(R.id.iswsp_phone_num).setText("13800139999")
        tap(a.findViewById(R.id.iswsp_offline_transfer_layout))
        tap(a.findViewById(R.id.as_submit_btn))
        opened<OrderPaymentActivity>(a)
        assertEquals("1", newOrder(user.id!!).shippingType)
    }

    @Test
    fun anOfflineTransferOrderShowsTheBankAccountToCopy() {
        val user = loginAs()
        cart(1, "100401" to 2)
        val a = settle()
        tap(a.findViewById(R.id.isld_offline_transfer_layout))
        tap(a.findViewById(R.id.as_submit_btn))

        val (started, page) = opened<OrderPaymentActivity>(a)
        val o = newOrder(user.id!!)
        // Offline transfer opens the payment page with pageTag 3 and the new order's number.
        assertEquals(3 to o.no, started.getIntExtra("pageTag", -1) to started.getStringExtra("order_no"))
        // The stored order has status 1, and its first payment has method "3".
        assertEquals(1 to "3", o.status to o.payments.first().method)
        // The copy row appears only once the bank details have loaded.
        waitUntil { page.findViewById<View>(R.id.it_copy_layout).visibility == View.VISIBLE }
        assertEquals("中国工商银行深圳南山支行", page.text(R.id.ioptbp_bank))
        tap(page.findViewById(R.id.it_copy_layout))
        val clip = (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Copying puts the account number on the clipboard in its spaced form, exactly as shown.
        assertEquals("6222 0240 0001 2345 678", clip.getItemAt(0).text)
    }

    @Test
    fun anAlipayOrderLeftUnpaidWaitsOnThePendingPage() {
        val user = loginAs()
        cart(1, "100401" to 2)
        val a = settle()
        // No payment method is tapped, so the default is used. The header states that this is
        // Alipay, which answers "not paid" here.
        tap(a.findViewById(R.id.as_submit_btn))

        val (started, pending) = opened<OrderPaymentActivity>(a)
        val o = newOrder(user.id!!)
        // An unpaid order lands on the pending page with pageTag 2 while the order stays at status
        // 1.
        assertEquals(2 to 1, started.getIntExtra("pageTag", -1) to o.status)
        // The countdown is checked as mm:ss at 29 or 30 minutes, allowing for the seconds spent
        // since submit.
        waitUntil { pending.text(R.id.iftbp_countdown).matches(Regex("00:(29|30):\\d\\d")) }

        tap(pending.findViewById(R.id.iftbp_go_pay))
        val (payIntent, pay) = opened<PaymentActivity>(pending)
        // PaymentActivity receives order_id as a String, not an Int.
        assertEquals(o.no to o.id.toString(), payIntent.getStringExtra("order_no") to payIntent.getStringExtra("order_id"))
        // Two units show a price of ¥168.00 on the payment page.
        waitUntil { pay.text(R.id.apl_price) == "¥168.00" }

        tap(pending.findViewById(R.id.iftbp_cancellation_of_order))
        // Cancelling asks for confirmation. Once confirmed, the order's status becomes 0 and the
        // pending page finishes with continueToExplore 2.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dt_confirm))
        waitUntil { pending.isFinishing }
        assertEquals(0, server.orders.statusOf(o.no))
        assertEquals(2, shadowOf(pending).resultIntent.getIntExtra("continueToExplore", -1))
    }

    @Test
    fun shortStockListsTheLinesAndLeavesNoOrder() {
        val user = loginAs()
        cart(1, "100401" to 5, "100801" to 1)
        // Lowers the stock of 100401 to 2 after the cart asked for 5, so the shortage shows up
        // only at submit.
        server.catalog.setStock("100401", 2)
        val a = settle()
        tap(a.findViewById(R.id.as_submit_btn))

        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dii_recycler_view) != null }
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dii_recycler_view)
        // Only the short line is listed. The line with enough stock does not appear.
        waitUntil { rows.childCount == 1 }
        assertEquals("原味 400g 12袋/箱 库存不足，仅剩2箱", rows.getChildAt(0).findViewById<TextView>(R.id.iii_brief_introduction).text)
        assertTrue(server.orders.ordersOf(user.id!!).none { it.status == 1 })
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dii_back_shopping_cart))
        // The back-to-cart button finishes the settlement page.
        assertTrue(a.isFinishing)
    }

    @Test
    fun aPresaleOrderAsksForHalfAsDeposit() {
        val user = loginAs()
        cart(2, "200301" to 2)
        val a = settle(2)
        assertEquals("应付定金：", a.text(R.id.as_price_name))
        // The presale deposit is shown apart from the full amount, and the payable figure below is
        // the deposit, not the total.
        assertEquals("¥348.00" to "¥746.00", a.text(R.id.isld_deposit) to a.text(R.id.isld_amount_to))
        assertTrue(a.text(R.id.isld_deposit_tips_tv).contains("50%"))
        assertEquals("¥348.00", a.text(R.id.as_price))
        tap(a.findViewById(R.id.isld_offline_transfer_layout))
        tap(a.findViewById(R.id.as_submit_btn))

        opened<OrderPaymentActivity>(a)
        // toPlainString keeps the BigDecimal's scale and avoids exponent form, so the stored
        // deposit compares as "348.00".
        assertEquals("348.00", newOrder(user.id!!).advanceAmount.toPlainString())
    }

    /** The order list opens payment with order_no and order_id; an offline transfer goes back with page 3. */
    @Test
    fun paymentPageTakesAnOfflineTransfer() {
        val user = loginAs()
        cart(1, "100401" to 2)
        val address = server.addresses.defaultAddress(user.id!!)!!.id.toString()
        // Creates the order straight through the API, skipping settlement, so the payment page is
        // opened the way the order list opens it.
        api.submitOrder(SubmitOrderSettlementParms("2", "0", address, "", "12", "1")).execute()
        val o = newOrder(user.id!!)
        val pay = Robolectric.buildActivity(PaymentActivity::class.java,
            Intent().putExtra("order_no", o.no).putExtra("order_id", o.id.toString())).setup().get()
        // The countdown becomes visible once the order has loaded, which makes it safe to tap the
        // payment options.
        waitUntil { pay.findViewById<View>(R.id.apl_countdown_layout).visibility == View.VISIBLE }
        tap(pay.findViewById(R.id.apl_offline_transfer_layout))
        tap(pay.findViewById(R.id.apl_confirm))
        waitUntil { pay.isFinishing }
        val back = shadowOf(pay).resultIntent
        assertEquals(listOf(1, 3), listOf(back.getIntExtra("back_to_order_payment", -1), back.getIntExtra("pageTag", -1)))
        // Choosing offline transfer here records payment method "3" and leaves the order at status
        // 1.
        assertEquals("3" to 1, o.payments.first().method to server.orders.statusOf(o.no))
    }
}
