/*
 * Receives the current position and the total length, in seconds.
 */
package com.tellevio.herogram.video.player

interface VideoPlayerListener {
    fun onVideoProgressed(seconds: Float)
    fun onTimeUpdated(seconds: Float)
}
