/*
 * Pairs a settable controls listener with a settable player listener.
 */
package com.tellevio.herogram.video.player

data class VideoCoordinator(
        var controlsListener: VideoControlsListener? = null,
        var playerListener: VideoPlayerListener? = null
)
