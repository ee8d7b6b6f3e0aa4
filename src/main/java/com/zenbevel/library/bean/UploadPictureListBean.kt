/*
 * Describes one uploaded file: its name, size as a Long, type, URL, path and delete details, all
 * required.
 */
package com.zenbevel.library.bean

data class UploadPictureListBean(val file_name: String,
                                 val file_size: Long, val file_type: String,
                                 val url: String,
                                 val deleteUrl: String,
                                 val deleteType: String,
                                 val file_path: String)
