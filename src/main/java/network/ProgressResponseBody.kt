/*
 * Counts the bytes read from a download body and calls onProgress only when the whole percent
 * changes. The counting source is built once, lazily, so every source() call shares one count.
 */
package network

import app.network.Callback2
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a downloaded body and reports each percent read to the callback.
 */
class ProgressResponseBody(private val body: ResponseBody?, private val callback: Callback2<*>) : ResponseBody() {

    private val source: BufferedSource by lazy {
        val total = contentLength()
        var read = 0L
        var percent = -1
        // A null body makes the first source() call throw; in that case contentType gives null and
        // contentLength gives -1.
        object : ForwardingSource(body!!.source()) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val count = super.read(sink, byteCount)
                // read returns -1 at the end of the stream. That is not added, and since the
                // percent does not change, no call follows.
                if (count > 0) read += count
                val now = if (total > 0) (100 * read / total).toInt() else 0
                if (now != percent) {
                    percent = now
                    callback.onProgress(total, read, now)
                }
                return count
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body?.contentType()

    override fun contentLength(): Long = body?.contentLength() ?: -1

    override fun source(): BufferedSource = source
}
