/*
 * Exercises invoicing end to end: the apply form opened from order numbers, its company-title
 * picker, and the three tabs of the electronic-invoice screen (waiting orders, history, titles).
 * Every screen reads and writes the stub server, so each check waits with waitUntil for replies.
 * Setup for later steps goes straight through api(). Started activities are not run by
 * Robolectric, so the helpers build each one from the intent the host started and pass its result
 * back with receiveResult, as the system would.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.network.ApiClient
import com.zenbevel.library.activity.PdfActivity
import com.google.android.material.tabs.TabLayout
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.shopping.bean.parms.ApplyInvoiceParms
import com.zenbevel.shopping.page.activity.ElectronicInvoiceActivity
import com.zenbevel.shopping.page.activity.FillOutInvoiceActivity
import com.zenbevel.shopping.page.activity.OrderDetailsActivity
import com.zenbevel.shopping.page.fragment.InvoicingHistoryFragment
import com.zenbevel.shopping.page.fragment.TitleManagementFragment
import com.zenbevel.shopping.page.fragment.WaitingForInvoicingFragment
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

/**
 * Invoices against the stub server's seeded user: titles 1 (张三, personal) and 2 (a company), a
 * completed order and a delivered presale order waiting for an invoice. The title picker is a bottom
 * dialog sized from the screen width, hence a phone-sized screen.
 */
class InvoiceTest : ShopTest() {

    /**
     * This is the seeded company title's name, as list rows and the filled-in form show it.
     */
    private val company = "深圳市前海示例科技有限公司"

    /**
     * These are the seeded user's orders with a status from 2 to 8 inclusive. Before any test
     * applies, there are two of them, as the several-orders test asserts.
     */
    private fun waitingOrders(): List<String> = server.orders.orderNos("13800138000").filter { server.orders.statusOf(it) in 2..8 }

    /** Opens the form as the order list, the order details and the waiting list do: order numbers, titleType 0. */
    private fun openApplyForm(vararg orderNos: String): Activity = Robolectric.buildActivity(
        FillOutInvoiceActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FillOutInvoiceActivity::class.java)
            .putStringArrayListExtra("orderNo", arrayListOf(*orderNos)).putExtra("titleType", 0)
    ).setup().get()

    /** Opens the electronic-invoice screen as the My page does (with [extras]) and taps tab [tab]; returns it and that tab's page. */
    private inline fun <reified F : Fragment> openTab(tab: Int, extras: Intent = Intent()): Pair<ElectronicInvoiceActivity, F> {
        val host = Robolectric.buildActivity(ElectronicInvoiceActivity::class.java, extras).setup().get()
        host.findViewById<TabLayout>(R.id.aei_tl).getTabAt(tab)!!.select()
        // Idling runs the tab switch and the fragment creation before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the page was not created or exists twice.
        return host to host.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** The list's rows (those holding [id]), without the load-more footer SwipeRecyclerView adds. */
    private fun rows(rv: RecyclerView, id: Int = R.id.itm_name): List<View> =
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(id) != null }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out. */
    private fun tap(v: View) {
        // The extra 10 ms keeps the pause safely past the 500 ms window of the previous click.
        Thread.sleep(510)
        v.performClick()
    }

    /**
     * The wait compares with the latest toast only, so an earlier toast with other text never
     * satisfies it.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Opens the title form the titles tab has just started, as the system would. */
    private fun openTitleForm(host: Activity): Pair<Intent, Activity> {
        // Reading the started-for-result entry consumes it. The same intent is later needed to
        // address the result.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(FillOutInvoiceActivity::class.java.name, started.component!!.className)
        // The form is built from that very intent, so it sees the extras the tab sent, such as
        // titleType.
        return started to Robolectric.buildActivity(FillOutInvoiceActivity::class.java, started).setup().get()
    }

    /** Waits for the form to finish and hands its result back to the tab. */
    private fun returnResult(host: Activity, started: Intent, form: Activity) {
        waitUntil { form.isFinishing }
        // The form reports the change with invoice_del_or_change set to 1; -1 would mean the extra
        // is missing.
        assertEquals(1, shadowOf(form).resultIntent.getIntExtra("invoice_del_or_change", -1))
        // Handing the result to the host is what the tests rely on before waiting for the list to
        // change.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(form).resultIntent)
    }

    @Test
    fun appliesWithACompanyTitlePickedFromTheSavedOnes() {
        loginAs()
        // This picks the waiting order whose status is 8.
        val order = waitingOrders().first { server.orders.statusOf(it) == 8 }
        val form = openApplyForm(order)
        assertEquals("填写发票抬头信息", form.findViewById<TextView>(R.id.itg_title_content).text)
        val apply = form.findViewById<TextView>(R.id.afoi_apply_for_invoicing)
        assertEquals("申请开票", apply.text)
        tap(apply)
        // With every field empty, the required-field check comes first.
        toast("必填项不能为空")
        form.findViewById<EditText>(R.id.afoi_title_enterprise_et).setText("某公司")
        tap(apply)
        // Once a company name is typed, the tax number check is the next to fire.
        toast("税号不能为空")

        val picker = form.findViewById<View>(R.id.afoi_sel_enterprise)
        // The picker shows only after the saved titles have loaded; with none, it stays invisible.
        waitUntil { picker.visibility == View.VISIBLE }
        tap(picker)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("选择企业发票抬头", dialog.findViewById<TextView>(R.id.dpoe_title_tv).text)
        val list = dialog.findViewById<RecyclerView>(R.id.dpoe_recycler_view)
        // Only one row appears although two titles are saved, because the picker lists company
        // titles and leaves out the personal one.
        waitUntil { rows(list, R.id.ipoe_title_num).size == 1 }
        assertEquals("91440300MA5F000000", rows(list, R.id.ipoe_title_num)[0].text(R.id.ipoe_title_num))
        rows(list, R.id.ipoe_title_num)[0].performClick()
        assertFalse(dialog.isShowing)
        // Picking the row closes the dialog and copies the title's name and bank into the form.
        assertEquals(company, form.findViewById<EditText>(R.id.afoi_title_enterprise_et).text.toString())
        assertEquals("招商银行深圳科技园支行", form.findViewById<EditText>(R.id.afoi_bank_of_deposit).text.toString())

        tap(apply)
        waitUntil { form.isFinishing }
        // apply_invoice_success set to 1 is the form's success result.
        assertEquals(1, shadowOf(form).resultIntent.getIntExtra("apply_invoice_success", -1))
        assertTrue(server.invoices.invoiced(order))
        // Only the chosen order is invoiced; the other waiting order is left alone.
        assertFalse(server.invoices.invoiced(waitingOrders().first { it != order }))
    }

    @Test
    fun thePickerTappedWhileTheTitlesLoadListsEachTitleOnce() {
        loginAs()
        val order = waitingOrders().first()
        // the saved titles are still on their way when the picker is tapped
        val form = server.locked { openApplyForm(order).also { it.findViewById<View>(R.id.afoi_sel_enterprise).performClick() } }
        val picker = form.findViewById<View>(R.id.afoi_sel_enterprise)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        letCallsFinish()
        ShadowDialog.getLatestDialog().dismiss()
        tap(picker)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dpoe_recycler_view)
        waitUntil { rows(list, R.id.ipoe_title_num).isNotEmpty() }
        // After the dialog is reopened, exactly one entry shows, so titles that arrived while the
        // first dialog was open were not added twice.
        assertEquals(listOf("91440300MA5F000000"), rows(list, R.id.ipoe_title_num).map { it.text(R.id.ipoe_title_num) })
    }

    @Test
    fun appliesForSeveralOrdersWithAPersonalTitleTypedIn() {
        loginAs()
        val orders = waitingOrders()
        val form = openApplyForm(*orders.toTypedArray())
        tap(form.findViewById(R.id.afoi_that_person_layout))
        // Switching to a personal title hides the company fields.
        assertEquals(View.GONE, form.findViewById<View>(R.id.afoi_title_enterprise_layout).visibility)
        form.findViewById<EditText>(R.id.afoi_title_person_et).setText("李四")
        tap(form.findViewById(R.id.afoi_apply_for_invoicing))
        waitUntil { form.isFinishing }
        // Both seeded waiting orders are applied for in one request.
        assertEquals(2, orders.size)
        assertTrue(orders.all { server.invoices.invoiced(it) })
    }

    @Test
    fun theServersRefusalIsShownAndTheFormStaysOpen() {
        loginAs()
        val order = waitingOrders().first()
        // Applying for the order beforehand makes the form's own request get refused as already
        // invoiced.
        api().applyInvoice(ApplyInvoiceParms(title_type = "0", title = "张三", order_no = arrayListOf(order))).execute()
        val form = openApplyForm(order)
        tap(form.findViewById(R.id.afoi_that_person_layout))
        form.findViewById<EditText>(R.id.afoi_title_person_et).setText("张三")
        tap(form.findViewById(R.id.afoi_apply_for_invoicing))
        // The refusal text names the order number.
        toast("订单${order}已开票")
        assertFalse(form.isFinishing)
        // The progress indicator is gone after the refusal, even though the form stays open.
        assertFalse((form as BaseActivity).isProgressShowing())
    }

    @Test
    fun withoutSavedCompanyTitlesThePickerIsHidden() {
        loginAs()
        // Deleting title 2, the only company title, leaves none for the picker.
        api().deleteInvoiceHeader(mapOf("invoice_title_id" to "2")).execute()
        val form = openApplyForm(waitingOrders().first())
        // The picker ends up INVISIBLE rather than GONE, so it keeps its space, and it also stops
        // taking clicks.
        waitUntil { form.findViewById<View>(R.id.afoi_sel_enterprise).visibility == View.INVISIBLE }
        assertFalse(form.findViewById<View>(R.id.afoi_sel_enterprise).isClickable)
    }

    @Test
    fun titlesTabListsTheSavedTitlesAndAddsOne() {
        loginAs()
        // Tab 2 is the titles tab.
        val (host, tab) = openTab<TitleManagementFragment>(2)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.ftm_recycler_view)
        // Both seeded titles load.
        waitUntil { rows(list).size == 2 }
        val companyRow = rows(list).first { it.text(R.id.itm_name) == company }
        assertEquals("发票抬头-企业", companyRow.text(R.id.itm_type))
        assertEquals("91440300MA5F000000", companyRow.text(R.id.itm_num))
        assertEquals("发票抬头-个人", rows(list).first { it.text(R.id.itm_name) == "张三" }.text(R.id.itm_type))

        tap(tab.requireView().findViewById(R.id.ftm_new_add_invoice_title))
        val (started, form) = openTitleForm(host)
        // Adding from the titles tab starts the form with titleType 2, while applying starts it
        // with 0.
        assertEquals(2, started.getIntExtra("titleType", -1))
        assertEquals("新增发票抬头", form.findViewById<TextView>(R.id.itg_title_content).text)
        form.findViewById<EditText>(R.id.afoi_title_enterprise_et).setText("广州示例贸易有限公司")
        form.findViewById<EditText>(R.id.afoi_invoice_tax_number).setText("91440101MA5C000001")
        tap(form.findViewById(R.id.afoi_apply_for_invoicing))
        toast("保存成功")
        returnResult(host, started, form)

        // The list reloads to three rows.
        waitUntil { rows(list).size == 3 }
        assertTrue(rows(list).any { it.text(R.id.itm_name) == "广州示例贸易有限公司" && it.text(R.id.itm_num) == "91440101MA5C000001" })
        // The server holds three titles; type -1 asks for titles of any type.
        assertEquals(3, api().listInvoiceHeaders(mapOf("type" to "-1")).execute()!!.data.list!!.size)
    }

    @Test
    fun titlesTabEditsATitleAndDeletesAnother() {
        loginAs()
        val (host, tab) = openTab<TitleManagementFragment>(2)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.ftm_recycler_view)
        waitUntil { rows(list).size == 2 }

        tap(rows(list).first { it.text(R.id.itm_name) == company }.findViewById(R.id.itm_edit))
        val (started, form) = openTitleForm(host)
        assertEquals("编辑发票抬头信息", form.findViewById<TextView>(R.id.itg_title_content).text)
        // Editing a saved title shows the delete button.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.afoi_delete).visibility)
        assertEquals("91440300MA5F000000", form.findViewById<EditText>(R.id.afoi_invoice_tax_number).text.toString())
        form.findViewById<EditText>(R.id.afoi_title_enterprise_et).setText("深圳市示例集团有限公司")
        tap(form.findViewById(R.id.afoi_apply_for_invoicing))
        returnResult(host, started, form)
        waitUntil { rows(list).any { it.text(R.id.itm_name) == "深圳市示例集团有限公司" } }
        // Still two rows: the edit replaced the title instead of adding one.
        assertEquals(2, rows(list).size)

        tap(rows(list).first { it.text(R.id.itm_name) == "张三" }.findViewById(R.id.itm_edit))
        val (deleting, person) = openTitleForm(host)
        assertEquals("张三", person.findViewById<EditText>(R.id.afoi_title_person_et).text.toString())
        tap(person.findViewById(R.id.afoi_delete))
        val confirm = ShadowDialog.getLatestDialog()
        // Deleting asks for confirmation first.
        assertEquals("确定要删除吗？", confirm.findViewById<TextView>(R.id.titleTv).text)
        tap(confirm.findViewById(R.id.dt_confirm))
        returnResult(host, deleting, person)
        waitUntil { rows(list).size == 1 }
        // Only the renamed company title remains.
        assertEquals("深圳市示例集团有限公司", rows(list)[0].text(R.id.itm_name))
    }

    @Test
    fun historySearchesByOrderNumberAndOpensTheInvoicePdf() {
        loginAs()
        // The destructuring takes the first two waiting orders.
        val (first, second) = waitingOrders()
        // The orders are invoiced one by one, so the history holds two separate entries.
        listOf(first, second).forEach {
            api().applyInvoice(ApplyInvoiceParms(title_type = "0", title = "张三", order_no = arrayListOf(it))).execute()
        }
        // Tab 1 is the history.
        val (host, tab) = openTab<InvoicingHistoryFragment>(1)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.irr_recycler_view)
        waitUntil { rows(list, R.id.iih_order_num).size == 2 }

        val search = tab.requireView().findViewById<EditText>(R.id.fih_order_no)
        search.setText(second)
        // The search runs when the editor action IME_ACTION_SEARCH arrives, as from the keyboard's
        // search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { rows(list, R.id.iih_order_num).size == 1 }
        val row = rows(list, R.id.iih_order_num)[0]
        assertEquals("订单号：$second", row.text(R.id.iih_order_num))
        assertEquals("已开票", row.text(R.id.iih_state))
        assertEquals("个人", row.text(R.id.iih_type))

        row.findViewById<View>(R.id.iih_to_view).performClick()
        val pdf = shadowOf(host).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, pdf.component!!.className)
        // The PDF address is the server's file route for invoice-<order number>.pdf.
        assertEquals(server.fileUrl("invoice-$second.pdf"), pdf.getStringExtra("pdfUrl"))
        // The orderNo extra only has to end with the order number; anything before it is not
        // checked.
        assertTrue(pdf.getStringExtra("orderNo")!!.endsWith(second))
    }

    @Test
    fun waitingTabListsTheOrdersWithoutAnInvoiceAndOpensTheirDetails() {
        loginAs()
        val orders = waitingOrders()
        // Invoicing the second order leaves only the first one on the waiting tab.
        api().applyInvoice(ApplyInvoiceParms(title_type = "0", title = "张三", order_no = arrayListOf(orders[1]))).execute()
        val (host, tab) = openTab<WaitingForInvoicingFragment>(0)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.fwfi_recycler_view)
        waitUntil { rows(list, R.id.iwfi_order_num).isNotEmpty() }
        assertEquals(listOf("订单编号：${orders[0]}"), rows(list, R.id.iwfi_order_num).map { it.text(R.id.iwfi_order_num) })

        rows(list, R.id.iwfi_order_num)[0].performClick()
        // Order details are started for a result, with the order number as order_no.
        val details = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(OrderDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(orders[0], details.getStringExtra("order_no"))
    }

    @Test
    fun ordersChosenOnTheWaitingTabAreAppliedForAndThenShowUnderHistory() {
        loginAs()
        val orders = waitingOrders()
        val (host, tab) = openTab<WaitingForInvoicingFragment>(0)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.fwfi_recycler_view)
        waitUntil { rows(list, R.id.iwfi_order_num).size == 2 }
        tap(tab.requireView().findViewById(R.id.fwfi_to_invoice))
        // Tapping with nothing selected only shows this toast.
        toast("请选择订单")
        // Tapping each row's top layout selects that order.
        rows(list, R.id.iwfi_order_num).forEach { it.findViewById<View>(R.id.iwfi_top_layout).performClick() }
        assertEquals("已选2个订单，合计：", tab.requireView().findViewById<TextView>(R.id.fwfi_order_count_and_amount).text)

        tap(tab.requireView().findViewById(R.id.fwfi_to_invoice))
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(FillOutInvoiceActivity::class.java.name, started.component!!.className)
        // The order numbers reach the form in the same order as waitingOrders returns them.
        assertEquals(orders, started.getStringArrayListExtra("orderNo"))
        val form = Robolectric.buildActivity(FillOutInvoiceActivity::class.java, started).setup().get()
        tap(form.findViewById(R.id.afoi_that_person_layout))
        form.findViewById<EditText>(R.id.afoi_title_person_et).setText("李四")
        tap(form.findViewById(R.id.afoi_apply_for_invoicing))
        waitUntil { form.isFinishing }
        // The form's result goes back to the host as the system would deliver it.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(form).resultIntent)

        // After the result, the host has moved to page 1, the history.
        assertEquals(1, host.findViewById<ViewPager>(R.id.aei_vp).currentItem)
        val history = host.supportFragmentManager.fragments.filterIsInstance<InvoicingHistoryFragment>().single()
        val applied = history.requireView().findViewById<RecyclerView>(R.id.irr_recycler_view)
        waitUntil { rows(applied, R.id.iih_order_num).size == 2 }
        // The two sides are compared as sets, since the history's row order is not checked.
        assertEquals(orders.map { "订单号：$it" }.toSet(), rows(applied, R.id.iih_order_num).map { it.text(R.id.iih_order_num) }.toSet())
    }

    @Test
    fun isShowElectronicInvoiceOpensOnTheHistory() {
        loginAs()
        val order = waitingOrders().first()
        api().applyInvoice(ApplyInvoiceParms(title_type = "0", title = "张三", order_no = arrayListOf(order))).execute()
        // is_show_electronic_invoice set to 1 makes the screen open on the history.
        val host = Robolectric.buildActivity(ElectronicInvoiceActivity::class.java, Intent().putExtra("is_show_electronic_invoice", 1)).setup().get()
        assertEquals("电子发票", host.findViewById<TextView>(R.id.itg_title_content).text)
        assertEquals(1, host.findViewById<ViewPager>(R.id.aei_vp).currentItem)
        assertEquals(1, host.findViewById<TabLayout>(R.id.aei_tl).selectedTabPosition)
        val history = host.supportFragmentManager.fragments.filterIsInstance<InvoicingHistoryFragment>().single()
        val list = history.requireView().findViewById<RecyclerView>(R.id.irr_recycler_view)
        // The wait ends only when the history lists exactly the one invoiced order.
        waitUntil { rows(list, R.id.iih_order_num).map { it.text(R.id.iih_order_num) } == listOf("订单号：$order") }
    }

    /**
     * This is the app's own service for ApiClient.baseUrl, so setup calls reach the same stub
     * server as the screens.
     */
    private fun api() = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
}
