package com.zenbevel.library.utils.img

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import app.util.AppDirectories
import com.zenbevel.library.App
import java.io.File

/**
 * Takes a photo through the camera app and returns its Uri, or null when none was taken. It is
 * launched with null: the photo goes to a new file in the app's bitmap folder, handed to the camera
 * through the FileProvider, since the camera app may not write to a plain file of this app.
 */
class TakeCameraUri : ActivityResultContract<Any?, Uri?>() {

    private var photoUri: Uri? = null

    override fun createIntent(context: Context, input: Any?): Intent {
        val file = AppDirectories.createFile(AppDirectories.bitmapDirectory, "camera_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        photoUri = uri
        // The platform turns EXTRA_OUTPUT of an image capture into a write grant for the camera app.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
    }

    /**
     * A screen recreated while the camera was open (rotation, process reclaim) gets the result in a
     * new instance without photoUri; the photo is then the newest camera file createIntent made.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) photoUri ?: lastPhotoUri() else null

    private fun lastPhotoUri(): Uri? = File(AppDirectories.bitmapDirectory).listFiles { f -> f.name.startsWith("camera_") }
        ?.maxByOrNull { it.name }?.let { FileProvider.getUriForFile(App.context, App.context.packageName + ".provider", it) }
}
