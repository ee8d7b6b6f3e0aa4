/*
 * Drives the address list and the add/edit form as separate Robolectric activities and joins them
 * by hand. The list's started intent is taken from its shadow, the form is built from that same
 * intent, and the form's result is fed back into the list, as the system would do between two
 * screens. Every check waits on the main looper while real calls to the stub server finish. Taps
 * sleep past the app's wall-clock click throttle first, so consecutive taps on one screen are not
 * swallowed.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import com.zenbevel.shopping.bean.MyShippingAddressBean
import com.zenbevel.shopping.page.activity.AddShippingAddressActivity
import com.zenbevel.shopping.page.activity.MyShippingAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import download.ServiceHolder
import shopping.api.ShoppingApi

/**
 * Shipping addresses as the My page (no extras) and the checkout (is_choice with the current
 * receiving_address_id) open them, against the stub server's seeded address in 广东省 广州市 天河区.
 */
class ShippingAddressTest : ShopTest() {

    /**
     * setup() takes the screen through create, start, resume and visible with the given extras. An
     * empty Intent is the plain list, while is_choice turns it into a picker.
     */
    private fun openList(intent: Intent = Intent()): Activity =
        Robolectric.buildActivity(MyShippingAddressActivity::class.java, intent).setup().get()

    /**
     * Only the children the RecyclerView has laid out are returned, so a count equals the number
     * of addresses only while they all fit on screen.
     */
    private fun rows(a: Activity): List<View> =
        a.findViewById<RecyclerView>(R.id.amsa_recycler_view).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks once the app's 500 ms click throttles (on the wall clock) have run out. */
    private fun tap(v: View) {
        // A real sleep is needed because the throttle reads the wall clock, which advancing the
        // looper does not move; 510 leaves 10 ms over the 500 ms window.
        Thread.sleep(510)
        v.performClick()
    }

    /** Opens the add/edit page the list has just started, as the system would. */
    private fun openForm(list: Activity): Pair<Intent, Activity> {
        // Takes the for-result start, removing it from the queue, and checks that it targets the
        // form. The form is then built from that very intent, so extras such as is_def reach it.
        val started = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(AddShippingAddressActivity::class.java.name, started.component!!.className)
        return started to Robolectric.buildActivity(AddShippingAddressActivity::class.java, started).setup().get()
    }

    /** Saves (or deletes) on the form and hands its result back to the list. */
    private fun finishForm(list: Activity, started: Intent, form: Activity) {
        // The form finishes only after its save or delete call answers, so the looper is run until
        // it does. Any result other than RESULT_OK fails the test here.
        waitUntil { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // Delivering the form's result intent by hand runs the list's result handling, which is
        // what makes it reload or return.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(form).resultIntent)
    }

    /** Opens the region picker once the provinces are in, and taps one name per level. */
    private fun pickArea(form: Activity, vararg names: String): TextView {
        val area = form.findViewById<TextView>(R.id.aasa_sel_province_city_area)
        // Each pass taps the field and runs the looper. Until the provinces are in, a tap opens no
        // dialog, so it is retried, and the sleep inside tap keeps each retry outside the
        // throttle.
        waitUntil { tap(area); ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val rv = dialog.findViewById<RecyclerView>(R.id.dpca_recycler_view)
        names.forEach { name ->
            val item = { (0 until rv.childCount).map { rv.getChildAt(it) as TextView }.firstOrNull { it.text == name } }
            // Each level's names arrive from the server after the previous click, so the lookup is
            // redone until the wanted name is among the laid-out rows.
            waitUntil { item() != null }
            item()!!.performClick()
        }
        // The dialog is expected to close after the last name given; it may close after three
        // levels or after four.
        waitUntil { !dialog.isShowing }
        return area
    }

    @Test
    fun addsAnAddressWithTheAreaPickedInTheDialog() {
        // The seeded user starts with exactly one address, which is why the list first waits for
        // one row.
        val user = loginAs()
        val list = openList()
        waitUntil { rows(list).size == 1 }
        tap(list.findViewById(R.id.amsa_btn))
        val (started, form) = openForm(list)
        // A missing extra would read as the true default given here, so false proves the list
        // passed is_def as false.
        assertFalse(started.getBooleanExtra("is_def", true))
        // The picked names come back joined by spaces; trim allows for padding around them.
        assertEquals("广东省 深圳市 福田区", pickArea(form, "广东省", "深圳市", "福田区").text.trim())

        // The consignee is still empty and the phone only seven digits long, so the first two
        // saves fail, one check at a time.
        form.findViewById<EditText>(R.id.aasa_phone_num).setText("1390000")
        form.findViewById<EditText>(R.id.aasa_community_house).setText("深南大道1号")
        val save = form.findViewById<View>(R.id.aasa_add_btn)
        tap(save)
        // The name is checked before the phone: the first failure is the missing-name toast, even
        // though the phone is wrong too.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入收货人姓名" }
        form.findViewById<EditText>(R.id.aasa_consignee).setText("王五")
        tap(save)
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号" }
        form.findViewById<EditText>(R.id.aasa_phone_num).setText("13900001111")
        tap(save)
        // With every field valid, this save makes the form finish with RESULT_OK.
        finishForm(list, started, form)

        waitUntil { rows(list).size == 2 }
        val row = rows(list).first { it.text(R.id.imsa_name) == "王五" }
        assertEquals("广东省 深圳市 福田区", row.text(R.id.imsa_area))
        // A newly added address that is not the default shows no default tag.
        assertEquals(View.GONE, row.findViewById<View>(R.id.imsa_tab_def).visibility)
        // Checked on the server, where the district is kept as a code rather than the name shown
        // in the dialog.
        assertEquals("440304", server.addresses.addressesOf(user.id!!).first { it.receiver == "王五" }.district)
    }

    @Test
    fun editsAnAddressShowingItsSavedArea() {
        val user = loginAs()
        val list = openList()
        waitUntil { rows(list).size == 1 }
        // The edit icon opens the same form for that row's address, and the title switches to the
        // edit wording.
        tap(rows(list)[0].findViewById(R.id.imsa_edit))
        val (started, form) = openForm(list)
        assertEquals("编辑收货地址", form.findViewById<TextView>(R.id.itg_title_content).text)
        // The saved area shows without spaces, down to the street, and arrives after the form
        // loads the address, hence the wait.
        waitUntil { form.findViewById<TextView>(R.id.aasa_sel_province_city_area).text == "广东省广州市天河区石牌街道" }
        assertEquals("张三", form.findViewById<EditText>(R.id.aasa_consignee).text.toString())
        form.findViewById<EditText>(R.id.aasa_consignee).setText("李四")
        tap(form.findViewById(R.id.aasa_add_btn))
        finishForm(list, started, form)

        waitUntil { rows(list).firstOrNull()?.text(R.id.imsa_name) == "李四" }
        val saved = server.addresses.addressesOf(user.id!!).single()
        // Only the receiver was changed, so the street-level code and the default flag must
        // survive the save. The pair comparison reports both values in one message.
        assertEquals("440106001" to true, saved.town to saved.isDefault)
    }

    @Test
    fun makesAnotherAddressTheDefault() {
        val user = loginAs()
        // A second, non-default address is seeded straight on the server, with province, city and
        // district codes and an empty town, before the list loads.
        server.addresses.add(user.id!!, "赵六", "13700001111", "310000", "310100", "310104", "", "漕溪北路88号")
        val list = openList()
        waitUntil { rows(list).size == 2 }
        val other = rows(list).first { it.text(R.id.imsa_name) == "赵六" }
        // The seeded extra address starts without the default tag.
        assertEquals(View.GONE, other.findViewById<View>(R.id.imsa_tab_def).visibility)
        tap(other.findViewById(R.id.imsa_edit))
        val (started, form) = openForm(list)
        waitUntil { form.findViewById<TextView>(R.id.aasa_sel_province_city_area).text == "上海市上海市徐汇区" }
        // Turning the switch on asks for this address to become the default.
        form.findViewById<Switch>(R.id.aasa_switch).isChecked = true
        tap(form.findViewById(R.id.aasa_add_btn))
        finishForm(list, started, form)

        // The default address is listed first, so a change of first receiver shows that the list
        // has reloaded.
        waitUntil { rows(list).firstOrNull()?.text(R.id.imsa_name) == "赵六" }
        assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.imsa_tab_def).visibility)
        assertEquals(View.GONE, rows(list)[1].findViewById<View>(R.id.imsa_tab_def).visibility)
        // Exactly one address stays default on the server; making one default clears the flag on
        // the other.
        assertEquals(listOf("赵六"), server.addresses.addressesOf(user.id!!).filter { it.isDefault }.map { it.receiver })
    }

    @Test
    fun deletesAnAddressAfterTheConfirmDialog() {
        val user = loginAs()
        val list = openList()
        waitUntil { rows(list).size == 1 }
        tap(rows(list)[0].findViewById(R.id.imsa_edit))
        val (started, form) = openForm(list)
        // Delete asks first. The dialog is read, and the server checked, before confirming, which
        // shows nothing has been removed yet.
        tap(form.findViewById(R.id.aasa_del_btn))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定要删除吗？", dialog.findViewById<TextView>(R.id.titleTv).text)
        assertTrue(server.addresses.addressesOf(user.id!!).isNotEmpty())
        // Confirming sends the delete, after which the form finishes with RESULT_OK, just as a
        // save does.
        tap(dialog.findViewById(R.id.dt_confirm))
        finishForm(list, started, form)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        // With no addresses left, the list hides its RecyclerView rather than showing zero rows.
        waitUntil { list.findViewById<View>(R.id.amsa_recycler_view).visibility == View.GONE }
        assertTrue(server.addresses.addressesOf(user.id!!).isEmpty())
    }

    @Test
    fun choosingAnAddressReturnsItToTheCheckout() {
        val user = loginAs()
        val current = server.addresses.defaultAddress(user.id!!)!!
        server.addresses.add(user.id!!, "赵六", "13700001111", "310000", "310100", "310104", "", "漕溪北路88号")
        // Opened as the checkout opens it. The current address id travels as a string, and
        // is_choice makes a row click return an address.
        val list = openList(Intent().putExtra("receiving_address_id", current.id.toString()).putExtra("is_choice", true))
        waitUntil { rows(list).size == 2 }
        val mine = rows(list).first { it.text(R.id.imsa_name) == "张三" }
        // The address the checkout already uses is shown with its check box selected.
        assertTrue(mine.findViewById<View>(R.id.imsa_cb).isSelected)
        // The click goes to the whole row, not to a control inside it.
        rows(list).first { it.text(R.id.imsa_name) == "赵六" }.performClick()

        // No looper run comes between the click and this check, so the pick finishes the list
        // within the click itself.
        assertTrue(list.isFinishing)
        val data = shadowOf(list).resultIntent
        // A pick returns 1 in sel_address, and the chosen address travels whole as a serializable
        // bean.
        assertEquals(1, data.getIntExtra("sel_address", -1))
        assertEquals("漕溪北路88号", (data.getSerializableExtra("bean") as MyShippingAddressBean).detailed_address)
    }

    /** At a checkout without an address, the one added is used at once ("save and use"). */
    @Test
    fun anAddressAddedWhileChoosingIsReturned() {
        val user = loginAs()
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        // The only address is deleted through the API, synchronously, before the list opens, so
        // the user has none.
        api.deleteRegion(mapOf("receiving_address_id" to server.addresses.defaultAddress(user.id!!)!!.id.toString())).execute()
        // An empty receiving_address_id is how a checkout without an address opens the picker.
        val list = openList(Intent().putExtra("receiving_address_id", "").putExtra("is_choice", true))
        waitUntil { list.findViewById<View>(R.id.amsa_recycler_view).visibility == View.GONE }
        tap(list.findViewById(R.id.amsa_btn))
        val (started, form) = openForm(list)
        // In picker mode the form's button reads as save-and-use.
        assertEquals("保存并使用", form.findViewById<TextView>(R.id.aasa_add_btn).text)
        // This area goes down to a street, so four names are picked, and the street comes back as
        // the town name.
        pickArea(form, "黑龙江省", "哈尔滨市", "道里区", "兆麟街道")
        form.findViewById<EditText>(R.id.aasa_consignee).setText("王五")
        form.findViewById<EditText>(R.id.aasa_phone_num).setText("13900001111")
        form.findViewById<EditText>(R.id.aasa_community_house).setText("中央大街1号")
        tap(form.findViewById(R.id.aasa_add_btn))
        finishForm(list, started, form)

        // No further tap is made: the list finishes on its own once the form's result arrives.
        waitUntil { list.isFinishing }
        val bean = shadowOf(list).resultIntent.getSerializableExtra("bean") as MyShippingAddressBean
        // The returned bean must be the address the server now holds as the default, carrying the
        // street picked in the dialog.
        assertEquals(server.addresses.defaultAddress(user.id!!)!!.id to "兆麟街道", bean.receiving_address_id to bean.town_name)
    }
}
