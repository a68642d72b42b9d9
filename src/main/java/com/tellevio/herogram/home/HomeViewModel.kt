/*
 * Loads every playlist into LiveData for the main screen and logs the screen view on each resume.
 * The list loads on creation, and again whenever the user profile LiveData emits a non-null value.
 * A load that throws is only logged, so the previous list stays in place.
 */
package com.tellevio.herogram.home

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.video.services.PlaylistItem
import com.tellevio.herogram.video.services.PlaylistService
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel(), DefaultLifecycleObserver {
    val playlists = MutableLiveData<List<PlaylistItem>?>(null)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // A list that is already loaded, as when the ViewModel outlives a recreated owner, is not
        // fetched again here.
        if (playlists.value == null)
            fetchList()

        // The observer follows the owner's lifecycle; it receives any current non-null profile
        // once started, so that too triggers a fetch.
        UserService.shared.liveProfile().observe(owner) {
            if (it != null)
                fetchList()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AnalyticsService.shared.logScreen("main")
    }

    private fun fetchList() {
        viewModelScope.launch {
            try {
                playlists.value = PlaylistService.shared.fetchAllPlaylists()
            } catch (e: Throwable) {
                // On failure, playlists keeps its last value, which is null if nothing has loaded
                // yet.
                Logger.logError(e)
            }
        }
    }
}
