/*
 * Holds one video's details as Compose state and handles like, dislike and report actions.
 * onCreate loads the video once and then marks it as watched; any failure there is only logged.
 * Like and dislike toggle the state at once, send the request, and toggle back if it throws.
 * Reporting sends an analytics event only.
 */
package com.tellevio.herogram.video.details

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.video.services.VideoItem
import com.tellevio.herogram.video.services.VideoService

import kotlinx.coroutines.launch

class VideoDetailsViewModel(
    private val videoId: String,
): ViewModel(), DefaultLifecycleObserver {

    val video = mutableStateOf<VideoItem?>(null)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (video.value == null) {
            fetchVideoDetails()
        }
    }

    private fun fetchVideoDetails() {
        viewModelScope.launch {
            try {
                // markAsWatched runs only after fetchVideo returns, because an exception jumps
                // straight to the catch.
                video.value = VideoService.shared.fetchVideo(id = videoId)
                VideoService.shared.markAsWatched(id = videoId)
            } catch(t: Throwable) {
                Logger.logError(t)
            }
        }
    }

    fun likeClicked() {
        // Immediately update UI
        video.value = video.value?.toggleLikeStatus()

        viewModelScope.launch {
            try {
                VideoService.shared.likeVideo(id = videoId)
            } catch(t: Throwable) {
                Logger.logError(t)
                // The server did not record it, so the like is taken back.
                video.value = video.value?.toggleLikeStatus()
            }
        }
    }



    fun dislikeClicked() {
        // Also toggled before the request, and taken back if it fails.
        video.value = video.value?.toggleDislikeStatus()

        viewModelScope.launch {
            try {
                VideoService.shared.dislikeVideo(id = videoId)
            } catch(t: Throwable) {
                Logger.logError(t)
                video.value = video.value?.toggleDislikeStatus()
            }
        }
    }

    fun onReport() {
        // The user id falls back to an empty string when there is no current profile.
        AnalyticsService.shared.logEvent("video_reported", mapOf("videoId" to videoId, "userId" to (UserService.shared.currentProfile()?.id ?: ""),))
    }
}
