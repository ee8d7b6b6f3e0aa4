/*
 * Drives SelActivity with three SelDialogBean items. It checks the rows, how the tick moves, and
 * the result returned on confirm in both single and multiple mode. It also checks how Back treats
 * the progress overlay.
 */
package com.zenbevel.library.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class SelActivityTest : ShopTest() {

    private fun launch(single: Boolean = true): SelActivity {
        // The second bean is built with true and is the one expected to show a tick; each bean's
        // last argument is the tag the result is checked by.
        val beans = arrayListOf(SelDialogBean("全部仓库", false, "0"), SelDialogBean("北京仓", true, "1"), SelDialogBean("上海仓", false, "2"))
        // isSingl chooses single or multiple choice, and the tag 3 comes back as the result code.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelActivity::class.java)
            .putParcelableArrayListExtra("list", beans).putExtra("isSingl", single).putExtra("tag", 3)
        return Robolectric.buildActivity(SelActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheItemsAndReturnsThePickedOne() {
        val activity = launch()
        assertEquals("请选择", activity.findViewById<TextView>(R.id.ait_title_content).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.sel_recycler_view)
        // Lets RecyclerView lay out its rows, so view holders exist for positions 0 to 2.
        ShadowLooper.idleMainLooper()
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("全部仓库", "北京仓", "上海仓"), rows.map { it.findViewById<TextView>(R.id.item_sel_tv).text.toString() })
        // The item that came marked shows its tick; picking another moves it.
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_sel_iv).visibility)
        // In single mode, clicking another row moves the tick to it, so row 1 loses its tick.
        rows[2].performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_sel_iv).visibility)
        // The title's right button confirms: the screen finishes with resultCode 3, and the bean
        // list holds only the picked tag.
        activity.findViewById<TextView>(R.id.title_right_btn_text).performClick()
        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(3, result.resultCode)
        val picked = result.resultIntent.getParcelableArrayListExtra<SelDialogBean>("bean")!!
        assertEquals(listOf("2"), picked.map { it.tag })
    }

    @Test
    fun checkedItemsHiddenByASearchAreStillReturned() {
        val activity = launch(single = false)
        val search = activity.findViewById<EditText>(R.id.sel_sousuo_et)
        // The search text matches only the third name, so after the search that item sits at
        // position 0.
        search.setText("上海")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.sel_recycler_view)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<TextView>(R.id.title_right_btn_text).performClick()
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<SelDialogBean>("bean")!!
        // Tag 1 came checked and was hidden by the filter, yet it is returned along with the new
        // pick, in list order.
        assertEquals(listOf("1", "2"), picked.map { it.tag })
    }

    @Test
    fun backFirstHidesTheProgressOverlayThenLeaves() {
        val activity = launch()
        activity.showProgress()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress).visibility)
        pressBack(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertFalse(activity.isFinishing)
        pressBack(activity)
        assertTrue(activity.isFinishing)
    }

    private fun pressBack(activity: SelActivity) {
        // Sends both the down and up events, as a real Back key does, then runs the looper so
        // posted work finishes before the asserts.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        ShadowLooper.idleMainLooper()
    }
}
