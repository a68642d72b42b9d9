package com.tellevio.herogram.video.player

/**
 * What a player obeys: the controls reach it through a VideoCoordinator.
 */
interface VideoControlsListener {
    fun onPlay()
    fun onPause()
    /**
     * Seconds may be fractional; the player shown here truncates to whole milliseconds.
     */
    fun seekTime(seconds: Float)
}
