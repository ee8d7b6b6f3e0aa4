/*
 * Drives the order list, order details, address chooser, logistics and refund pages with
 * Robolectric against ShopTest's server, logged in as the seeded user. New orders are placed
 * through ShoppingApi calls as checkout makes them, and they are moved on by the server (pay,
 * ship) before a page opens. Each test opens an activity and waits with waitUntil for the
 * asynchronous answers to render. It taps views only after the click throttle has passed, then
 * compares the screen with the server's stored orders. Started activities and their results are
 * read from Robolectric shadows and handed on by hand, not through a real task stack.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.shopping.adapter.OrderListAdapter
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.bean.parms.SubmitOrderSettlementParms
import com.zenbevel.shopping.page.activity.LogisticsDetailsActivity
import com.zenbevel.shopping.page.activity.OrderAddressSelActivity
import com.zenbevel.shopping.page.activity.OrderDetailsActivity
import com.zenbevel.shopping.page.activity.OrderListActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import com.zenbevel.shopping.page.activity.RefundDetailsActivity
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi
import stubserver.Order
import java.time.Duration
import java.util.Calendar

/**
 * The order screens as the app opens them: the list as the My page does (order_status 100, 200 or
 * 300, none for all), the details as a list row does (order_no, order_id), and the pages the details
 * open. The seeded user has a completed spot order, a delivered presale order shipped one package
 * short (so with a refund) and a cancelled spot order; new orders go through the app's checkout calls.
 */
class OrderTest : ShopTest() {

    /**
     * A getter, so each use asks ServiceHolder again with ApiClient.baseUrl as it stands at that
     * moment.
     */
    private val api get() = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)

    /**
     * Reads the order straight from the server's records so that pages can be compared with stored
     * data; it throws if the user or the number is missing.
     */
    private fun order(no: String): Order =
        server.orders.ordersOf(server.users.userByMobile("13800138000")!!.id).first { it.no == no }

    /**
     * Returns the first of the seeded user's order numbers whose server status equals [status],
     * and throws NoSuchElementException if none does.
     */
    private fun seeded(status: Int) = server.orders.orderNos("13800138000").first { server.orders.statusOf(it) == status }

    /** Places a spot order through the cart and checkout calls, for delivery to the default address or self-pickup. */
    private fun placeOrder(vararg lines: Pair<String, Int>, selfPick: Boolean = false): String {
        // Each (productId, quantity) pair becomes one line of the sale-type "1" cart, the same
        // cart the tests later read with linesOf(user, "1").
        api.addToCart(ShoppingCartAddParms("1", ArrayList(lines.map { ShoppingCartAddListParms(it.first, it.second) }))).execute()
        // Selects every line of that cart, so the submitted order takes all of them.
        api.doCartAction(mapOf("sale_type" to "1", "action" to "select", "type" to "all", "id" to "", "is_app" to "true")).execute()
        // Delivery needs an address id, so the default address is used; the !! fails the test when
        // the user has none.
        val address = server.addresses.defaultAddress(server.users.userByMobile("13800138000")!!.id)!!.id.toString()
        // The two settlements differ in the second argument and in whether an address id or a
        // pickup contact is given. execute() runs each Retrofit call synchronously, so the order
        // exists before the lookup below.
        api.submitOrder(
            if (selfPick) SubmitOrderSettlementParms("3", "1", "", "", "0", "1", "张三", "13800138000")
            else SubmitOrderSettlementParms("3", "0", address, "", "12", "1")
        ).execute()
        // The newest order is expected first in orderNos, so this is the order just placed.
        return server.orders.orderNos("13800138000").first()
    }

    /**
     * A null status leaves the order_status extra out entirely instead of putting a null string.
     */
    private fun openList(status: String? = null): Activity = Robolectric.buildActivity(
        OrderListActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderListActivity::class.java).apply { status?.let { putExtra("order_status", it) } }
    ).setup().get()

    /** Opens the details with the extras a list row sends, once they are shown. */
    private fun openDetails(no: String, intent: Intent = Intent().putExtra("order_no", no).putExtra("order_id", order(no).id.toString())): Activity =
        Robolectric.buildActivity(OrderDetailsActivity::class.java, intent).setup().get().also { a ->
            waitUntil { a.text(R.id.aod_title_content).isNotEmpty() }
        }

    /**
     * Returns only the attached children, so for a RecyclerView the result holds the rows
     * currently laid out, not every adapter item.
     */
    private fun children(rv: android.view.ViewGroup): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The list's order rows, without the load-more footer. */
    private fun rows(a: Activity): List<View> =
        children(a.findViewById<RecyclerView>(R.id.irr_recycler_view)).filter { it.findViewById<View>(R.id.iol_order_status_txt) != null }

    /** The orders the list holds, as its rows show them when scrolled to. */
    private fun orders(a: Activity) =
        (a.findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).originAdapter as OrderListAdapter).orderList

    /**
     * Unlike rows(), this covers every order the adapter holds, including those not laid out on
     * screen.
     */
    private fun statuses(a: Activity) = orders(a).map { it.order_status_txt }

    /** The key/value row of a details list whose key is [key]. */
    private fun Activity.row(list: Int, key: String): View =
        children(findViewById<RecyclerView>(list)).first { it.text(R.id.it_tv) == key }

    /**
     * Both helpers read a TextView's text as a String, and a missing id fails the test with an
     * exception.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out and answers have been handled. */
    private fun tap(v: View) {
        // settle runs first, so the previous click's throttle window has passed and the answers it
        // triggered are handled before this click.
        settle()
        // No idle follows the click; callers wait for its effects with waitUntil, confirmTips or
        // the next tap.
        v.performClick()
    }

    private fun settle() {
        // 510 ms of real time just exceeds the 500 ms throttle, which runs on the wall clock and
        // not on Robolectric's paused looper clock.
        Thread.sleep(510)
        // Then runs every task already queued on the main looper, such as posted network answers.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirmTips(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // Title and content are joined with nothing between them, so [text] is compared with their
        // concatenation; with an empty title it is just the content.
        assertEquals(text, dialog.findViewById<TextView>(R.id.titleTv).text.toString() + dialog.findViewById<TextView>(R.id.contentTv).text)
        // Confirming through tap waits out the throttle first, because the dialog was usually
        // opened by a click moments before.
        tap(dialog.findViewById(R.id.dt_confirm))
    }

    /**
     * Waits until the latest toast reads [text]; an earlier toast with the same text would satisfy
     * it too.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Reads the text of the first item of the primary clip, and fails when nothing was copied.
     */
    private fun clip(a: Activity) = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /** The activity [from] has just started (for a result when [forResult]), built as the system would. */
    private inline fun <reified T : Activity> opened(from: Activity, forResult: Boolean = false): Pair<Intent, T> {
        // Pops one intent from the shadow's started queue, so each call consumes a start. The
        // intent is returned too, so a test can read its extras or hand it to receiveResult.
        val started = if (forResult) shadowOf(from).nextStartedActivityForResult.intent else shadowOf(from).nextStartedActivity
        // Fails unless the intent names T explicitly; an implicit intent fails on the !! instead.
        assertEquals(T::class.java.name, started.component!!.className)
        // Builds the new activity from that same intent, and setup() takes it through create,
        // start and resume.
        return started to Robolectric.buildActivity(T::class.java, started).setup().get()
    }

    @Test
    fun listShowsTheOrdersUnderEachStatusTab() {
        loginAs()
        // The new order is unpaid, so both the all tab and the unpaid tab gain one row.
        val unpaid = placeOrder("100901" to 1)
        // Tab 300 lists only the seeded presale order, shown as signed for.
        val list = openList("300")
        waitUntil { statuses(list) == listOf("已签收") }
        // The tab given by the intent is also the one drawn as selected.
        assertTrue(list.findViewById<View>(R.id.aol_waiting_for_receipt_tv).isSelected)
        assertEquals("预售订单", rows(list)[0].text(R.id.iol_order_type))

        // Each tab reloads from the server, so every tap is followed by a wait for the new list.
        tap(list.findViewById(R.id.aol_all_layout))
        // The all tab lists the four orders newest first: the unpaid one just placed, then the
        // seeded cancelled, completed and signed-for ones.
        waitUntil { statuses(list) == listOf("待付款", "已取消", "已完成", "已签收") }
        // Leaving the 300 tab hides its underline with INVISIBLE rather than GONE, so the tab bar
        // keeps its height.
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.aol_waiting_for_receipt_line).visibility)
        // The amount is "¥" plus BigDecimal.toPlainString of the stored amount, so the row must
        // print the same scale the server keeps, such as 12.80 rather than 12.8.
        assertEquals("¥" + order(unpaid).orderAmount.toPlainString(), rows(list)[0].text(R.id.iol_order_amount))
        tap(list.findViewById(R.id.aol_waiting_for_payment_layout))
        waitUntil { statuses(list) == listOf("待付款") }
        tap(list.findViewById(R.id.aol_canceled_layout))
        waitUntil { statuses(list) == listOf("已取消") }
        tap(list.findViewById(R.id.aol_waiting_for_shipment_layout))
        // an empty tab shows the empty state in place of the list
        waitUntil { statuses(list).isEmpty() && list.findViewById<View>(R.id.irr_recycler_view).visibility == View.GONE }
    }

    @Test
    fun rowButtonsAreLabelledWithWhatTheyDo() {
        loginAs()
        // Paying and shipping on the server moves the new order to awaiting receipt without going
        // through the app's payment.
        placeOrder("100901" to 1).let { server.orders.pay(it); server.orders.ship(it) }
        val list = openList()
        waitUntil { statuses(list) == listOf("待收货", "已取消", "已完成", "已签收") }
        // A hidden button counts as null, so a row with only one visible button compares as (null,
        // label).
        fun View.label(id: Int) = findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        // Expected (first, second) button text for the four rows in list order. For example, the
        // cancelled row shows only the buy-again button.
        val labels = listOf("查看物流" to "确认收货", null to "再次购买", "申请开票" to "再次购买", "查看物流" to "确认提货")
        // Only laid-out rows are checked: at least three must be, and the expected list is cut to
        // that many.
        assertTrue(rows(list).size >= 3)
        assertEquals(labels.take(rows(list).size), rows(list).map { it.label(R.id.iol_btn1) to it.label(R.id.iol_btn2) })
    }

    @Test
    fun listFiltersByKeywordTypeAndDateRange() {
        loginAs()
        // Status 8 is the seeded completed order, and its number is used as the keyword.
        val completed = seeded(8)
        val list = openList()
        waitUntil { rows(list).size == 3 }
        val search = list.findViewById<EditText>(R.id.aol_et)
        // The spaces around the number test that the keyword is trimmed, since only the completed
        // order may match.
        search.setText(" $completed ")
        // Lets the text change be handled and the throttle pass before the search action is sent.
        settle()
        // The keyboard's search action is what starts the filtered query here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { statuses(list) == listOf("已完成") }
        // Clearing the keyword keeps it out of the filter queries that follow.
        search.setText("")

        // fht_screen opens the filter panel, so the test waits for the panel to become visible.
        tap(list.findViewById(R.id.fht_screen))
        waitUntil { list.findViewById<View>(R.id.dos_root_layout).visibility == View.VISIBLE }
        val types = children(list.findViewById(R.id.dos_order_type_recycler_view))
        assertEquals(listOf("中国现货", "俄罗斯预售"), types.map { it.text(R.id.iolot_tv) })
        // Picks the second order type, the Russian presale one, and then confirms after the
        // throttle.
        types[1].performClick()
        tap(list.findViewById(R.id.ds_determine))
        // Only the seeded presale order matches, and confirming also hides the panel.
        waitUntil { statuses(list) == listOf("已签收") }
        assertEquals(View.GONE, list.findViewById<View>(R.id.dos_root_layout).visibility)

        // reset, then orders placed from five days ago on: the cancelled one of three days ago
        tap(list.findViewById(R.id.fht_screen))
        // Resetting drops the type picked above, so only the start date limits the next query.
        tap(list.findViewById(R.id.ds_resetting))
        tap(list.findViewById(R.id.dos_sel_start_date))
        // The start-date field opens a DatePickerDialog, which is driven here directly.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val from = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -5) }
        // Calendar.MONTH is zero-based and updateDate takes the month the same way, so the fields
        // pass through unchanged.
        picker.updateDate(from[Calendar.YEAR], from[Calendar.MONTH], from[Calendar.DAY_OF_MONTH])
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // %tF formats the calendar as yyyy-MM-dd, which is how the field shows the chosen date.
        assertEquals(String.format("%tF", from), list.text(R.id.dos_sel_start_date))
        tap(list.findViewById(R.id.ds_determine))
        waitUntil { statuses(list) == listOf("已取消") }
    }

    @Test
    fun listLoadsMoreOnReachingTheEnd() {
        loginAs()
        // 28 new orders plus the three seeded ones make 31, one more than a first page of 30.
        repeat(28) { placeOrder("100901" to 1) }
        val list = openList()
        val rv = list.findViewById<RecyclerView>(R.id.irr_recycler_view)
        // the first page holds 30 of the 31 orders; the oldest comes once the list is scrolled to its end
        waitUntil { orders(list).size == 30 }
        // Scrolling to position 30, the last row, is what triggers loading the next page.
        rv.smoothScrollToPosition(30)
        // idleFor moves Robolectric's clock on two seconds, so the smooth scroll's frames run and
        // the end of the list is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { orders(list).size == 31 }
        // The extra order is the oldest one, the seeded signed-for order, appended at the end.
        assertEquals("已签收", statuses(list).last())
    }

    @Test
    fun rowsCancelAnUnpaidOrderAndBuyACancelledOneAgain() {
        val user = loginAs()
        // Two units make one unpaid order, the only one on the status-100 tab.
        val unpaid = placeOrder("100901" to 2)
        val list = openList("100")
        waitUntil { statuses(list) == listOf("待付款") }
        // On an unpaid row, the first button cancels the order.
        val cancel = rows(list)[0].findViewById<TextView>(R.id.iol_btn1)
        assertEquals("取消订单", cancel.text)
        tap(cancel)
        confirmTips("确定要取消该订单吗？")
        // The cancelled order leaves the unpaid tab at once and is stored with status 0 on the
        // server.
        waitUntil { statuses(list).isEmpty() }
        assertEquals(0, server.orders.statusOf(unpaid))
        toast("订单已取消")

        val cancelled = seeded(0)
        tap(list.findViewById(R.id.aol_canceled_layout))
        waitUntil { statuses(list) == listOf("已取消", "已取消") }
        // the older one is the seeded order; its second button puts its lines back into the cart
        tap(rows(list)[1].findViewById(R.id.iol_btn2))
        // Buying again finishes the list with a result that asks the caller to show the cart.
        waitUntil { list.isFinishing }
        // to_shopping_cart is read as an Int extra and order_again as a String extra; reading
        // either with the other type would return the default.
        assertEquals(1, shadowOf(list).resultIntent.getIntExtra("to_shopping_cart", -1))
        assertEquals("1", shadowOf(list).resultIntent.getStringExtra("order_again"))
        // The sale-type "1" cart now holds the cancelled order's single line, and buying again
        // leaves the order's own status at 0.
        assertEquals(listOf("101001" to 1), server.cart.linesOf(user.id!!, "1").map { it.productId to it.quantity })
        assertEquals(0, server.orders.statusOf(cancelled))
    }

    @Test
    fun detailsShowGoodsPricesAddressNumbersAndStatusButtons() {
        val user = loginAs()
        val no = seeded(8)
        val o = order(no)
        // Status "8" as the tab extra lists only the seeded completed order.
        val list = openList("8")
        waitUntil { rows(list).size == 1 }
        tap(rows(list)[0].findViewById(R.id.iol_view))
        // A row opens details for a result, so the start is read from the for-result queue.
        val (_, details) = opened<OrderDetailsActivity>(list, forResult = true)
        waitUntil { details.text(R.id.aod_title_content) == "已完成" }

        val goods = children(details.findViewById(R.id.aod_goods_recycler_view))
        assertEquals(o.items.map { it.name }, goods.map { it.text(R.id.iod_name) })
        // The first goods line shows its quantity as "x 2".
        assertEquals("x 2", goods[0].text(R.id.iod_num))
        // Tapping a goods line opens that product for a result, with goods_id and sale_type "1" as
        // String extras.
        tap(goods[1])
        val product = shadowOf(details).nextStartedActivityForResult.intent
        assertEquals(ProductDetailsActivity::class.java.name, product.component!!.className)
        assertEquals(o.items[1].goodsId to "1", product.getStringExtra("goods_id") to product.getStringExtra("sale_type"))
        // Price rows are found by their key text and compared with "¥" plus toPlainString of the
        // stored amounts.
        assertEquals("¥" + o.goodsAmount.toPlainString(), details.row(R.id.aod_price_recycler_view, "商品金额").text(R.id.it_value))
        assertEquals("¥" + o.orderAmount.toPlainString(), details.row(R.id.aod_price_recycler_view, "实付款").text(R.id.it_value))
        // The address value begins with receiver, mobile, a space and a newline, followed by the
        // province.
        assertTrue(details.row(R.id.aod_logistics_recycler_view, "收货地址").text(R.id.it_value).startsWith("${o.receiver} ${o.mobile} \n广东省"))
        waitUntil { details.text(R.id.aod_order_state_name) == "已完成" }

        val number = details.row(R.id.aod_num_and_time_recycler_view, "订单编号：")
        assertEquals(no, number.text(R.id.it_value))
        // The copy area puts the order number on the clipboard and confirms it with a toast.
        number.findViewById<View>(R.id.it_paste_layout).performClick()
        assertEquals(no, clip(details))
        toast("已复制")

        // A completed order offers an invoice request and buying again.
        assertEquals("申请开票" to "再次购买", details.text(R.id.aod_btn1) to details.text(R.id.aod_btn2))
        tap(details.findViewById(R.id.aod_btn2))
        waitUntil { details.isFinishing }
        assertEquals(1, shadowOf(details).resultIntent.getIntExtra("to_shopping_cart", -1))
        // Buying again from the details puts every line of the order into the sale-type "1" cart,
        // in the order's line order.
        assertEquals(o.items.map { it.productId }, server.cart.linesOf(user.id!!, "1").map { it.productId })
    }

    @Test
    fun changesTheReceivingAddressOfAnUnpaidOrder() {
        val user = loginAs()
        // A second address is added before the order is placed, so the chooser lists two.
        server.addresses.add(user.id!!, "赵六", "13700001111", "310000", "310100", "310104", "", "漕溪北路88号")
        val no = placeOrder("100901" to 1)
        val details = openDetails(no)
        assertTrue(details.text(R.id.aod_tips).startsWith("请在00:"))
        assertEquals("取消订单" to "去支付", details.text(R.id.aod_btn1) to details.text(R.id.aod_btn2))

        val change = details.row(R.id.aod_logistics_recycler_view, "收货地址").findViewById<TextView>(R.id.it_change_info)
        assertEquals("修改地址", change.text)
        change.performClick()
        // The address chooser is opened for a result; its result is passed back to the details by
        // hand below.
        val (started, choice) = opened<OrderAddressSelActivity>(details, forResult = true)
        val addresses = choice.findViewById<RecyclerView>(R.id.amsa_recycler_view)
        waitUntil { addresses.childCount == 2 }
        // Picking the added address finishes the chooser at once, carrying the choice in its
        // result.
        children(addresses).first { it.text(R.id.ioas_name) == "赵六" }.performClick()
        assertTrue(choice.isFinishing)
        // Separately built activities do not pass results to each other here, so the chooser's
        // result intent is delivered to the details with RESULT_OK.
        shadowOf(details).receiveResult(started, Activity.RESULT_OK, shadowOf(choice).resultIntent)

        waitUntil { details.row(R.id.aod_logistics_recycler_view, "收货地址").text(R.id.it_value).startsWith("赵六 13700001111") }
        // The change is stored on the server: the order now carries the new province and street.
        assertEquals("上海市" to "漕溪北路88号", order(no).provinceName to order(no).detailed)
    }

    @Test
    fun changesTheSelfPickupContactRefusingABadPhone() {
        loginAs()
        val no = placeOrder("100901" to 1, selfPick = true)
        val details = openDetails(no)
        assertEquals("张三 13800138000", details.row(R.id.aod_logistics_recycler_view, "提货人").text(R.id.it_value))
        // Exactly one row of the logistics list shows a change action, the one for the pickup
        // contact; single() fails otherwise.
        val change = children(details.findViewById(R.id.aod_logistics_recycler_view))
            .map { it.findViewById<TextView>(R.id.it_change_info) }.single { it.visibility == View.VISIBLE }
        assertEquals("修改自提信息", change.text)
        change.performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("张三", dialog.findViewById<EditText>(R.id.dpi_contact_person).text.toString())
        dialog.findViewById<EditText>(R.id.dpi_contact_person).setText("李四")
        // A seven-digit phone number is refused: a toast reports it and the dialog stays open.
        dialog.findViewById<EditText>(R.id.dpi_phone_num).setText("1391111")
        tap(dialog.findViewById(R.id.dpi_confirm))
        toast("请输入正确的手机号")
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.dpi_phone_num).setText("13911112222")
        // An eleven-digit number is accepted and the dialog closes.
        tap(dialog.findViewById(R.id.dpi_confirm))
        assertFalse(dialog.isShowing)

        waitUntil { details.row(R.id.aod_logistics_recycler_view, "提货人").text(R.id.it_value) == "李四 13911112222" }
        // The new contact is stored on the server as well as shown.
        assertEquals("李四" to "13911112222", order(no).selfPickPerson to order(no).selfPickMobile)
    }

    @Test
    fun confirmsReceiptOfAShippedOrder() {
        loginAs()
        val no = placeOrder("100901" to 1)
        // These server-side steps put the order at awaiting receipt before the details open.
        server.orders.pay(no)
        server.orders.ship(no)
        val details = openDetails(no)
        assertEquals("待收货", details.text(R.id.aod_title_content))
        assertEquals("查看物流" to "确认收货", details.text(R.id.aod_btn1) to details.text(R.id.aod_btn2))
        tap(details.findViewById(R.id.aod_btn2))
        // Confirming the dialog completes the order, so the title turns to completed and the
        // server stores status 8.
        confirmTips("确认已收到商品吗？")
        waitUntil { details.text(R.id.aod_title_content) == "已完成" }
        assertEquals(8, server.orders.statusOf(no))
    }

    @Test
    fun logisticsShowsTheWaybillAndTimelineAndDialsTheCourier() {
        loginAs()
        // Status 7 is the seeded presale order, which has both a waybill and a refund.
        val no = seeded(7)
        val details = openDetails(no)
        assertEquals("查看物流", details.text(R.id.aod_btn1))
        tap(details.findViewById(R.id.aod_btn1))
        val (started, logistics) = opened<LogisticsDetailsActivity>(details)
        // Logistics receives the order number and order_type "2" as String extras.
        assertEquals(no to "2", started.getStringExtra("order_no") to started.getStringExtra("order_type"))
        waitUntil { logistics.text(R.id.ald_order_num).isNotEmpty() }
        assertEquals(order(no).wayBill, logistics.text(R.id.ald_order_num))
        // The copy button puts the waybill number on the clipboard.
        tap(logistics.findViewById(R.id.ald_copy))
        assertEquals(order(no).wayBill, clip(logistics))

        val steps = children(logistics.findViewById(R.id.ald_recycler_view))
        // Steps are listed newest first, with the signed-for state at the top.
        assertEquals(listOf("已签收", "派送中", "运输中"), steps.take(3).map { it.text(R.id.ild_state) })
        val remark = steps[1].findViewById<TextView>(R.id.ild_illustrate)
        (remark.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(remark) }
        val dial = shadowOf(logistics).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:13912345678"), dial.action to dial.data)
    }

    @Test
    fun refundDetailsListEachRefundWithItsLackingLines() {
        loginAs()
        val no = seeded(7)
        // single() fails the test unless the order has exactly one refund.
        val refund = order(no).refunds.single()
        val details = openDetails(no)
        val row = details.row(R.id.aod_logistics_recycler_view, "退款金额")
        assertEquals("¥" + refund.amount.toPlainString(), row.text(R.id.it_value))
        // Here the row's paste area opens the refund details instead of copying.
        tap(row.findViewById(R.id.it_paste_layout))
        val (_, page) = opened<RefundDetailsActivity>(details)
        assertEquals("退款明细", page.text(R.id.itg_title_content))

        val list = page.findViewById<ExpandableListView>(R.id.ard_recycler_view)
        // Two children are laid out: the refund's group row and its one lacking line, shown
        // expanded.
        waitUntil { list.childCount == 2 }
        val (group, line) = children(list)
        assertEquals("¥" + refund.amount.toPlainString(), group.text(R.id.irdg_amount))
        assertEquals(refund.desc, group.text(R.id.irdg_desc))
        assertEquals(refund.lacks.single().item.name, line.text(R.id.irdc_name))
        // Ordered 4, delivered 3, lacking 1: the one package the seeded order was shipped short.
        assertEquals(listOf("订购4件", "实发3件", "缺货1件"),
            listOf(R.id.irdc_quantity_order, R.id.irdc_quantity_deliver, R.id.irdc_lack_num).map { line.text(it) })
    }
}
