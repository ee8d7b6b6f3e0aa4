/*
 * Runs the customer-service chat screen against the test server's chat store for the seeded
 * mobile. The screen is opened exactly as the My page opens it, and the test waits for the history
 * to arrive before each check. Messages are seeded on the server side with server.chat.receive or
 * through the API, and the user acts on the screen. Each test then compares what the list shows
 * with what the server stored. rows and shown read only the rows the RecyclerView has laid out, so
 * they see the screen, not the adapter's data. The last test follows the view model's handler to
 * check that polling runs and that closing the screen stops it.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.network.ApiClient
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import com.zenbevel.shopping.adapter.SendOrderDialogAdapter
import com.zenbevel.shopping.bean.parms.ChatDataParms
import com.zenbevel.shopping.model.CustomerServiceCenterViewModel
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopping.api.ShoppingApi
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import javax.imageio.ImageIO

/** The customer-service chat, opened as the My page opens it: a plain intent, no extras. */
class CustomerServiceCenterActivytTest : ShopTest() {

    private val mobile = "13800138000"
    /**
     * Every history starts with this line. blankTextIsNotSent finds it alone on the server before
     * any user message, so it is stored for the user and is not only drawn.
     */
    private val greeting = "您好，欢迎咨询臻选商城客服，请问有什么可以帮您？"

    /** Opens the chat and waits until its history is on screen (it comes in one answer). */
    private fun open(): ActivityController<CustomerServiceCenterActivyt> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerServiceCenterActivyt::class.java)
        val controller = Robolectric.buildActivity(CustomerServiceCenterActivyt::class.java, intent).setup()
        waitUntil { shown(controller.get()).isNotEmpty() }
        return controller
    }

    /** The texts the user sees in the message list, top to bottom. */
    private fun shown(activity: Activity): List<String> = texts(activity.findViewById(R.id.acsc_recycler_view))

    /** The message rows laid out now, top to bottom. */
    private fun rows(activity: Activity): List<View> =
        activity.findViewById<RecyclerView>(R.id.acsc_recycler_view).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** Taps a view behind BackPressGuard, whose 500 ms window is app-wide: an earlier test's tap must be out of it. */
    private fun tapThrottled(view: View) {
        // The sleep is real time, not looper time, so every throttled tap costs half a second of
        // the run.
        Thread.sleep(500)
        view.performClick()
    }

    @Test
    fun historyShowsOldestFirstWithTheServiceInfo() {
        loginAs()
        server.chat.receive(mobile, "您的订单已发货")
        val activity = open().get()
        // The service info can arrive apart from the history, so both are waited on before either
        // is read.
        waitUntil { "您的订单已发货" in shown(activity) && activity.findViewById<TextView>(R.id.acsc_work_time).text.isNotEmpty() }
        // indexOf gives -1 for a missing text, which would make this check wrong, so the wait
        // above must have seen both texts first.
        assertTrue(shown(activity).indexOf(greeting) < shown(activity).indexOf("您的订单已发货"))
        assertEquals("工作时间：周一至周日 09:00-21:00", activity.findViewById<TextView>(R.id.acsc_work_time).text.toString())
        assertEquals("客服热线：400-800-1234", activity.findViewById<TextView>(R.id.acsc_hotline).text.toString())
    }

    @Test
    fun sentTextShowsAndStaysAfterReopening() {
        loginAs()
        val controller = open()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.acsc_input).setText("请问什么时候发货？")
        activity.findViewById<View>(R.id.acsc_send).performClick()
        waitUntil { "请问什么时候发货？" in shown(activity) }
        assertEquals("", activity.findViewById<EditText>(R.id.acsc_input).text.toString())
        // The server holds the greeting and the sent text in that order, which shows the send
        // reached the store and was not only added on screen.
        assertEquals(listOf(greeting, "请问什么时候发货？"), server.chat.texts(mobile))

        // The first screen is destroyed and a fresh one is opened, so the text can only come back
        // from the server's history.
        controller.pause().stop().destroy()
        val again = open().get()
        waitUntil { "请问什么时候发货？" in shown(again) }
    }

    @Test
    fun blankTextIsNotSent() {
        loginAs()
        val activity = open().get()
        activity.findViewById<EditText>(R.id.acsc_input).setText("   ")
        activity.findViewById<View>(R.id.acsc_send).performClick()
        // Idling is used instead of waitUntil, because a refused send leaves no later state to
        // wait for.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(greeting), server.chat.texts(mobile))
    }

    @Test
    fun orderPickedInTheDialogIsSentAsACard() {
        loginAs()
        val activity = open().get()
        activity.findViewById<View>(R.id.acsc_send_order).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<SwipeRecyclerView>(R.id.dlo_recycler_view)
        // Each of the user's orders once.
        assertEquals(server.orders.orderNos(mobile), (list.originAdapter as SendOrderDialogAdapter).list.map { it.order_no })
        // The first order is picked. Its card must then show the order number, the goods count and
        // the amount in the chat.
        val order = (list.originAdapter as SendOrderDialogAdapter).list[0]
        tapThrottled(list.getChildAt(0).findViewById(R.id.iso_btn))
        waitUntil { "订单号：${order.order_no}" in shown(activity) }
        assertTrue("${order.total_goods} ${order.amount}" in shown(activity))
        assertFalse(dialog.isShowing)
        // The server stores the card as the bare order number.
        assertEquals(order.order_no, server.chat.texts(mobile).last())
    }

    @Test
    fun pickedPictureIsUploadedAndShown() {
        loginAs()
        val activity = open().get()
        activity.findViewById<View>(R.id.acsc_send_image).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)

        val file = File(activity.cacheDir, "photo.png")
        // A real 8×8 PNG gives the upload decodable bytes. The content URI serves them through the
        // shadow resolver, as a gallery picker's answer would.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        // Handing back RESULT_OK with the URI as data plays the picker's reply to the request
        // checked above.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Two stored texts mean the greeting plus the picture's URL.
        waitUntil { server.chat.texts(mobile).size == 2 }
        val url = server.chat.texts(mobile).last()
        // The part of the URL after /files/ names the upload on the server, and that upload must
        // exist.
        assertNotNull(server.upload(url.substringAfter("/files/")))
        waitUntil { rows(activity).any { it.findViewById<View>(R.id.icsc_me_img_layout)?.isShown == true } }
    }

    @Test
    fun tappedPictureOpensTheGalleryAtIt() {
        loginAs()
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        val urls = listOf("a.png", "b.png").map { server.baseUrl + "files/chat/" + it }
        // Both pictures are saved as images messages through the API before the screen opens, so
        // they arrive with the history.
        urls.forEach { api.saveChatMessage(ChatDataParms(message_type = "images", url_src = it)).execute() }
        val activity = open().get()
        // History comes oldest first, so the last visible image row is the second picture, b.png.
        val second = rows(activity).last { it.findViewById<View>(R.id.icsc_me_img)?.isShown == true }
        tapThrottled(second.findViewById(R.id.icsc_me_img))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BigImageActivity::class.java.name, started.component!!.className)
        val paths = started.getStringArrayListExtra("imgPaths")!!
        // The paths are compared as sets because their order is not fixed. position must then
        // point at b.png in whatever order was sent.
        assertEquals(urls.toSet(), paths.toSet())
        val position = started.getIntExtra("position", -1)
        assertEquals(urls[1], paths[position])
        val gallery = Robolectric.buildActivity(BigImageActivity::class.java, started).setup().get()
        assertEquals(position, gallery.findViewById<ViewPager>(R.id.abi_vp).currentItem)
    }

    @Test
    fun pollBringsInNewMessagesUntilTheScreenCloses() {
        loginAs()
        val controller = open()
        val activity = controller.get()
        // A pending message with what = 0 on the view model's mainHandler marks the next poll as
        // scheduled.
        val poll = ViewModelProvider(activity).get(CustomerServiceCenterViewModel::class.java).mainHandler
        waitUntil { poll.hasMessages(0) }
        server.chat.receive(mobile, "已为您加急处理")
        // Moving the looper clock 30 s ahead runs the scheduled poll, which fetches the message
        // the server just received.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitUntil { "已为您加急处理" in shown(activity) }

        // After a poll the next one is scheduled again. Only destroying the screen leaves the
        // handler empty.
        waitUntil { poll.hasMessages(0) }
        controller.pause().stop().destroy()
        assertFalse(poll.hasMessages(0))
    }
}
