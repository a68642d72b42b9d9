package com.tellevio.herogram.video.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.video.services.CommentItem

/**
 * Shows a comment with its replies indented below it. While shown, the shared holder's action adds
 * a reply through this comment's view model.
 */
@Composable
fun CommentDetailsView(
    comment: CommentItem,
    commentActionHolder: CommentActionHolder
) {
    // Keying by comment id gives each comment its own view model, so opening another comment never
    // reuses this comment's replies; the prefix keeps it apart from SingleCommentView's model,
    // which is keyed by the bare id in the same store.
    val viewModel = viewModel(
        modelClass = CommentDetailsViewModel::class.java,
        key = "details-${comment.id}",
        factory = CommentDetailsViewModelFactory(comment, commentActionHolder),
    )
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view model receives this screen's lifecycle events as an observer.
    lifecycleOwner.lifecycle.addObserver(
        viewModel
    )
    // Reading replies through the delegate recomposes the list whenever the view model publishes
    // new replies.
    val replies by viewModel.replies
    val listState = rememberLazyListState()
    // Index 0 is the parent comment item, so reply n sits at index n + 1.
    val index = listState.firstVisibleItemIndex
    // Restarts whenever the top visible index or the reply list changes, so scrolling or a loaded
    // page lets the view model decide whether to fetch the next page.
    LaunchedEffect(index, replies) { viewModel.onNextPage(index) }
    LazyColumn(
        state = listState,
    ) {
        // The parent comment is always the first item and shows before any replies load.
        item {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(vertical = 15.dp)
                ) {
                    // Only the parent shows likes; replies pass false.
                    SingleCommentView(
                        comment = comment,
                        showLikes = true,
                        showAnswersButton = true
                    )
                }
                DashedLine()
            }
        }
        // While replies is null, only the parent comment and its divider are shown.
        replies?.let { items(it) { comment ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(start = 40.dp)
            ) {
                // Replies are indented 40dp under the parent comment.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(vertical = 15.dp)
                ) {
                    // Replies are drawn without the comment pad, which only the parent shows.
                    SingleCommentView(
                        comment = comment,
                        showLikes = false,
                        showAnswersButton = true
                    )
                }
                DashedLine()
            }
        } }
    }
    // The Unit key means this effect starts once and is disposed only when the view leaves
    // composition. It points the shared holder at this view model, also when a cached one is
    // shown again.
    DisposableEffect(key1 = Unit) {
        // The reference is bound to this view model instance, so replies go to this comment even
        // if another view model is created later.
        commentActionHolder.action = viewModel::addReply
        onDispose {
            // Clearing the shared holder's action on dispose keeps a later screen from seeing this
            // comment's pending action.
            commentActionHolder.action = null
        }
    }
}
