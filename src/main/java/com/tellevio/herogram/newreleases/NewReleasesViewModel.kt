/*
 * Loads the videos of the playlist titled New releases into Compose state and logs screen views
 * and thumbnail impressions. As a lifecycle observer it fetches once in onCreate and logs the
 * screen on every onResume. items stays null until the fetch finds that playlist, and
 * visibleItemChanged reads whatever list is current.
 */
package com.tellevio.herogram.newreleases

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.video.services.PlaylistService
import com.tellevio.herogram.video.services.VideoItem
import kotlinx.coroutines.launch

class NewReleasesViewModel : ViewModel(), DefaultLifecycleObserver {
  /**
   * Null means not yet loaded or no playlist with that exact title.
   */
  val items = mutableStateOf<List<VideoItem>?>(null)

  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)

    fetchNewReleases()
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)

    AnalyticsService.shared.logScreen("new_releases")
  }

  private fun fetchNewReleases() {
    viewModelScope.launch {
      // A failure in either fetch is logged and leaves items unchanged.
      try {
        // Two sequential requests: all playlists first, then the matched playlist's videos by its
        // id.
        items.value = PlaylistService.shared.fetchAllPlaylists()
          .find { it.title == "New releases" }
          ?.let { playlist -> PlaylistService.shared.fetchPlaylist(playlist.id).videos }
      } catch (e: Exception) {
        Logger.logError(e)
      }
    }
  }

  fun visibleItemChanged(index: Int) {
    // An index outside the list, or a call before loading, logs nothing.
    items.value?.getOrNull(index)?.let { item ->
      AnalyticsService.shared.logEvent("thumbnail_viewed", mapOf(
        "videoId" to item.id,
        "location" to "new_releases"
      ))
    }
  }
}
