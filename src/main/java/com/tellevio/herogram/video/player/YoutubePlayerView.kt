/*
 * Hosts a YouTube player inside Compose and links it to a VideoCoordinator in both directions.
 * Play, pause and seek calls from the coordinator reach the player, while the player reports its
 * duration and, only during playback, its current second. Both listeners share the remembered
 * player reference and last state, and calls made before onReady are dropped because the player is
 * still null.
 */
package com.tellevio.herogram.video.player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

@Composable
fun YoutubePlayerView(
    videoId: String,
    coordinator: VideoCoordinator,
) {
    var youtubePlayer: YouTubePlayer? by remember {
        mutableStateOf<YouTubePlayer?>(null)
    }
    // Starts as UNKNOWN, so no progress is reported until the player first reports PLAYING.
    var status: PlayerConstants.PlayerState by remember {
        mutableStateOf(PlayerConstants.PlayerState.UNKNOWN)
    }


    // This is reassigned on every recomposition, so the coordinator always holds a listener that
    // reads this composition's remembered state.
    coordinator.controlsListener = object : VideoControlsListener {
        override fun onPlay() {
            youtubePlayer?.play()
        }

        override fun onPause() {
            // Status is set to PAUSED at once, before the player's own state callback, so progress
            // reports stop even if another onCurrentSecond arrives first.
            status = PlayerConstants.PlayerState.PAUSED
            youtubePlayer?.pause()
        }

        override fun seekTime(seconds: Float) {
            // Play follows the seek, so a seek also resumes a paused video.
            youtubePlayer?.seekTo(seconds)
            youtubePlayer?.play()
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val modifier = Modifier.fillMaxSize()

    AndroidView(
        modifier = modifier,
        factory = { context ->
            YouTubePlayerView(context = context).apply {
                // Automatic initialization is off so that the explicit initialize call below can
                // pass custom iframe options.
                enableAutomaticInitialization = false
                val youTubeListener = object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        youtubePlayer = youTubePlayer
                        // The library loads the video if the lifecycle is resumed and otherwise
                        // only cues it, starting at 0 seconds.
                        youTubePlayer.loadOrCueVideo(
                            lifecycle,
                            videoId,
                            0f
                        )
                    }

                    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                        if(status == PlayerConstants.PlayerState.PLAYING) {
                            coordinator.playerListener?.onVideoProgressed(second)
                        }
                    }

                    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                        coordinator.playerListener?.onTimeUpdated(duration)
                    }

                    override fun onStateChange(
                        youTubePlayer: YouTubePlayer,
                        state: PlayerConstants.PlayerState
                    ) {
                        status = state
                    }
                }
                val iFramePlayerOptions = IFramePlayerOptions.Builder()
                    .controls(0)
                    .build()
                this.initialize(youTubeListener, iFramePlayerOptions)
            }
        },
        // The player's web view is released when the view leaves composition.
        onRelease = { it.release() },
        update = {})
}
