package popup

import androidx.annotation.DrawableRes

/**
 * item数据model
 */
data class WPopupModel(
    var text: String,
    @DrawableRes
    var imgRes: Int = -1,
    var switchText: String = "",
    @DrawableRes
    var switchImgRes: Int = -1,
    var tag: Any? = null
)
