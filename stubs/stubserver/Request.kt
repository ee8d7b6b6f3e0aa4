/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the request as handlers see it: query, headers, JSON body, multipart parts and caller.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/**
 * One part of a multipart/form-data body (the app's picture uploads).
 */
class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)

/**
 * What a handler gets. The app sends `Map<String, String>` bodies and beans as JSON objects, so
 * [body] is always an object (empty when there is none or it is not JSON).
 */
class Request(
    val method: String,
    /** Relative, without the leading slash, e.g. "login/index". */
    val path: String,
    /** Query parameters, first value of each. */
    val query: Map<String, String>,
    /** Header names in lower case, first value of each. */
    val headers: Map<String, String>,
    val body: JsonObject,
    val parts: List<Part>,
    /** "http://<Host header>/", so returned URLs point where the client reached us; null without Host. */
    val base: String?
) {
    /**
     * The token from "Authorization: Bearer <token>". Logged-out calls send an empty one or a
     * placeholder; those find no user, so they count as no user.
     */
    val token: String? = headers["authorization"]?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    /** The caller, from [token]; null if none or unknown. Set by the server before the handler runs. */
    var user: User? = null
        internal set

    fun header(name: String): String? = headers[name.lowercase()]

    /** A body field as a string ("" when missing or null); the app sends numbers as strings anyway. */
    fun str(name: String): String {
        val e = body.get(name) ?: return ""
        return when {
            e.isJsonNull -> ""
            e.isJsonPrimitive -> e.asString
            else -> e.toString()
        }
    }

    /** The body read as a class of the group's own, for bodies that are beans with nested objects. */
    fun <T> bodyAs(type: Class<T>): T = shopGson.fromJson(body, type)

    /** The multipart part named [name], or null. */
    fun part(name: String): Part? = parts.firstOrNull { it.name == name }

    companion object {
        /** Reads the whole exchange (body included) into a Request, without its [user]. */
        fun read(exchange: HttpExchange, path: String): Request {
            val headers = HashMap<String, String>()
            exchange.requestHeaders.forEach { (k, v) -> if (v.isNotEmpty()) headers[k.lowercase()] = v[0] }
            val bytes = exchange.requestBody.use { it.readBytes() }
            val type = headers["content-type"] ?: ""
            var body = JsonObject()
            var parts = emptyList<Part>()
            if (type.startsWith("multipart/", ignoreCase = true)) {
                parts = parseMultipart(bytes, boundaryOf(type))
            } else if (bytes.isNotEmpty()) {
                body = try {
                    JsonParser.parseString(String(bytes, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                } catch (e: Exception) {
                    JsonObject()
                }
            }
            return Request(
                method = exchange.requestMethod.uppercase(),
                path = path,
                query = parseQuery(exchange.requestURI.rawQuery),
                headers = headers,
                body = body,
                parts = parts,
                base = headers["host"]?.let { "http://$it/" }
            )
        }

        /** "a=1&b=x%20y" → {a=1, b=x y}; empty pieces (Retrofit's "filter-goods?&…") are skipped. */
        private fun parseQuery(raw: String?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = if ('=' in pair) URLDecoder.decode(pair.substringAfter('='), "UTF-8") else ""
                map.putIfAbsent(name, value)
            }
            return map
        }

        private fun boundaryOf(contentType: String): String =
            contentType.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
                ?.substringAfter('=')?.trim('"') ?: ""

        /**
         * Splits a multipart body at "--boundary" lines. Each part is its header lines, a blank line,
         * then its bytes up to the CRLF before the next boundary.
         */
        private fun parseMultipart(bytes: ByteArray, boundary: String): List<Part> {
            if (boundary.isEmpty()) return emptyList()
            val parts = ArrayList<Part>()
            val delimiter = ("--$boundary").toByteArray(Charsets.ISO_8859_1)
            val nextDelimiter = ("\r\n--$boundary").toByteArray(Charsets.ISO_8859_1)
            val blankLine = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
            var pos = indexOf(bytes, delimiter, 0)
            if (pos < 0) return parts
            pos += delimiter.size
            // After each boundary: "--" ends the body, otherwise CRLF and the next part.
            while (pos + 1 < bytes.size && !(bytes[pos] == '-'.code.toByte() && bytes[pos + 1] == '-'.code.toByte())) {
                val headerStart = pos + 2
                val headerEnd = indexOf(bytes, blankLine, headerStart)
                if (headerEnd < 0) break
                val end = indexOf(bytes, nextDelimiter, headerEnd + 4)
                if (end < 0) break
                val partHeaders = String(bytes, headerStart, headerEnd - headerStart, Charsets.UTF_8).split("\r\n")
                val disposition = partHeaders.firstOrNull { it.startsWith("content-disposition:", ignoreCase = true) } ?: ""
                val contentType = partHeaders.firstOrNull { it.startsWith("content-type:", ignoreCase = true) }
                    ?.substringAfter(':')?.trim()
                parts += Part(
                    name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition.substringAfter(':'))?.groupValues?.get(1) ?: "",
                    filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
                    contentType = contentType,
                    bytes = bytes.copyOfRange(headerEnd + 4, end)
                )
                pos = end + nextDelimiter.size
            }
            return parts
        }

        private fun indexOf(bytes: ByteArray, what: ByteArray, from: Int): Int {
            var i = from
            while (i <= bytes.size - what.size) {
                var j = 0
                while (j < what.size && bytes[i + j] == what[j]) j++
                if (j == what.size) return i
                i++
            }
            return -1
        }
    }
}
