package com.tellevio.herogram.video.player

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Plays a URL in the framework's VideoView. It reports the length and, every half second while
 * playing, the position to the coordinator's player listener, and obeys its controls listener.
 * While visible holds false nothing is built.
 */
@Composable
fun URLVideoPlayerView(
    url: String,
    coordinator: VideoCoordinator,
    visible: MutableState<Boolean>? = null
) {
    // Returning here drops the VideoView. Turning visible back on builds a new one.
    if (visible?.value == false) return
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            VideoView(context).apply {
                // Each new VideoView replaces the coordinator's controls listener, so the controls
                // reach the most recently built player.
                coordinator.controlsListener = object : VideoControlsListener {
                    override fun onPlay() = start()
                    override fun onPause() = pause()
                    // Seconds to milliseconds, truncated: 2.5 seeks to 2500.
                    override fun seekTime(seconds: Float) = seekTo((seconds * 1000).toInt())
                }
                // The duration is in milliseconds and known once prepared: 90500 reports 90.5.
                setOnPreparedListener { coordinator.playerListener?.onTimeUpdated(duration / 1000F) }
                val progressReporter = object : Runnable {
                    override fun run() {
                        if (isPlaying) coordinator.playerListener?.onVideoProgressed(currentPosition / 1000F)
                        // Reposts every 500 ms even when paused, so reporting resumes with
                        // playback.
                        postDelayed(this, 500)
                    }
                }
                post(progressReporter)
                setVideoURI(Uri.parse(url))
            }
        }
    )
}
