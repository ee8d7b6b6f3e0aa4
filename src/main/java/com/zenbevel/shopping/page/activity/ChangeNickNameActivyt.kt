/*
 * Lets the user enter a new nickname, check it and hand it to ChangeNickNameViewModel, then close
 * the screen with a result once the view model reports success. Saving starts either from the save
 * button or from the keyboard's done action on the nickname field, and both paths go through
 * save(). The activity observes two LiveData values: loadingLiveData drives the progress
 * indicator, and nicknameUpdated decides whether to finish. A true update sets RESULT_OK with a
 * "change_success" extra, so the caller can refresh.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.state.BackgroundColor
import app.util.EnterActionListener
import app.util.ToastUtil
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.model.ChangeNickNameViewModel

class ChangeNickNameActivyt : BaseShoppingActivity() {

    /**
     * Created on first access, so obtainViewModel only runs once a callback actually uses the view
     * model.
     */
    private val viewModel by lazy {
        obtainViewModel(this, ChangeNickNameViewModel::class.java)
    }

    override fun pageTitle(): String {
        return "修改昵称页面"
    }

    override fun getMiddleLayoutResId(): Int {
        // The grey background is applied as a side effect of supplying the layout id.
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return 2131558433
    }


    override fun initViews(savedInstanceState: Bundle?) {
        val title: TextViewCusFont = findViewById(R.id.itg_title_content)
        title.text = getString(R.string.change_nick_name)
        val inputText: EditText = findViewById(R.id.acnn_new_nick_name)
        // The keyboard shows a done action, which is the action the EnterActionListener in
        // onInitComplete is given.
        inputText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun onInitComplete() {
        val clickBack: LinearLayout = findViewById(R.id.itg_title_back)
        setDebouncedClickListener(clickBack) {
            finish()
        }
        val buttonSave: TextView = findViewById(R.id.acnn_save)
        setDebouncedClickListener(buttonSave) {
            save()
        }

        val inputText: EditText = findViewById(R.id.acnn_new_nick_name)
        val inputemail: EditText = findViewById(R.id.acnn_new_nick_name)
        inputText.setOnEditorActionListener(
            EnterActionListener(inputemail, EditorInfo.IME_ACTION_DONE) {
                save()
            }
        )
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { isLoading ->
            handleLoading(isLoading)
        }

        viewModel.nicknameUpdated.observe(this) { updatedName ->
            handleSaveResult(updatedName)
        }
    }

    private fun save() {
        val nicknameNew: EditText = findViewById(R.id.acnn_new_nick_name)
        val nicknameNewStr = nicknameNew.text.toString().trim()
        // Trimming first means whitespace-only input counts as empty: "   " becomes "", shows a
        // toast and sends nothing.
        if (nicknameNewStr.isEmpty()) {
            ToastUtil.show(2131886617)
            return
        }
        viewModel.updateNickname(nicknameNewStr)
    }

    private fun handleLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun handleSaveResult(updatedName: Boolean) {
        // A false result leaves the screen open so the user can try again; the extra is the string
        // "1", not an int.
        if (updatedName) {
            val intent = Intent()
            intent.putExtra("change_success", "1")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
