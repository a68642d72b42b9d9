/*
 * Sits between the controls and the real player: commands arriving through middleCoordinator are
 * passed to actualVideoCoordinator's controls listener. The intro clip reports through
 * introCoordinator, and when its position reaches its reported length, the intro is hidden and the
 * main video started. A once-a-second Timer counts seconds while isPlaying is true. onDispose
 * stops the Timer and logs that count.
 */
package com.tellevio.herogram.video.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.video.services.VideoItem
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class VideoPlayerViewModel(
        val video: VideoItem,
) : ViewModel(), VideoPlayerListener, VideoControlsListener, DefaultLifecycleObserver {
    private var introPlayed = false
    private var totalTime: Float? = null
    private val timer: Timer
    // Both are read and written on the main thread and on the Timer's thread.
    @Volatile private var isPlaying = false
    @Volatile private var totalWatchedSecs = 0


    val introVisible: MutableState<Boolean> = mutableStateOf(false)

    val actualVideoCoordinator = VideoCoordinator()
    val introCoordinator = VideoCoordinator()
    val middleCoordinator = VideoCoordinator()

    init {
        introCoordinator.playerListener = this
        // Controls talk to this view model, which forwards to the actual player
        middleCoordinator.controlsListener = this
        timer = Timer().apply {
            // First tick after one second, then every second, so watch time is counted in whole
            // seconds.
            scheduleAtFixedRate(1000, 1000) {
                updateTotalSecs()
            }
        }
    }

    override fun onVideoProgressed(seconds: Float) {
        totalTime?.let {
            // With a length of 5.0, a report of 4.9 does nothing, while 5.0 hides the intro and
            // plays the main video.
            if (seconds >= it) {
                introVisible.value = false
                introPlayed = true
                actualVideoCoordinator.controlsListener?.onPlay()
            }
        }
    }

    override fun onTimeUpdated(seconds: Float) {
        totalTime = seconds
    }

    override fun onPlay() {
        actualVideoCoordinator.controlsListener?.onPlay()
        isPlaying = true
    }

    override fun onPause() {
        actualVideoCoordinator.controlsListener?.onPause()
        isPlaying = false
    }

    override fun seekTime(seconds: Float) {
        actualVideoCoordinator.controlsListener?.seekTime(seconds)
    }

    private fun updateTotalSecs() {
        if (isPlaying) {
            totalWatchedSecs += 1
        }
    }

    /**
     * Sends the watch seconds counted so far and does not reset the counter; the timer stops.
     */
    fun onDispose() {
        timer.cancel()
        AnalyticsService.shared.logEvent(
                "video_watchtime",
                mapOf("videoId" to video.id, "seconds" to totalWatchedSecs)
        )
    }

    /**
     * Lifecycle pause stops counting and pauses the main player, but leaves the controls model's
     * isPlaying unchanged.
     */
    override fun onPause(owner: LifecycleOwner) {
        isPlaying = false
        actualVideoCoordinator.controlsListener?.onPause()
        super.onPause(owner)
    }
}
