/*
 * Drives the customer service chat on top of CustomerServiceCenterViewModel, which does the
 * network work and signals back through LiveData flags. initViews loads the chat info and the
 * current page, and onInitComplete wires the send, order and picture buttons. onAfterCreate turns
 * each flag into a UI step: copy the view model's list into messages, notify the adapter, then
 * scroll. Orders go out through SendOrderDialog, filled page by page as orderPage moves. A picture
 * takes two steps: an upload, whose reply then becomes an "images" message.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state.BackgroundColor
import app.util.DisplayUtil
import app.util.ToastUtil
import com.bumptech.glide.Glide
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.CustomerServiceCenterAdapter
import com.zenbevel.shopping.bean.ChatOrderListBean
import com.zenbevel.shopping.bean.CustomerServiceCenterBean
import com.zenbevel.shopping.bean.UscUploadPictureBean
import com.zenbevel.shopping.bean.parms.ChatDataParms
import com.zenbevel.shopping.dialog.SendOrderDialog
import com.zenbevel.shopping.model.CustomerServiceCenterViewModel

/**
 * 客服中心: the chat with customer service, opened from the My page without extras. The view model
 * holds the messages; this screen sends texts, order cards and pictures, loads older pages on a
 * pull at the top, and ends the view model's 30-second poll when it closes.
 */
class CustomerServiceCenterActivyt : BaseShoppingActivity() {

    private val viewModel by lazy { obtainViewModel(this, CustomerServiceCenterViewModel::class.java) }
    /**
     * The list the adapter shows. The view model fills its own list on a network thread, so the
     * adapter gets a copy taken on the main thread when the view model says it changed; the
     * RecyclerView then never sees a count its last notify did not announce.
     */
    private val messages = ArrayList<CustomerServiceCenterBean>()

    /**
     * A row tap passes the adapter position, which openImage turns into a gallery index.
     */
    private val adapter by lazy { CustomerServiceCenterAdapter(messages) { openImage(it) } }
    /**
     * Kept so that order pages arriving later can be added to the open dialog; it is replaced each
     * time the dialog is built.
     */
    private var sendOrderDialog: SendOrderDialog? = null

    /** Registered as a field: registerForActivityResult must run before the activity starts. */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.uploadImage(it) }
    }

    override fun pageTitle(): String {
        return "客服中心页面"
    }

    /**
     * Applies the grey background as a side effect of handing over the layout.
     */
    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_customer_service_center
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.customer_service_center)
        findViewById<RecyclerView>(R.id.acsc_recycler_view).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.acsc_refresh_layout).setOnRefreshListener {
            // The page's own loading indicator shows progress, so the spinner stops at once.
            findViewById<SwipeRefreshLayout>(R.id.acsc_refresh_layout).isRefreshing = false
            // Pages count back from the newest, so a pull at the top asks for the next older one.
            viewModel.loadPage++
            viewModel.reloadCurrentPage()
        }
        // The chat header arrives through chatInfoLoaded, and the first page of messages through
        // listUpdatedLive.
        viewModel.loadChatInfo(false)
        viewModel.reloadCurrentPage()
    }

    override fun onInitComplete() {
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.itg_title_back)) {
            finish()
        }
        setDebouncedClickListener(findViewById<TextView>(R.id.acsc_send)) {
            sendText()
        }
        setDebouncedClickListener(findViewById<TextView>(R.id.acsc_send_order)) {
            // The dialog opens once the first page of orders is in (emptyLive).
            viewModel.orderPage = 1
            // Resetting to 1 makes every tap start the order list again from the first page,
            // rather than going on from where the last dialog stopped.
            viewModel.loadOrderList(false)
        }
        setDebouncedClickListener(findViewById<TextView>(R.id.acsc_send_image)) {
            // The picker's answer goes to pickImage; a cancel gives null, so nothing is uploaded.
            pickImage.launch("image/*")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { loading ->
            if (loading) showProgress() else hideProgress()
        }
        // Each value replaces the spinner's text. For example, 40 shows "40%".
        viewModel.uploadProgressLive.observe(this) { progress ->
            showProgress("$progress%")
        }
        // Only true binds the header; a false leaves it as it is.
        viewModel.chatInfoLoaded.observe(this) { loaded ->
            if (loaded) bindChatInfo()
        }
        // Older pages can be pulled in once the chat is known to the server side.
        viewModel.hasMoreLive.observe(this) { hasMore ->
            findViewById<SwipeRefreshLayout>(R.id.acsc_refresh_layout).isEnabled = hasMore
        }
        // Scroll example: a first page of 15 rows scrolls to row 14. Any later page scrolls to the
        // view model's newestIndex, so the rows just put above do not move the reader.
        viewModel.listUpdatedLive.observe(this) { updated ->
            if (updated) {
                showMessages()
                // The first page shows the newest message; an older page keeps the reader at the
                // last message of the batch just put above.
                scrollTo(if (viewModel.loadPage == 1) adapter.itemCount - 1 else viewModel.newestIndex)
            }
        }
        // Messages the view model's poll found; the list is copied again and scrolled to the end.
        viewModel.newMessagesLive.observe(this) { arrived ->
            if (arrived) showLatest()
        }
        // Only a text clears the input box; sending an order or a picture leaves any typed draft
        // in place.
        viewModel.sendSuccessLive.observe(this) { sent ->
            if (sent) {
                if (viewModel.lastMessageType == "text") findViewById<EditText>(R.id.acsc_input).setText("")
                showLatest()
            }
        }
        // Example: a pull raised loadPage to 3 and that load failed. It drops back to 2, so the
        // next pull asks for page 3 again.
        viewModel.errorLive.observe(this) { failed ->
            // A failed older page is asked for again on the next pull.
            if (failed && viewModel.loadPage > 1) viewModel.loadPage--
        }
        viewModel.emptyLive.observe(this) { firstPage ->
            if (firstPage) showSendOrderDialog()
        }
        // While no dialog exists, the call does nothing; a new dialog starts from
        // viewModel.orderList instead.
        viewModel.orderListLive.observe(this) { orders ->
            sendOrderDialog?.appendOrders(orders)
        }
        viewModel.uploadResultLive.observe(this) { picture ->
            sendImage(picture)
        }
    }

    override fun onDestroy() {
        // The poll reschedules itself on the view model's handler; it ends with the screen.
        viewModel.mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun bindChatInfo() {
        // A true flag with no info leaves the header as it was laid out.
        val info = viewModel.chatInfo ?: return
        // The same background image stands in while the avatar loads and when it fails.
        Glide.with(this).load(info.avatar)
            .placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background)
            .into(findViewById<ImageView>(R.id.acsc_avatar))
        // A missing work time or hotline is formatted as an empty string.
        findViewById<TextView>(R.id.acsc_work_time).text = getString(R.string.csc_work_time, info.work_time ?: "")
        findViewById<TextView>(R.id.acsc_hotline).text = getString(R.string.csc_hotline, info.hotline ?: "")
    }

    private fun sendText() {
        // Spaces alone count as empty and send nothing.
        val text = findViewById<EditText>(R.id.acsc_input).text.toString().trim()
        if (text.isEmpty()) {
            ToastUtil.show(R.string.csc_input_empty)
            return
        }
        // The trimmed text is what gets sent. The input box is cleared only when sendSuccessLive
        // reports the send.
        viewModel.sendChatMessage(ChatDataParms(message_type = "text", text = text))
    }

    /**
     * The dialog gets half the screen height and the page size. Its load-more callback shows the
     * dialog's loading state and asks for the next order page, whose reply arrives through
     * orderListLive.
     */
    private fun showSendOrderDialog() {
        // A copy, because the dialog adds the later pages to the list it is given.
        sendOrderDialog = SendOrderDialog(
            this, ArrayList(viewModel.orderList), ORDER_PAGE_SIZE, DisplayUtil.getScreenSize().y / 2,
            { sendOrder(it) }
        ) {
            sendOrderDialog?.setLoading(true)
            // Example: after the first page, orderPage goes from 1 to 2, and page 2 reaches
            // appendOrders.
            viewModel.orderPage++
            viewModel.loadOrderList(false)
        }
        sendOrderDialog?.showDialog()
    }

    private fun sendOrder(order: ChatOrderListBean) {
        // The view model shows an order card's picture from url_src.
        viewModel.sendChatMessage(
            ChatDataParms(
                message_type = "order", url_src = order.image_path, order_no = order.order_no,
                order_no_str = order.order_no_str, total_goods = order.total_goods, amount = order.amount
            )
        )
    }

    /**
     * Called with the upload's reply, so the message carries the server's url, url_src, name and
     * size rather than the picked uri.
     */
    private fun sendImage(picture: UscUploadPictureBean) {
        viewModel.sendChatMessage(
            ChatDataParms(
                message_type = "images", url = picture.url, url_src = picture.url_src,
                file_name = picture.file_name, file_size = picture.file_size
            )
        )
    }

    /** Opens the chat's pictures as a gallery, at the one tapped in row [position]. */
    private fun openImage(position: Int) {
        val bundle = Bundle()
        bundle.putStringArrayList("imgPaths", viewModel.imageList)
        // Example: the row holding the chat's third picture maps to index 2, and the gallery opens
        // there. A file not in the map opens at 0.
        bundle.putInt("position", viewModel.imageIndexMap[messages[position].file_message] ?: 0)
        openActivity(BigImageActivity::class.java, bundle)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showMessages() {
        messages.clear()
        messages.addAll(viewModel.messageList)
        // A full refresh, because the new copy may differ anywhere from the last one.
        adapter.notifyDataSetChanged()
    }

    private fun showLatest() {
        showMessages()
        scrollTo(adapter.itemCount - 1)
    }

    private fun scrollTo(position: Int) {
        // An empty list gives itemCount - 1 = -1, which is skipped.
        if (position >= 0) findViewById<RecyclerView>(R.id.acsc_recycler_view).scrollToPosition(position)
    }

    companion object {
        /** The view model asks for orders in pages of this size; a full page means more may follow. */
        private const val ORDER_PAGE_SIZE = 20
    }
}
