/*
 * Formats dates either as elapsed time relative to now or with a SimpleDateFormat pattern in the
 * default locale.
 */
package com.tellevio.herogram.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.agoString(): String {
    val date = Date()

    val diff = (date.time - this.time) / 1000 // in seconds

    // A future date gives a negative diff and lands here; each larger unit truncates by integer
    // division, so 7,300 seconds gives 121 minutes, then 2 hours.
    if (diff < 60) {
        return intervalStr(diff, "sec")
    }

    val diffInMin = diff / 60

    if (diffInMin < 60) {
        return intervalStr(diffInMin, "min")
    }

    val diffInHours = diffInMin / 60

    if (diffInHours < 24) {
        return intervalStr(diffInHours, "hour")
    }

    val diffInDays = diffInHours / 24

    return intervalStr(diffInDays, "day")
}

private fun intervalStr(value: Long, name: String): String {
    return "${name.withCount(value)} ago"
}

fun Date.format(format: String): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}
