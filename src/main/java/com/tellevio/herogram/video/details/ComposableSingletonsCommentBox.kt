package com.tellevio.herogram.video.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

// Shared composable lambda showing an empty comment box.
internal object ComposableSingletonsCommentBox {
  /**
   * The field state is created inside the lambda, so every composition starts from an empty string
   * and typing does not survive recomposition.
   */
  internal val emptyCommentBox: @Composable () -> Unit = {
    CommentBox(
        commentText = mutableStateOf(""), placeholder = "Leave your comment here...", {
        })
  }
}
