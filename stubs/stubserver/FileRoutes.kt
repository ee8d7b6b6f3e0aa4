/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file serves the static content: placeholder images, PDFs and APKs made in code, uploaded
 * files, and the two H5 pages the app opens in a WebView.
 */
package stubserver

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * GET files/<name> and the H5 pages. Any .png or .jpg name is a solid placeholder picture (colour from
 * the name, so different images differ), any .pdf a one-page PDF, any .apk a fixed-size file of
 * bytes from the name; files/upload/<id>.<ext> are the uploads kept by [ShopServer.storeUpload].
 * Range requests get 206, as the app's apk download resumes and appends.
 */
class FileRoutes(server: ShopServer) : RouteGroup(server) {
    /** Body bytes after which the next file answer breaks off; null: it is sent whole. */
    private var dropAfter: Int? = null

    override fun reset() {
        dropAfter = null
    }

    /** Makes the next file answer break off after [bytes] bytes of its body, as a dropped connection does. */
    fun dropNextAfter(bytes: Int) = server.locked { dropAfter = bytes }

    override fun register() {
        server.route("GET", "files/") { req -> file(req) }
        server.route("GET", "h5/start/agreement") {
            page("用户协议", "欢迎使用本商城。注册或使用本应用即表示您已阅读并同意本协议。")
        }
        server.route("GET", "h5/start/privacy") {
            page("隐私政策", "我们仅收集提供服务所必需的信息，不会向第三方出售您的个人信息。")
        }
    }

    private fun file(req: Request): Reply {
        val name = req.path.removePrefix("files/")
        val ext = name.substringAfterLast('.', "").lowercase()
        val bytes: ByteArray
        val type: String
        if (name.startsWith("upload/")) {
            bytes = server.upload(name) ?: return notFound(name)
            type = when (ext) {
                "png" -> "image/png"
                "jpg", "jpeg" -> "image/jpeg"
                "pdf" -> "application/pdf"
                else -> "application/octet-stream"
            }
        } else when (ext) {
            // A .jpg name gets PNG bytes too: image loaders go by the bytes, not the name.
            "png", "jpg", "jpeg" -> { bytes = png(name); type = "image/png" }
            "pdf" -> { bytes = pdf(name); type = "application/pdf" }
            "apk" -> { bytes = apk(name); type = "application/vnd.android.package-archive" }
            else -> return notFound(name)
        }
        val reply = ranged(req.header("range"), bytes, type)
        val cut = dropAfter ?: return reply
        dropAfter = null
        return Reply(reply.status, reply.type, reply.bytes, reply.headers, minOf(cut, reply.bytes.size))
    }

    private fun notFound(name: String) = envelope(404, "404", "没有这个文件：$name", null)

    /**
     * The whole file, or for "Range: bytes=a-b", "bytes=a-" or "bytes=-n" that slice with 206 and
     * Content-Range (an end past the file is cut to its last byte); a start past the end is 416.
     */
    private fun ranged(range: String?, bytes: ByteArray, type: String): Reply {
        val size = bytes.size.toLong()
        val whole = Reply(200, type, bytes, mapOf("Accept-Ranges" to "bytes"))
        val m = range?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) } ?: return whole
        val (a, b) = m.destructured
        val start: Long
        val end: Long
        if (a.isEmpty()) {
            if (b.isEmpty()) return whole
            start = maxOf(0L, size - b.toLong())
            end = size - 1
        } else {
            start = a.toLong()
            end = if (b.isEmpty()) size - 1 else minOf(b.toLong(), size - 1)
        }
        if (start >= size || start > end) {
            return Reply(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */$size"))
        }
        return Reply(
            206, type, bytes.copyOfRange(start.toInt(), end.toInt() + 1),
            mapOf("Content-Range" to "bytes $start-$end/$size", "Accept-Ranges" to "bytes")
        )
    }

    private fun page(title: String, text: String) = Reply(
        200, "text/html; charset=utf-8",
        ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>$text</p></body></html>").toByteArray(Charsets.UTF_8)
    )

    companion object {
        /** A solid-colour 64×64 RGB PNG; the colour comes from [name]. */
        fun png(name: String, size: Int = 64): ByteArray {
            val h = name.hashCode()
            val rgb = byteArrayOf((80 + (h and 0x7f)).toByte(), (80 + (h shr 8 and 0x7f)).toByte(), (80 + (h shr 16 and 0x7f)).toByte())
            // Each row: filter byte 0, then the pixels.
            val row = ByteArray(1 + size * 3) { i -> if (i == 0) 0 else rgb[(i - 1) % 3] }
            val pixels = ByteArrayOutputStream()
            DeflaterOutputStream(pixels).use { z -> repeat(size) { z.write(row) } }
            val header = ByteArrayOutputStream()
            DataOutputStream(header).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
            val out = ByteArrayOutputStream()
            out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            chunk(out, "IHDR", header.toByteArray())
            chunk(out, "IDAT", pixels.toByteArray())
            chunk(out, "IEND", ByteArray(0))
            return out.toByteArray()
        }

        /** A PNG chunk: length, type, data, CRC of type and data. */
        private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
            val typeBytes = type.toByteArray(Charsets.ISO_8859_1)
            val crc = CRC32().apply { update(typeBytes); update(data) }
            DataOutputStream(out).apply { writeInt(data.size); write(typeBytes); write(data); writeInt(crc.value.toInt()) }
        }

        /**
         * A one-page A4 PDF showing the file name, with the xref offsets counted as it is written
         * (all ASCII, so characters are bytes).
         */
        fun pdf(name: String): ByteArray {
            val text = "Document " + name.filter { it in ' '..'~' && it !in "()\\" }
            val content = "BT /F1 18 Tf 72 770 Td ($text) Tj ET"
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length ${content.length} >>\nstream\n$content\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
            )
            val sb = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, obj -> sb.length.also { sb.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
            val xref = sb.length
            sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
            sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return sb.toString().toByteArray(Charsets.ISO_8859_1)
        }

        /** 256 KB of bytes from a generator seeded by [name]: the same name always gives the same file. */
        fun apk(name: String): ByteArray {
            var x = name.hashCode().toLong() or 1L
            return ByteArray(256 * 1024) {
                x = x * 6364136223846793005L + 1442695040888963407L
                (x ushr 56).toByte()
            }
        }
    }
}
