/*
 * Shows a video's comment thread as a collapsible panel. Collapsed, it previews only the first
 * comment; expanded, it shows either the paged list of all comments or the answers to one selected
 * comment, with an input box pinned at the bottom. A view model built for the video id holds the
 * comments, the selected comment, the input text and the actions. Selecting a comment switches the
 * header and body into answers mode, and the back arrow or the toggle icon clears the selection.
 * The caller owns the expanded flag, and the measured height of the input box becomes bottom
 * padding so the content is not hidden behind it.
 */
package com.tellevio.herogram.video.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.withCount

@Composable
fun VideoCommentsView(videoId: String, isExpanded: Boolean, onExpandedChanged: (Boolean) -> Unit) {
    // Without a key argument, the store returns the model already created for this class, so the
    // factory and its videoId are only used the first time.
    val model = viewModel<VideoCommentsViewModel>(
        factory = VideoCommentsViewModelFactory(
            videoId
        )
    )
    // Registers the model with the hosting lifecycle, so the model type must be a lifecycle
    // observer.
    LocalLifecycleOwner.current.lifecycle.addObserver(model)

    // Reading through the State delegate recomposes the view whenever the list changes; a null
    // list, seen before anything is loaded, is treated as empty below.
    val comments by model.comments

    var commentBoxHeightInt by remember { mutableStateOf(0) }
    // Pixels from layout are converted to dp for the padding; the padding is 0 until the box is
    // first measured and whenever the view is collapsed.
    val commentBoxHeight = with(LocalDensity.current) { commentBoxHeightInt.toDp() }

    // Both children align top-start, so the input box is drawn over the comment column, and the
    // column's bottom padding keeps the two apart.
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .padding(bottom = if (isExpanded) commentBoxHeight else 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A non-null selected comment means answers mode, which swaps the header for a
                // back arrow and the answers title.
                if (model.currentComment.value != null) {
                    Image(R.drawable.left_arrow, Modifier.clickable {
                        model.currentComment.value = null
                    })
                    HSpace(10.dp)
                    Label(R.string.answers, fontWeight = FontWeight.Bold)
                } else {
                    Label(R.string.comments, fontWeight = FontWeight.Bold)
                    HSpace(20.dp)
                    // A null comment list shows a count of 0.
                    Label(
                        text = "comment".withCount(
                            value = comments?.size ?: 0
                        )
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                val iconRes =
                    if (isExpanded) R.drawable.close_white else R.drawable.down_arrow
                // Toggling also clears the selected comment, so the next time the panel opens it
                // starts at the full list, not at a previous thread.
                Image(iconRes, Modifier
                    .size(20.dp)
                    .clickable {
                        onExpandedChanged(!isExpanded)
                        model.currentComment.value = null
                    })
            }

            VSpace(5.dp)

            val firstComment = comments?.firstOrNull()

            // Collapsed mode shows the first comment without likes or the answers button, and
            // nothing at all when the list is null or empty.
            if (!isExpanded) {
                firstComment?.let {
                    SingleCommentView(
                        comment = it,
                        showLikes = false,
                        showAnswersButton = false,
                        onShowAnswers = { model.currentComment.value = it }
                    )
                    VSpace(15.dp)
                    DashedLine()
                }
            } else {
                DashedLine()

                if (model.currentComment.value != null) {
                    CommentDetailsView(
                        comment = model.currentComment.value!!,
                        commentActionHolder = model.commentActionHolder
                    )
                } else {
                    // The state is remembered inside this branch, so opening a thread and coming
                    // back creates a new state and the list starts again from the top.
                    val listState = rememberLazyListState()

                    // request the next page when the first visible item is five before the end
                    val currentItemIndex = listState.firstVisibleItemIndex
                    // Runs when the index or the comments change, and requests the next page when
                    // the first visible index equals the comment count minus five, so with 20
                    // comments the next page is requested once item 15 is at the top. A null
                    // comment list never matches, and an exact equality means skipping past that
                    // index does not trigger it.
                    LaunchedEffect(currentItemIndex, comments) {
                        if (comments?.size?.minus(5) == currentItemIndex) {
                            model.onNextPage()
                        }
                    }

                    LazyColumn(state = listState) {
                        // A null list gives an empty LazyColumn.
                        items(items = comments ?: listOf()) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Box(
                                    modifier = Modifier.padding(
                                        horizontal = 0.dp,
                                        vertical = 15.dp
                                    ),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    SingleCommentView(
                                        comment = it,
                                        showLikes = true,
                                        showAnswersButton = true,
                                        onShowAnswers = { model.currentComment.value = it }
                                    )
                                }
                                DashedLine()
                            }
                        }
                    }
                }
            }
        }
        // The input box exists only while expanded, and the column's padding ignores the stored
        // height when collapsed.
        if (isExpanded) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer takes the leftover height, which pushes the input box to the
                // bottom of the column.
                Spacer(modifier = Modifier.weight(1f))
                Box(
                    modifier = Modifier.onGloballyPositioned {
                        // Stores the measured height in pixels on each layout pass. For example,
                        // 150 px at a density of 2.5 becomes 60 dp of bottom padding.
                        commentBoxHeightInt = it.size.height
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The placeholder text follows the mode: it asks for an answer while a comment
                    // is selected and for a comment otherwise.
                    CommentBox(
                        commentText = model.commentText,
                        placeholder = "Leave your ${if (model.currentComment.value != null) "answer" else "comment"} here...",
                        onComment = {
                            model.onComment()
                        }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun VideoCommentsPreview() {
    HerogramTheme {
        // Renders the collapsed view at the bottom of a 700 dp column, using a view model created
        // for a placeholder video id.
        Column(Modifier.height(700.dp), verticalArrangement = Arrangement.Bottom) {
            VideoCommentsView(videoId = "video", isExpanded = false, onExpandedChanged = {})
        }
    }
}
