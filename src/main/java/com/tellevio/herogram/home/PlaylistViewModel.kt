/*
 * Holds one playlist's videos for display and logs which thumbnails the user lingers on. When
 * observed, onCreate fills the null-initialised Compose state from the playlist fetch, and
 * visibleItemChanged debounces scroll positions so only an index shown for a full second is
 * logged.
 */
package com.tellevio.herogram.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.video.services.PlaylistItem
import com.tellevio.herogram.video.services.PlaylistService
import com.tellevio.herogram.video.services.VideoItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlaylistViewModel(val playlist: PlaylistItem) : ViewModel(), DefaultLifecycleObserver {
    val videos: MutableState<List<VideoItem>?> = mutableStateOf<List<VideoItem>?>(null)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Null means not loaded, so a repeat onCreate skips the fetch; a failed fetch leaves it
        // null, letting the next onCreate try again.
        if (videos.value == null) {
            viewModelScope.launch {
                try {
                    videos.value = PlaylistService.shared.fetchPlaylist(playlist.id).videos
                } catch (e: Throwable) {
                    Logger.logError(e)
                }
            }
        }
    }

    /**
     * Holds the pending delayed log so a newer index can cancel it.
     */
    private var analyticsJob: Job? = null

    fun visibleItemChanged(index: Int) {
        // Only log the thumbnail once it has stayed visible for a second
        analyticsJob?.cancel()
        analyticsJob = viewModelScope.launch {
            delay(1000L)
            // The index is looked up after the delay; a still-null list or an out-of-range index
            // logs nothing.
            videos.value?.getOrNull(index)?.let {
                AnalyticsService.shared.logEvent("thumbnail_viewed", mapOf("videoId" to it.id, "location" to "playlist"))
            }
        }
    }
}
