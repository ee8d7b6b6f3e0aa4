package crop

import android.net.Uri

/**
 * A picture to crop and the aspect ratio of the frame, [x] : [y]; 0 for either leaves the frame
 * free.
 */
data class CropRequest(val uri: Uri, val x: Int, val y: Int)
