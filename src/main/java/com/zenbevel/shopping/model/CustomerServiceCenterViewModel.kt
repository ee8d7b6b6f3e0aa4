/*
 * Backs a customer-service chat screen: it fetches chat info, order pages and message pages
 * through ShoppingApi on background threads and reports outcomes through LiveData flags. Messages
 * are kept in messageList, and msgTags drops any message whose tag was already seen; prepend
 * places an older page in front, and append adds newer messages at the end. Both rebuild imageList
 * and imageIndexMap so image URLs map to indexes in imageList. Every edit to these shared lists
 * runs under messageLock. loadLatest re-arms a 30-second poll on the main Handler after each
 * reply, reloadCurrentPage arms it when page 1 loads, and onCleared cancels it.
 */
package com.zenbevel.shopping.model

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ChatMessagesInfoBean
import com.zenbevel.shopping.bean.ChatOrderListBean
import com.zenbevel.shopping.bean.CustomerServiceCenterBean
import com.zenbevel.shopping.bean.UscUploadPictureBean
import com.zenbevel.shopping.bean.parms.ChatDataParms
import util.Logger
import app.util.ToastUtil

class CustomerServiceCenterViewModel : BaseViewModel<ShoppingApi>() {

    var chatInfo: ChatMessagesInfoBean? = null
    val listUpdatedLive by lazy { MutableLiveData(false) }
    val newMessagesLive by lazy { MutableLiveData(false) }
    val errorLive by lazy { MutableLiveData(false) }
    val sendSuccessLive by lazy { MutableLiveData(false) }
    val emptyLive by lazy { MutableLiveData(false) }
    val orderListLive by lazy { MutableLiveData<List<ChatOrderListBean>>() }
    val hasMoreLive by lazy { MutableLiveData(false) }
    val chatInfoLoaded by lazy { MutableLiveData(false) }
    val uploadProgressLive by lazy { MutableLiveData<Int>() }
    val uploadResultLive by lazy { MutableLiveData<UscUploadPictureBean>() }

    val messageList by lazy { ArrayList<CustomerServiceCenterBean>() }
    val imageList by lazy { ArrayList<String>() }
    val imageIndexMap by lazy { HashMap<String, Int>() }
    val orderList by lazy { ArrayList<ChatOrderListBean>() }
    val msgTags by lazy { ArrayList<Long>() }
    /**
     * Guards messageList, msgTags, imageList and imageIndexMap, which both network callbacks and
     * sendMessage modify.
     */
    private val messageLock = Any()

    /**
     * Set by prepend to the index of the last item of the block it just inserted at the front;
     * reloadCurrentPage resets it to -1, so it stays -1 when a reload adds nothing.
     */
    var newestIndex = -1
        private set
    var loadPage = 1
    var orderPage = 1
    private var pageSize = 20
    private var latestPageSize = 20
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Self-rescheduling poll: loadLatest posts this runnable again after every reply, so the poll
     * continues until onCleared removes it.
     */
    private val refreshTask = Runnable { loadLatest() }
    var lastMessageType = ""
        private set

    /**
     * With silent set, the loading indicator and the hasMoreLive signal are both skipped; only
     * chatInfo and chatInfoLoaded are updated.
     */
    fun loadChatInfo(silent: Boolean) {
        if (!silent) loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().getChatInfo(), { error ->
            if (!silent) loadingLiveData.postValue(false)
            ToastUtil.show(error)
        }, { data ->
            data.data?.let {
                chatInfo = it
                chatInfoLoaded.postValue(true)
                if (!silent) hasMoreLive.postValue(true)
            }
            if (!silent) loadingLiveData.postValue(false)
        })
    }

    /**
     * Only page 1 replaces the cached orderList; replies for later pages are posted through
     * orderListLive and are not stored in orderList.
     */
    fun loadOrderList(silent: Boolean) {
        if (!silent) loadingLiveData.postValue(true)
        val params = mapOf("page" to orderPage.toString(), "pageSize" to pageSize.toString())
        httpResponseInSonThread(createApi().listChatOrders(params), { error ->
            if (!silent) loadingLiveData.postValue(false)
            ToastUtil.show(error)
        }, { data ->
            data.data?.let { result ->
                if (orderPage == 1) {
                    orderList.clear()
                    orderList.addAll(result)
                }
                if (!silent && orderPage > 1) orderListLive.postValue(result) else if (!silent) emptyLive.postValue(true)
            }
            if (!silent) loadingLiveData.postValue(false)
        })
    }

    /**
     * Always requests page 1 and hands the result to append, which drops messages whose tag is
     * already known, so repeated polls do not duplicate messages.
     */
    fun loadLatest() {
        val params = mapOf("page" to "1", "pageSize" to latestPageSize.toString())
        // Poll again after 30 seconds, whether or not the request succeeded
        httpResponseInSonThread(createApi().listCustomerService(params), { _ ->
            mainHandler.removeCallbacks(refreshTask)
            mainHandler.postDelayed(refreshTask, 30000)
        }, { data ->
            data.data?.let { append(it) }
            mainHandler.removeCallbacks(refreshTask)
            mainHandler.postDelayed(refreshTask, 30000)
        })
    }

    fun reloadCurrentPage() {
        loadingLiveData.postValue(true)
        // Cleared first so observers can tell whether this page contributed anything new.
        newestIndex = -1
        val params = mapOf("page" to loadPage.toString(), "pageSize" to latestPageSize.toString())
        httpResponseInSonThread(createApi().listCustomerService(params), { error ->
            loadingLiveData.postValue(false)
            errorLive.postValue(true)
            ToastUtil.show(error)
        }, { data ->
            data.data?.let {
                prepend(it)
                // Polling starts only from the first page; loading older pages does not reschedule
                // it.
                if (loadPage == 1) {
                    mainHandler.removeCallbacks(refreshTask)
                    mainHandler.postDelayed(refreshTask, 30000)
                }
            }
            loadingLiveData.postValue(false)
        })
    }

    /**
     * The server's returned bean is completed locally by sendMessage from the same parms, so the
     * sent message appears without waiting for the next poll.
     */
    fun sendChatMessage(parms: ChatDataParms) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().saveChatMessage(parms), { error ->
            loadingLiveData.postValue(false)
            ToastUtil.show(error)
        }, { data ->
            data.data?.let { sendMessage(it, parms) }
            loadingLiveData.postValue(false)
        })
    }

    fun sendMessage(bean: CustomerServiceCenterBean, message: ChatDataParms) {
        synchronized(messageLock) {
            // Recording the tag here makes the next poll skip this message when the server echoes
            // it back; a null msg_tag throws.
            msgTags.add(bean.msg_tag!!)
            bean.is_right = 1
            if (message.message_type == "text") {
                bean.message_type = "text"
                bean.text_message = message.text
            } else if (message.message_type == "images") {
                bean.message_type = "images"
                bean.file_message = message.url_src
                imageList.add(bean.file_message ?: "")
                // The image was just appended, so its index is the new last position, e.g. size 4
                // after adding gives index 3.
                imageIndexMap[bean.file_message ?: ""] = imageList.size - 1
            } else {
                bean.message_type = "order"
                bean.image_path = message.url_src
                bean.order_no_str = message.order_no_str
                bean.order_no = message.order_no
                bean.total_goods = message.total_goods
                bean.amount = message.amount
            }
            lastMessageType = bean.message_type!!
            messageList.add(bean)
            sendSuccessLive.postValue(true)
        }
    }

    /**
     * Used for paging older history: new items are reversed and placed before the existing list.
     */
    fun prepend(list: List<CustomerServiceCenterBean>) {
        synchronized(messageLock) {
            var setted = false
            val tempList = ArrayList<CustomerServiceCenterBean>()
            val imgs = ArrayList<String>()
            for (item in list) {
                if (msgTags.contains(item.msg_tag)) continue
                msgTags.add(item.msg_tag!!)
                if (item.message_type == "images") imgs.add(item.file_message ?: "")
                tempList.add(item)
                setted = true
            }
            if (setted) {
                // Computed before reversing: for a server list [a, b, c] the front becomes [c, b,
                // a], and newestIndex 2 points at a, the first item the server returned.
                newestIndex = tempList.size - 1
                tempList.reverse()
                tempList.addAll(messageList)
                messageList.clear()
                messageList.addAll(tempList)
                listUpdatedLive.postValue(true)
                if (imgs.isNotEmpty()) {
                    // Same flip as the messages, so images keep the same relative order as
                    // messageList, followed by the previously known images.
                    imgs.reverse()
                    imgs.addAll(imageList)
                    imageList.clear()
                    imageList.addAll(imgs)
                    imageIndexMap.clear()
                    // imgs now holds the same contents as imageList, so each URL is mapped to its
                    // new position; a URL that appears twice keeps its last index.
                    for (i in imageList.indices) {
                        imageIndexMap[imgs[i]] = i
                    }
                }
            }
        }
    }

    /**
     * Used for polling: new items are reversed and added after the existing messages.
     */
    fun append(list: List<CustomerServiceCenterBean>) {
        synchronized(messageLock) {
            var setted = false
            val tempList = ArrayList<CustomerServiceCenterBean>()
            val imgs = ArrayList<String>()
            for (item in list) {
                if (msgTags.contains(item.msg_tag)) continue
                msgTags.add(item.msg_tag!!)
                if (item.message_type == "images") imgs.add(item.file_message ?: "")
                tempList.add(item)
                setted = true
            }
            if (setted) {
                tempList.reverse()
                messageList.addAll(tempList)
                newMessagesLive.postValue(true)
                if (imgs.isNotEmpty()) {
                    imgs.reverse()
                    // Old images go first and the new ones after them, e.g. old [x, y] plus new
                    // [p, q] from the server becomes [x, y, q, p].
                    imgs.addAll(0, imageList)
                    imageList.clear()
                    imageList.addAll(imgs)
                    imageIndexMap.clear()
                    for (i in imageList.indices) {
                        imageIndexMap[imgs[i]] = i
                    }
                }
            }
        }
    }

    fun uploadImage(uri: Uri) {
        launchSonThread({
            loadingLiveData.postValue(true)
            // The base URL comes from the shop.baseUrl system property, with a fixed default when
            // the property is unset.
            uploadFile(uri, System.getProperty("shop.baseUrl", "https://shop.example/"), ShoppingApi::class.java, { httpAPI, builder, responseCallback ->
                httpAPI.uploadChatImage(builder.build().parts).enqueue(responseCallback)
            }, { progress ->
                Logger.log("上传进度是：$progress")
                uploadProgressLive.postValue(progress)
            }, { data ->
                try {
                    // A reply that is not a success shows the server message if there is one; an
                    // exception while reading the reply shows the generic upload-failed text.
                    if (data.success()) {
                        uploadResultLive.postValue(data.data)
                    } else {
                        data.message?.let { ToastUtil.show(it) }
                    }
                } catch (e: Exception) {
                    ToastUtil.show(R.string.uploading_failed)
                }
                loadingLiveData.postValue(false)
            }, { error ->
                ToastUtil.show(error)
                loadingLiveData.postValue(false)
            })
        }, {
            // Failure handler for launchSonThread itself; it clears the loading state set at the
            // start of the block.
            loadingLiveData.postValue(false)
            ToastUtil.show(getString(R.string.uploading_failed))
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the polling loop so no refreshTask runs after the ViewModel is gone.
        mainHandler.removeCallbacks(refreshTask)
    }

}
