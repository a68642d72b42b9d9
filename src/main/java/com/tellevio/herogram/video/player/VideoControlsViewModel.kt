package com.tellevio.herogram.video.player

/**
 * Splits seconds into minutes and zero-padded seconds, truncating any fraction; 125.7 gives
 * "2:05".
 */
internal fun Float.toTimeString(): String {
    return String.format("%d:%02d", toInt() / 60, toInt() % 60)
}
