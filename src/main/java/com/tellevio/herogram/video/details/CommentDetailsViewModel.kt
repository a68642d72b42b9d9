package com.tellevio.herogram.video.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.video.services.CommentItem
import com.tellevio.herogram.video.services.VideoService
import kotlinx.coroutines.launch

class CommentDetailsViewModel(
    private val comment: CommentItem,
    commentActionHolder: CommentActionHolder,
) : ViewModel(), DefaultLifecycleObserver {
    private var paginationData: PaginationData? = null
    val replies: MutableState<List<CommentItem>?> = mutableStateOf(null)

    init {
        // Points the shared holder at this instance, so whichever view model was created last
        // receives new replies.
        commentActionHolder.action = ::addReply
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        fetchReplies()
    }

    fun onNextPage(visibleIndex: Int) {
        // Returns when no next page exists, which covers the last page and every call before the
        // first fetch.
        if (paginationData == null || visibleIndex == 0) return
        val total = replies.value?.size ?: 0
        // With 50 replies, fetchMoreAtIndex is 47, so the next page loads once item 47 or a later
        // one becomes visible, also after a scroll past that index.
        val fetchMoreAtIndex = total - 3
        if (visibleIndex >= fetchMoreAtIndex) {
            fetchReplies(isPagination = true)
        }
    }

    private fun fetchReplies(isPagination: Boolean = false) {
        viewModelScope.launch {
            // A reload, or a fetch without a cursor, asks for page 1 with 50 items.
            val response = VideoService.shared.fetchReplies(comment.id, paginationData.takeIf { isPagination } ?: PaginationData(1, 50))
            val newReplies = response.data
            if (isPagination) {
                replies.value = (replies.value ?: listOf()) + newReplies
            } else {
                replies.value = newReplies
            }
            // A null next value stops any further pagination.
            paginationData = response.pagination?.next
        }
    }

    fun addReply(text: String, completion: () -> Unit) {
        viewModelScope.launch {
            VideoService.shared.addReply(comment.id, text)
            completion()
            // Reloads the first page without appending.
            fetchReplies()
        }
    }
}
