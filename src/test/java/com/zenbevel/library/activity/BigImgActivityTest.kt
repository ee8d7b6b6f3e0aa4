/*
 * Starts BigImgActivity with a title and the stub server's image URL. It then checks the title
 * text and that the photo view ends up showing the downloaded picture.
 */
package com.zenbevel.library.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.zenbevel.library.R
import com.zenbevel.library.utils.photoview.PhotoView
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.FileRoutes

/** The big picture screen with the title and image path it is given. */
class BigImgActivityTest : ShopTest() {

    @Test
    fun showsTheImageAndItsTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BigImgActivity::class.java)
            .putExtra("title", "商品图片").putExtra("imgPath", server.fileUrl("goods-1.png"))
        val activity = Robolectric.buildActivity(BigImgActivity::class.java, intent).setup().get()
        assertEquals("商品图片", activity.findViewById<TextViewCusFont>(R.id.ait_title_content).text.toString())
        val view = activity.findViewById<PhotoView>(R.id.abil_iv)
        // the server's picture, not the placeholder
        val colour = FileRoutes.png("goods-1.png").let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(0, 0)
        // The expected colour is the top-left pixel of the PNG decoded from FileRoutes.png's
        // bytes. The wait ends once the view holds a bitmap with that colour at (0, 0).
        waitUntil { (view.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colour }
    }
}
