/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file holds the small helpers the route groups share: money and time as the app's beans want
 * them, paging, and reading nested JSON bodies.
 */
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

/** Money as the beans' String fields carry it: a plain number with two decimals, e.g. "12.50". */
fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

/** "12.5" → 12.5; anything that is not a number counts as null. */
fun decimalOrNull(s: String?): BigDecimal? = s?.trim()?.takeIf { it.isNotEmpty() }?.let {
    try { BigDecimal(it) } catch (e: NumberFormatException) { null }
}

fun dec(s: String): BigDecimal = BigDecimal(s)

/** Time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
fun timeText(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

/** "yyyy-MM-dd" → the millis at that day's start, or null when it is not such a date. */
fun dayStart(text: String?): Long? = text?.trim()?.takeIf { it.isNotEmpty() }?.let {
    try { SimpleDateFormat("yyyy-MM-dd").apply { isLenient = false }.parse(it).time } catch (e: Exception) { null }
}

/** The millis at the start of the day holding [millis]. */
fun startOfDay(millis: Long): Long = dayStart(SimpleDateFormat("yyyy-MM-dd").format(Date(millis)))!!

const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/** Page [page] (from 1) of [size] items; a page or size below 1 counts as 1 and 20. */
fun <T> List<T>.page(page: Int, size: Int): List<T> {
    val p = if (page < 1) 1 else page
    val s = if (size < 1) 20 else size
    val from = (p - 1).toLong() * s
    if (from >= this.size) return emptyList()
    return subList(from.toInt(), minOf(this.size, from.toInt() + s))
}

/** A string or number field of a JSON object as text ("" when missing or null). */
fun JsonObject.text(name: String): String {
    val e = get(name) ?: return ""
    return when {
        e.isJsonNull -> ""
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }
}

/** An integer field, sent as a number or a numeric string; [default] otherwise. */
fun JsonObject.int(name: String, default: Int): Int = text(name).trim().toIntOrNull() ?: default

/** A nested object, or an empty one. */
fun JsonObject.obj(name: String): JsonObject = get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

/** A list of strings (numbers and strings alike); a missing key or a single value as a list of one. */
fun JsonObject.texts(name: String): List<String> {
    val e: JsonElement = get(name) ?: return emptyList()
    return when {
        e.isJsonArray -> (e as JsonArray).filter { it.isJsonPrimitive }.map { it.asString }
        e.isJsonPrimitive -> listOf(e.asString).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}

/** A query parameter, "" when absent. */
fun Request.q(name: String): String = query[name] ?: ""

/** The file extension of an upload's name, "jpg" when it has none. */
fun extensionOf(filename: String?): String =
    filename?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() && it.length <= 5 } ?: "jpg"
