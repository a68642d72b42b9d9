/*
 * Loads comments for one video into Compose state, page by page, and sends new comments or
 * replies. onCreate fetches the first page only while the list is still null. onNextPage continues
 * only while the last response gave a next cursor. fetchComments either appends to the list or
 * replaces it, then stores that cursor. onComment posts a new comment and reloads page one when no
 * comment is selected. Otherwise it passes the text, with a lambda that clears the field, to the
 * action in commentActionHolder.
 */
package com.tellevio.herogram.video.details

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.video.services.CommentItem
import com.tellevio.herogram.video.services.VideoService

import kotlinx.coroutines.launch

class VideoCommentsViewModel(
    private val videoId: String,
): ViewModel(), DefaultLifecycleObserver {

    /**
     * Holds the next-page cursor from the latest response; it stays null until one arrives, and
     * null stops onNextPage from fetching.
     */
    private var paginationData: PaginationData? = null
    val commentText = mutableStateOf("")
    val comments = mutableStateOf<List<CommentItem>?>(null)
    val currentComment = mutableStateOf<CommentItem?>(null)
    val commentActionHolder = CommentActionHolder(null)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Skips the load when a later onCreate finds a list this ViewModel already holds.
        if (comments.value == null) {
            fetchComments()
        }
    }

    fun onNextPage() {
        if (paginationData != null) {
            fetchComments(isPagination = true)
        }
    }

    private fun fetchComments(isPagination: Boolean = false) {
        viewModelScope.launch {
            // A first load always asks for page 1 with limit 10; a paged load uses the stored
            // cursor, and falls back to page 1 if that cursor is null.
            val listResponse = VideoService.shared.fetchComments(
                videoId = videoId,
                paginationData = paginationData.takeIf { isPagination } ?: PaginationData(page = 1, limit = 10),
            )

            if (isPagination) {
                // A still-null list counts as empty, so the new page becomes the whole list.
                comments.value = (comments.value ?: listOf()) + listResponse.data
            } else {
                comments.value = listResponse.data
            }

            // A missing pagination or next sets null, which ends paging.
            paginationData = listResponse.pagination?.next
        }
    }

    fun onComment() {
        if (currentComment.value == null) {
            viewModelScope.launch {
                VideoService.shared.addComment(
                    videoId = videoId,
                    text = commentText.value,
                )
                commentText.value = ""
                // Refetches the first page without pagination, so the list is replaced and the
                // cursor is reset from the new response.
                fetchComments()
            }
        } else {
            // Submit reply
            commentActionHolder.action?.invoke(commentText.value) {
                commentText.value = ""
            }
        }
    }
}
