package com.zenbevel.library.utils.img

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import app.util.AppDirectories
import crop.CropRequest

/**
 * Crops a picture through the system's crop action into a new file of the app's own and returns
 * that file's Uri. The callers always upload what comes back, so where no app answers the crop
 * action, or the crop is cancelled, the picture comes back as it is.
 */
class CropImage : ActivityResultContract<CropRequest, Uri>() {

    // Held by the class rather than the instance, since the screen that asked for the crop may
    // be recreated, with a new contract, before the result arrives.
    private companion object {
        private lateinit var source: Uri
        private lateinit var cropped: Uri
    }

    override fun createIntent(context: Context, input: CropRequest): Intent {
        source = input.uri
        val file = AppDirectories.createFile(AppDirectories.bitmapDirectory, "crop_${System.currentTimeMillis()}.jpg")
        cropped = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        return cropIntent(input).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, cropped)
            // The grant flags cover the data and the clip, so the crop app may read the picture
            // and write the new file.
            clipData = ClipData.newRawUri("", cropped)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    override fun getSynchronousResult(context: Context, input: CropRequest): SynchronousResult<Uri>? =
        if (cropIntent(input).resolveActivity(context.packageManager) == null) SynchronousResult(input.uri) else null

    override fun parseResult(resultCode: Int, intent: Intent?): Uri =
        if (resultCode == Activity.RESULT_OK) cropped else source

    private fun cropIntent(input: CropRequest) = Intent("com.android.camera.action.CROP").apply {
        setDataAndType(input.uri, "image/*")
        putExtra("crop", "true")
        putExtra("scale", true)
        putExtra("return-data", false)
        putExtra("outputFormat", "JPEG")
        if (input.x > 0 && input.y > 0) {
            putExtra("aspectX", input.x)
            putExtra("aspectY", input.y)
        }
    }
}
