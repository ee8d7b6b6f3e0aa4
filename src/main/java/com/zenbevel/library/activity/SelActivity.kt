/*
 * Shows a list of SelDialogBean choices passed in the launching Intent, lets the user filter them
 * by a search term, and returns the chosen ones as the activity result. The list, the
 * single-select flag and the result code are read lazily from the Intent extras "list", "isSingl"
 * and "tag". The adapter works on its own copy of the list, so a search can replace its items
 * while beans keeps the full set. Confirm returns either the adapter's single selection or every
 * bean in beans whose sel flag is set, then finishes.
 */
package com.zenbevel.library.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtil
import com.zenbevel.library.R
import com.zenbevel.library.adapter.SelAdapter
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.EditTextCusFont
import com.zenbevel.library.view.cusFont.TextViewCusFont

/**
 * 筛选页面
 */
class SelActivity : BaseActivity() {
    /**
     * 可选择的数据列表
     */
    private val beans: ArrayList<SelDialogBean> by lazy {
        // The !! makes the page throw on first access if the launcher supplied no "list" extra.
        intent.getParcelableArrayListExtra<SelDialogBean>("list")!!
    }

    /**
     * 是否是单选操作
     */
    private val isSingle: Boolean by lazy {
        intent.getBooleanExtra("isSingl", false)
    }

    /**
     * 用亍区分页面入口
     */
    private val tag: Int by lazy {
        // Defaults to -1 and is later passed to setResult as the result code, so a missing tag
        // gives the same code as RESULT_OK and the caller tells entries apart by result code
        // rather than by request code.
        intent.getIntExtra("tag", -1)
    }

    /**
     * 列表适配器
     */
    private val adapter: SelAdapter by lazy {
        // The new list holds the same bean instances as beans, so sel flags changed through the
        // adapter are seen when confirm walks beans, while replaceItems after a search leaves
        // beans untouched.
        val list = ArrayList<SelDialogBean>()
        list.addAll(beans)
        SelAdapter(list, isSingle)
    }

    override fun getMiddleLayoutResId(): Int {
        return R.layout.activity_sel
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextViewCusFont>(R.id.ait_title_content).text = getString(R.string.please_select)
        findViewById<LinearLayout>(R.id.ait_title_right_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.title_right_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right_btn_text).text = getString(R.string.confirm)
        findViewById<EditTextCusFont>(R.id.sel_sousuo_et).imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<RecyclerView>(R.id.sel_recycler_view).adapter = adapter
        // The loop does not stop at the first match, so if several beans arrive with sel set, the
        // last one becomes the adapter's selection.
        if (isSingle) {
            //单选，需要找到已经选中的数据，并且设置选中
            for (bean in adapter.items) {
                if (bean.sel) {
                    //找到选中的数据
                    adapter.selected = bean
                }
            }
        }
    }

    override fun onInitComplete() {
        //返回按钮
        findViewById<LinearLayout>(R.id.ait_title_back).run {
            setDebouncedClickListener(this) {
                finish()
            }
        }
        //确定按钮
        findViewById<TextView>(R.id.title_right_btn_text).run {
            setDebouncedClickListener(this) {
                val res = ArrayList<SelDialogBean>()
                // In single-select mode with nothing selected, no result is set and the page stays
                // open.
                if (isSingle) {
                    //单选 只返回第一个选中的选项
                    adapter.selected?.let {
                        res.add(it)
                        returnResult(res)
                    }
                } else {
                    for (bean in beans) {
                        if (bean.sel) {
                            res.add(bean)
                        }
                    }
                    returnResult(res)
                }
            }
        }
        //搜索按钮
        findViewById<EditTextCusFont>(R.id.sel_sousuo_et).run {
            setOnEditorActionListener(this@SelActivity::onSearchAction)
        }
    }

    /**
     * 搜索动作
     */
    private fun onSearchAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||  // 虚拟键盘搜索按钮点击
            (actionId == EditorInfo.IME_ACTION_DONE) ||    // 完成按钮点击（适用于number类型）
            (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode &&
                   KeyEvent.ACTION_DOWN == event.action)
        ) { // 物理键盘回车键
            // 获取搜索框中的 关键词
            val con = findViewById<EditTextCusFont>(R.id.sel_sousuo_et).text.toString().trim()
            // Filtering always starts from the full beans list, not from the adapter's current
            // items, so a new search never narrows the previous result; an empty or all-whitespace
            // term restores every item.
            val result: ArrayList<SelDialogBean> = if (TextUtils.isEmpty(con)) {
                //输入框里面的 搜索关键词为空
                ArrayList<SelDialogBean>().apply { addAll(beans) }
            } else {
                //输入框里面的 搜索关键词不为空，按照规则进行过滤
                ArrayList<SelDialogBean>().apply {
                    for (b in beans) {
                        // Matching is a case-sensitive substring test on the test field; for
                        // example the term "ab" keeps "cab" but not "AB".
                        if (b.test.contains(con, false)) {
                            add(b)
                        }
                    }
                }
            }
            adapter.replaceItems(result)
            //隐藏键盘
            DisplayUtil.hideKeyboard(findViewById<EditTextCusFont>(R.id.sel_sousuo_et))
        }
        // Returning false even after handling the search lets the EditText carry on with its
        // default action handling.
        return false // 返回false表示事件未消费，继续传递
    }


    /**
     * 返回数据并结束页面
     */
    private fun returnResult(res: ArrayList<SelDialogBean>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("bean", res)
        intent.putExtra("beaasdfn", "asdfweqr")
        setResult(tag, intent)
        finish()
    }

}
