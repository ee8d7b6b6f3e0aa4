package com.zenbevel.library.bean

/**
 *图片上传
 */
data class UploadPictureBean(val files: List<UploadPictureListBean>,
                             val status: Boolean,
                             val msg: String,
                             val error: String
                             )
