/*
 * Holds one comment in observable Compose state and handles the user's actions on it. Like and
 * dislike replace the state with the toggled value at once, then send the matching server call
 * from the view model's coroutine scope. Report and block only log an analytics event naming the
 * current profile and the comment's author.
 */
package com.tellevio.herogram.video.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.video.services.CommentItem
import com.tellevio.herogram.video.services.VideoService

import kotlinx.coroutines.launch

class SingleCommentViewModel(
  comment: CommentItem) : ViewModel() {
  val comment: MutableState<CommentItem> = mutableStateOf(value = comment)
  
  // Updates the local state first, then sends the change to the server.
  fun likeClicked() {
    comment.value = comment.value.toggleLikeStatus()
    // The request is tied to viewModelScope, so it is cancelled when the view model is cleared. A
    // failed call does not revert the local toggle.
    viewModelScope.launch {
      VideoService.shared.likeComment(id = comment.value.id)
    }
  }
  
  
  fun dislikeClicked() {
    comment.value = comment.value.toggleDislikeStatus()
    viewModelScope.launch {
      VideoService.shared.dislikeComment(id = comment.value.id)
    }
  }
  
  
  fun onReportUser() {
    AnalyticsService.shared.logEvent(
        name = "user_reported",
        parameters = mapOf(
            "reportingUser" to (UserService.shared.currentProfile()?.id ?: ""),
            "reportedUser" to comment.value.user.id))
  }
  
  
  fun onBlockUser() {
    AnalyticsService.shared.logEvent(
        name = "user_blocked", parameters = mapOf(
        "blockingUser" to (UserService.shared.currentProfile()?.id ?: ""),
        "blockedUser" to comment.value.user.id))
  }
  
  
}
