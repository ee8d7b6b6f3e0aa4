/*
 * Builds folder paths under the app's external files directory, and offers helpers that save a
 * bitmap as a JPEG, create files and folders, and check whether a path exists. Every path field
 * except externalDirectory is computed once, on first access to the object, so the application
 * context must be ready by then. saveBitmap creates the folder it writes into before opening the
 * output stream.
 */
package app.util

import android.graphics.Bitmap
import com.zenbevel.library.App
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

object AppDirectories {

    val externalDirectory: String
        get() = App.context.getExternalFilesDir("")!!.absolutePath

    /**
     * Each of these paths is fixed at object initialisation from the externalDirectory value seen
     * then.
     */
    val pdfDirectory = externalDirectory + File.separator + "pdf"
    val bitmapDirectory = externalDirectory + File.separator + "bitmap"
    private val excelDirectory = externalDirectory + File.separator + "excel"
    private val logisticsExcelDirectory = externalDirectory + File.separator + "logistics_excel"
    private val searchDirectory = externalDirectory + File.separator + "search"
    private val fileDirectory = externalDirectory + File.separator + "file"
    private val remittanceDirectory = externalDirectory + File.separator + "remittance"
    private val temporaryDirectory = externalDirectory + File.separator + "temporary"

    val apkDirectory = externalDirectory + File.separator + "apk"
    val apkFileName = "app.apk"

    fun saveBitmap(bm: Bitmap): File? {
        val directory = bitmapDirectory
        // createDirectory calls mkdirs, which also creates the missing parent folders, so
        // bitmapDirectory exists after this call.
        if (!fileExists(directory)) {
            createDirectory(directory, "bitmap")
        }
        var bos: BufferedOutputStream? = null
        var file: File? = null
        try {
            // The file is named after the current time in milliseconds, so two saves in the same
            // millisecond target the same name.
            val newFile = File(directory + "/" + System.currentTimeMillis() + ".jpg")
            bos = BufferedOutputStream(FileOutputStream(newFile))
            // The bitmap is written as a JPEG at quality 80 of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            file = newFile
        } catch (e: Exception) {
            // the result stays null when saving fails
        } finally {
            // flush and close run even after a failed compress, but any exception they throw is
            // not caught and reaches the caller.
            if (bos != null) {
                bos.flush()
                bos.close()
            }
        }
        return file
    }


    /**
     * 创建文件
     */
    fun createFile(filePath: String, fileName: String): File {
        var file = File(filePath)
        // mkdirs creates every missing parent folder, and its result is not checked.
        if (!file.exists()) {
            file.mkdirs()
        }
        file = File(filePath, fileName)
        // An existing file is removed, so the caller always gets a new empty file; createNewFile
        // can throw an IOException.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }


    /**
     * 创建文件夹，若成功则返回创建文件夹的路径结果，若失败则返回NULL
     * @param mkdirPath 要createDirectory文件夹的路径
     * @param mkdirName 要createDirectory文件夹的名称
     * @return mkdirPath + File.separator + mkdirName
     */
    fun createDirectory(mkdirPath: String, mkdirName: String): String? {
        val file = File(mkdirPath, mkdirName)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The path is returned only if the folder exists after mkdirs; for example,
        // createDirectory("/a", "b") returns "/a/b", or null if "/a/b" could not be made.
        if (AppDirectories.fileExists(file.absolutePath)) {
            return file.absolutePath
        }
        return null
    }

    fun hasFile(filePath: String): Boolean {
        return File(filePath).exists()
    }

    fun fileExists(filePath: String): Boolean {
        return File(filePath).exists()
    }
}
