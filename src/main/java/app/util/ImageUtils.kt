/*
 * Decodes content-URI images into bitmaps, downsampling large ones, and rescales bitmaps.
 * decodeSampledBitmap reads only the bounds first, then either hands off to decodeBitmap or
 * decodes again with a sample size.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.zenbevel.library.App

object ImageUtils {

    fun decodeSampledBitmap(uri: Uri, targetSize: Int? = 1400): Bitmap {
        var inputStream = App.context.contentResolver.openInputStream(uri)
        val outOptions = BitmapFactory.Options()
        outOptions.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, outOptions)
        // The bounds pass consumes the stream, so a fresh one is opened for the real decode below.
        inputStream?.close()

        // Images within 1400px on both sides are decoded without sampling
        if (outOptions.outHeight <= 1400 && outOptions.outWidth <= 1400) {
            return decodeBitmap(uri)
        }
        // Divides the longer side by targetSize; for example, 4000x3000 with 1400 gives 4000 /
        // 1400 = 2.
        val simpleSize: Int = when {
            outOptions.outWidth > outOptions.outHeight -> outOptions.outWidth / targetSize!!
            else -> outOptions.outHeight / targetSize!!
        }

        outOptions.inJustDecodeBounds = false
        outOptions.inSampleSize = simpleSize
        inputStream = App.context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(inputStream, null, outOptions)
        inputStream!!.close()
        return bitmap!!
    }

    /**
     * Stretches to exactly newWidth x newHeight with separate x and y factors, so the aspect ratio
     * changes unless they match; filtering is on.
     */
    fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val scaleWidth: Float = newWidth / bitmap.width.toFloat()
        val scaleHeight: Float = newHeight / bitmap.height.toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }


    fun decodeBitmap(uri: Uri): Bitmap {
        val decoderResultSet = BitmapFactory.decodeStream(App.context.contentResolver.openInputStream(uri))
        return decoderResultSet
    }

}
