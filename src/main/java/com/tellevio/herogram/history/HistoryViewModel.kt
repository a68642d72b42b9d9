/*
 * Loads the user's watch history, one page at a time, into Compose state for the history screen.
 * Lifecycle onCreate loads the first page, and onNextPage appends the next page. Both go through
 * fetchHistory, which sets the shared paginationData cursor from each response. Scrolling reports
 * visible indices to visibleItemChanged, which logs thumbnail views for loaded items.
 */
package com.tellevio.herogram.history

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.video.services.VideoItem
import kotlinx.coroutines.launch

class HistoryViewModel : ViewModel(), DefaultLifecycleObserver {
    /**
     * Cursor for the next page to request; null before the first response arrives and after the
     * last page.
     */
    private var paginationData: PaginationData? = null
    /**
     * Null until the first response arrives, so a loading state differs from an empty history.
     */
    val items = mutableStateOf<List<VideoItem>?>(null)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        fetchHistory()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AnalyticsService.shared.logScreen("history")
    }

    fun onNextPage() {
        // With no cursor there is no known next page, so nothing is requested.
        if (paginationData == null)
            return

        fetchHistory(true)
    }

    private fun fetchHistory(isPagination: Boolean = false) {
        viewModelScope.launch {
            // A non-paginated fetch, or one without a next page, starts from the first page of 10
            // items
            val response = UserService.shared.fetchWatchHistory(paginationData.takeIf { isPagination } ?: PaginationData(1, 10))
            val newItems = response.data.map { it.video }
            if (isPagination) {
                // Appends to what is already shown; for example, 10 loaded items plus a page of 10
                // gives 20.
                items.value = items.value.orEmpty() + newItems
            } else {
                items.value = newItems
            }
            // Null next page means the last page was reached; onNextPage then does nothing until a
            // non-paginated fetch loads the first page again.
            paginationData = response.pagination?.next
        }
    }

    fun visibleItemChanged(index: Int) {
        // A list that has not loaded yet, or an index outside it, logs nothing.
        val items = items.value ?: return
        val item = items.getOrNull(index) ?: return
        AnalyticsService.shared.logEvent("thumbnail_viewed", mapOf(
            "videoId" to item.id,
            "location" to "history",
        ))
    }
}
