/*
 * Drives each library dialog as a caller would: it sets the dialog's public properties and
 * callbacks, calls showDialog, finds the views through ShadowDialog.getLatestDialog, types or
 * taps, and then checks what the callback received and whether the dialog is still showing. The
 * tap extension sleeps past the buttons' repeat guard and then idles the main looper, so anything
 * a click posts, such as a dismiss, has run before the asserts. The row helper also idles the
 * looper first, so the list has bound its holders. Each test builds its own beans, because several
 * dialogs write selection flags back into them.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenbevel.library.R
import com.zenbevel.library.adapter.ImageMagnifyAdapter
import com.zenbevel.library.bean.ImageMagnifyBean
import com.zenbevel.library.bean.ListExhibitionBean
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.wheel_picker.WheelPicker
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The library's dialogs, each driven as a caller would: built on an activity, shown,
 * tapped, and the caller's callback checked.
 */
class LibraryDialogsTest : ShopTest() {

    /**
     * Built lazily and taken through setup (create, start, resume), so dialogs attach to a live
     * window, and only tests that touch the activity pay for it.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Returns a fresh list on every call because the dialogs mutate sel. Tests index rows 0, 1 and
     * 2 against this fixed order of red, green and blue, each starting unselected.
     */
    private fun beans() = arrayListOf(SelDialogBean("红色", false, "r"), SelDialogBean("绿色", false, "g"), SelDialogBean("蓝色", false, "b"))

    /** Dialog buttons ignore a second tap within half a second, as a user's double tap. */
    private fun View.tap() {
        // This is a real wall-clock sleep, and the extra 10 ms keeps the gap strictly beyond the
        // half-second window even when the previous tap came just before.
        Thread.sleep(510)
        performClick()
        // Runs the handlers the click posted, such as dismissing the dialog or delivering the
        // callback, so the caller can assert right after tap returns.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Fetches the item view at an adapter position, with a worked case: row(1) on a two-item list
     * is the second item's view.
     */
    private fun RecyclerView.row(position: Int): View {
        // Idles first so that pending layout passes create and bind the view holders before they
        // are looked up.
        ShadowLooper.idleMainLooper()
        // The !! fails the test with a NullPointerException when the position has no laid-out
        // holder, for example when it is beyond the list's end.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads whichever dialog was shown last, so it means the dialog under test only when no other
     * dialog was shown after it.
     */
    private fun showing() = ShadowDialog.getLatestDialog().isShowing

    @Test
    fun inputDialogHandsBackTheTypedText() {
        var typed: String? = null
        InputDialog(activity, "备注", onConfirm = { typed = it }).showDialog()
        // Goes to the window's root view through the title view, so the later lookups search the
        // whole dialog content.
        val root = ShadowDialog.getLatestDialog().findViewById<View>(R.id.di_title).rootView
        assertEquals("备注", root.findViewById<TextView>(R.id.di_title).text.toString())
        // The text has a space on each side. The test expects the callback to receive it without
        // them, so the dialog hands back the trimmed text.
        root.findViewById<EditText>(R.id.di_input).setText(" 周末送货 ")
        root.findViewById<TextView>(R.id.di_confirm).tap()
        assertEquals("周末送货", typed)
        assertFalse(showing())
    }

    @Test
    fun inputDialogRefusesAnEmptyInputWhenItMust() {
        var typed: String? = null
        // With allowEmpty = false, input made only of spaces counts as empty once trimmed. Confirm
        // then shows a toast, leaves the callback unset and keeps the dialog open.
        InputDialog(activity, "条码", allowEmpty = false, onConfirm = { typed = it }).showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.di_input).setText("   ")
        dialog.findViewById<TextView>(R.id.di_confirm).tap()
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        assertNull(typed)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun tipsIconDialogShowsItsTextsAndReportsClose() {
        var closed = false
        TipsIconDialog(activity).apply {
            title = "提交成功"
            content = "订单已提交，请等待审核"
            iconRes = R.drawable.icon_sel_check
            onClose = { closed = true }
        }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("提交成功", dialog.findViewById<TextView>(R.id.dti_title).text.toString())
        assertEquals("订单已提交，请等待审核", dialog.findViewById<TextView>(R.id.dti_content).text.toString())
        // The close target is a LinearLayout rather than a Button. A click on it both fires
        // onClose and dismisses the dialog.
        dialog.findViewById<LinearLayout>(R.id.dti_close).tap()
        assertTrue(closed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun imageDialogShowsTheBitmapWithItsCaption() {
        // The bitmap is 30 by 20, wider than it is high. That shape is what the wait below uses to
        // tell it apart from the square placeholder, since the bitmap may be set asynchronously.
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        ImageDialog(activity).apply { tips = "扫码付款"; this.bitmap = bitmap }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("扫码付款", dialog.findViewById<TextView>(R.id.dil_tips).text.toString())
        val image = dialog.findViewById<ImageView>(R.id.dil_iv)
        // The placeholder is square; the caller's bitmap is wider than high.
        waitUntil { (image.drawable as? BitmapDrawable)?.bitmap?.let { it.width > it.height } == true }
    }

    @Test
    fun imageMagnifyDialogPagesTheImagesAndReportsTheLastSeen() {
        // Three beans point at the stub server, carrying the numbers 4, 5 and 6. The callback is
        // expected to report the number of the page last seen, not the page index.
        val images = listOf(ImageMagnifyBean("${server.baseUrl}a.png", 4), ImageMagnifyBean("${server.baseUrl}b.png", 5), ImageMagnifyBean("${server.baseUrl}c.png", 6))
        var reported = -1
        ImageMagnifyDialog(activity).apply {
            // The adapter is handed over as a Lazy rather than as an instance, so building it is
            // left to the dialog.
            adapter = lazy { ImageMagnifyAdapter(images) }
            initialPosition = 1
            onPositionSelected = { reported = it }
        }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        val pager = dialog.findViewById<ViewPager>(R.id.iv_view_pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // Moves from the initial page 1 to page 2. Backing out then reports that page's bean:
        // index 2 carries 6, so reported becomes 6 rather than 2.
        pager.currentItem = 2
        dialog.onBackPressed()
        // The position callback runs only after the looper idles following the back press.
        ShadowLooper.idleMainLooper()
        assertEquals(6, reported)
    }

    @Test
    fun listExhibitionDialogListsNamesWithValues() {
        ListExhibitionDialog(activity).apply {
            title = "规格参数"
            items = listOf(ListExhibitionBean("重量", "2kg"), ListExhibitionBean("产地", "山东"))
        }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("规格参数", dialog.findViewById<TextView>(R.id.dle_title).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.dle_recycler_view)
        // Row 1 is the second bean, which shows its name and its value in separate text views.
        assertEquals("产地", list.row(1).findViewById<TextView>(R.id.ile_name).text.toString())
        assertEquals("山东", list.row(1).findViewById<TextView>(R.id.ile_value).text.toString())
        dialog.findViewById<TextView>(R.id.dle_close).tap()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rollerDialogReportsTheItemTheWheelStopsOn() {
        // Marks green as selected, so the wheel opens centred on row 1 of the list.
        val items = beans().apply { this[1].sel = true }
        var picked: SelDialogBean? = null
        RollerDialog(activity).apply { this.items = items; onSelect = { picked = it } }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper()
        val wheel = dialog.findViewById<WheelPicker>(R.id.roller)
        // Drag the wheel up by one row: the item below the marked one comes to the middle.
        val row = wheel.height / 5f
        val x = wheel.width / 2f
        val t = SystemClock.uptimeMillis()
        // Down, two moves and up share one downTime and are spaced 50 ms apart, forming one
        // continuous gesture whose timestamps the wheel can use to work out its speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, row * 3, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, row * 2.5f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, row * 2, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, row * 2, 0))
        // Advances the looper clock 300 ms so the wheel's settling scroll finishes before confirm
        // reads the middle item.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        dialog.findViewById<TextView>(R.id.dr_confirm).tap()
        assertEquals("蓝色", picked!!.test)
        // On confirm, the sel flags are rewritten so that only the picked bean is true, which
        // clears the green that was marked before.
        assertEquals(listOf(false, false, true), items.map { it.sel })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun selBottomDialogHandsBackTheTappedItems() {
        var picked: List<SelDialogBean>? = null
        SelBottomDialog(activity).apply { datas = beans(); title = "选择颜色"; onSelected = { picked = it } }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("选择颜色", dialog.findViewById<TextView>(R.id.dss_title).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.dss_recycler_view)
        // Clicking a row toggles its selection. Rows 0 and 2 are chosen, and they come back in
        // list order as red and blue.
        list.row(0).performClick()
        list.row(2).performClick()
        // A selected row shows its check icon, which is item_sel_iv, made visible.
        assertEquals(View.VISIBLE, list.row(2).findViewById<View>(R.id.item_sel_iv).visibility)
        dialog.findViewById<TextView>(R.id.dss_confirm).tap()
        assertEquals(listOf("红色", "蓝色"), picked!!.map { it.test })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun selCheckboxDialogHandsBackTheCheckedItems() {
        val datas = beans()
        var picked: List<SelDialogBean>? = null
        SelCheckboxDialog(activity).apply { this.datas = datas; onSelected = { picked = it } }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dss_recycler_view)
        // Checks blue before green. The callback lists them in that checking order, while the
        // beans' sel flags are set on both.
        list.row(2).findViewById<CheckBox>(R.id.item_sel_tv).performClick()
        list.row(1).findViewById<CheckBox>(R.id.item_sel_tv).performClick()
        dialog.findViewById<TextView>(R.id.dss_confirm).tap()
        assertEquals(listOf("蓝色", "绿色"), picked!!.map { it.test })
        assertEquals(listOf(false, true, true), datas.map { it.sel })
    }

    @Test
    fun selCheckboxDialogInSingleModeKeepsOnlyTheLastChecked() {
        var picked: List<SelDialogBean>? = null
        SelCheckboxDialog(activity).apply { datas = beans(); single = true; onSelected = { picked = it } }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dss_recycler_view)
        list.row(0).findViewById<CheckBox>(R.id.item_sel_tv).performClick()
        list.row(2).findViewById<CheckBox>(R.id.item_sel_tv).performClick()
        // In single mode, checking row 2 unchecks row 0, so reading isChecked across all three
        // rows gives false, false, true.
        assertEquals(listOf(false, false, true), (0..2).map { list.row(it).findViewById<CheckBox>(R.id.item_sel_tv).isChecked })
        dialog.findViewById<TextView>(R.id.dss_confirm).tap()
        assertEquals(listOf("蓝色"), picked!!.map { it.test })
    }

    @Test
    fun selItemBottomDialogReportsTheTappedRow() {
        val datas = beans()
        var picked: SelDialogBean? = null
        // The adapter's callback receives the tapped position. Here it maps the position back to
        // datas and closes the dialog itself, because this dialog is driven through its adapter
        // rather than an onSelected property.
        val dialog = SelItemBottomDialog(activity).apply { this.datas = datas; title = "操作" }
        dialog.adapter.callback = { picked = datas[it]; dialog.closeDialog() }
        dialog.showDialog()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dss_recycler_view)
        assertEquals("绿色", list.row(1).findViewById<TextView>(R.id.item_sel_tv).text.toString())
        // Taps the row view itself, since this dialog has no confirm button.
        list.row(1).tap()
        assertEquals("绿色", picked!!.test)
        assertFalse(showing())
    }

    @Test
    fun timeDialogHandsBackTheTimeSet() {
        var set: Pair<Int, Int>? = null
        // The preset 8:30 must appear in the picker. onTimeSet receives the hour and minute as two
        // Ints, which the test pairs up.
        TimeDialog(activity).apply { hour = 8; minute = 30; onTimeSet = { h, m -> set = h to m } }.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<TimePicker>(R.id.time_picker_alarm)
        assertEquals(8 to 30, picker.hour to picker.minute)
        // Sets the hour in 24-hour form, so 21 stays 21. The OK button hands back 21 to 45
        // unchanged.
        picker.hour = 21
        picker.minute = 45
        dialog.findViewById<Button>(R.id.button_ok_time_picker).tap()
        assertEquals(21 to 45, set)
        assertFalse(dialog.isShowing)
    }
}
