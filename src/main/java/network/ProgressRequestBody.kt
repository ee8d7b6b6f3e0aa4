/*
 * Counts the bytes an upload body writes through a forwarding sink, and calls onProgress only when
 * the whole percent changes.
 */
package network

import app.network.Callback2
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps an upload body and reports each percent written to the callback.
 */
class ProgressRequestBody(private val body: RequestBody, private val callback: Callback2<*>) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        var percent = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: okio.Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // Example: with 250 bytes in all, 100 written gives 40. An unknown length (-1)
                // keeps the percent at 0, so only one call is made.
                val now = if (total > 0) (100 * written / total).toInt() else 0
                if (now != percent) {
                    percent = now
                    callback.onProgress(total, written, now)
                }
            }
        }.buffer()
        body.writeTo(counting)
        // The counting sink is buffered, so the last bytes reach the real sink, and the 100
        // percent report is made, only on this flush.
        counting.flush()
    }
}
