/*
 * Formats counts with a plural s and parses timestamps into Date.
 */
package com.tellevio.herogram.utils

import java.text.SimpleDateFormat
import java.util.Date

fun String.withCount(value: Long): String {
    // Only exactly 1 stays singular: "view".withCount(1) gives "1 view", while 0 gives "0 views".
    return "$value ${this}${if (value == 1L) "" else "s"}"
}

fun String.withCount(value: Int): String {
    return withCount(value = value.toLong())
}

fun String.toDate(): Date? {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    return format.parse(this)
}
