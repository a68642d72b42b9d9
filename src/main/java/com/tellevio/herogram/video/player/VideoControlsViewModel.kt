package com.tellevio.herogram.video.player

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.tellevio.herogram.video.services.VideoItem

/**
 * State of the player's controls. It hears the player through the coordinator's player listener
 * and drives it through the coordinator's controls listener.
 */
class VideoControlsViewModel(
    private val coordinator: VideoCoordinator,
    val video: VideoItem
) : ViewModel(), VideoPlayerListener {
    val areControlsVisible = mutableStateOf(true)
    val isPlaying = mutableStateOf(false)
    /** Null until the player reports the video's length. */
    val totalTime = mutableStateOf<Float?>(null)
    /** The played fraction, from 0 to 1. */
    val progress = mutableStateOf(0F)
    private var isDragging = false

    init {
        coordinator.playerListener = this
    }

    override fun onTimeUpdated(seconds: Float) {
        totalTime.value = seconds
    }

    /** Ignored while the user drags the handle, so the player does not pull it back. */
    override fun onVideoProgressed(seconds: Float) {
        val total = totalTime.value ?: return
        if (!isDragging && total > 0) {
            progress.value = (seconds / total).coerceIn(0F, 1F)
        }
    }

    fun onPlayClicked() {
        if (isPlaying.value) {
            coordinator.controlsListener?.onPause()
        } else {
            coordinator.controlsListener?.onPlay()
        }
        isPlaying.value = !isPlaying.value
    }

    fun onOpenAreaClicked() {
        areControlsVisible.value = !areControlsVisible.value
    }

    fun onForward() = seekBy(SEEK_SECONDS)

    fun onBackward() = seekBy(-SEEK_SECONDS)

    private fun seekBy(seconds: Float) {
        val total = totalTime.value ?: return
        progress.value = ((progress.value * total + seconds) / total).coerceIn(0F, 1F)
        coordinator.controlsListener?.seekTime(progress.value * total)
    }

    fun onDragStarted() {
        isDragging = true
    }

    /** Moves the handle by a fraction of the bar's width. */
    fun onDragged(fraction: Float) {
        progress.value = (progress.value + fraction).coerceIn(0F, 1F)
    }

    fun onDragStopped() {
        isDragging = false
        totalTime.value?.let { coordinator.controlsListener?.seekTime(progress.value * it) }
    }

    /** Played and total time, such as "1:05 / 3:20". */
    fun timeString(): String {
        val total = totalTime.value ?: 0F
        return "${(progress.value * total).toTimeString()} / ${total.toTimeString()}"
    }

    private companion object {
        const val SEEK_SECONDS = 10F
    }
}

/**
 * Splits seconds into minutes and zero-padded seconds, truncating any fraction; 125.7 gives
 * "2:05".
 */
internal fun Float.toTimeString(): String {
    return String.format("%d:%02d", toInt() / 60, toInt() % 60)
}
