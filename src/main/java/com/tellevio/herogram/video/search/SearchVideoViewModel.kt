/*
 * Holds the search text and its results as Compose state, and runs debounced searches through the
 * shared video service.
 */
package com.tellevio.herogram.video.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.video.services.VideoItem
import com.tellevio.herogram.video.services.VideoService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchVideoViewModel : ViewModel() {
    // STATE
    val searchText: MutableState<String> = mutableStateOf("")
    /**
     * Null until the first successful search.
     */
    val searchResults: MutableState<List<VideoItem>?> = mutableStateOf(null)

    // PRIVATE
    private var searchJob: Job? = null

    fun onSearch() {
        searchJob?.cancel()

        // Debounce: a newer search cancels this one during the delay
        searchJob = viewModelScope.launch {
            delay(300)

            try {
                // Reads searchText after the delay, so the query uses the latest typed text, not
                // the text from when onSearch was called.
                searchResults.value = VideoService.shared.searchVideo(text = searchText.value)

            } catch (e: Throwable) {
                // Failures are only logged, and earlier results stay shown.
                Logger.logError(e)
            }
        }
    }
}
