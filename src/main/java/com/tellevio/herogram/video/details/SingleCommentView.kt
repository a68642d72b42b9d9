/*
 * Draws one comment row with the author's avatar, name, relative time, an overflow menu, the text,
 * optional like and dislike controls and an optional replies link. The data shown comes from a
 * SingleCommentViewModel keyed by comment id, and the comment parameter only seeds that model.
 * Picking a menu item sets a local flag that opens a confirmation dialog. Only confirming that
 * dialog calls the model's report or block method.
 */
package com.tellevio.herogram.video.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.ConfirmationDialog
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.agoString
import com.tellevio.herogram.utils.withCount
import com.tellevio.herogram.video.CommentPreviewDataProvider
import com.tellevio.herogram.video.services.CommentItem

@Composable
fun SingleCommentView(
    comment: CommentItem,
    showAnswersButton: Boolean,
    showLikes: Boolean,
    onShowAnswers: (() -> Unit)? = null,
) {
    // Because the model is keyed by comment.id, the factory runs only the first time that id is
    // seen in the current ViewModelStoreOwner. A later CommentItem with the same id reuses the
    // existing model, so its new field values are not picked up.
    val model = viewModel<SingleCommentViewModel>(
        key = comment.id,
        factory = SingleCommentViewModelFactory(comment)
    )

    // This delegated read shadows the parameter, so everything below shows the model's current
    // comment and redraws when likeClicked or dislikeClicked changes it.
    val comment by model.comment
    // These flags survive recomposition through remember, but not recreation of the composition,
    // because plain remember is used and not rememberSaveable.
    var showMenu by remember { mutableStateOf(false) }
    var reportUser by remember { mutableStateOf(false) }
    var blockUser by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.Top) {
        AsyncImage(
            model = comment.user.profileUrl(),
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        HSpace(10.dp)
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Label(
                    text = comment.user.name,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // The weighted spacer takes the leftover width, pushing the time label and menu
                // icon to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                Label(
                    text = comment.createdAt.agoString(),
                    fontSize = 12.sp,
                    color = Colors.darkGray
                )
                // The Box gives the DropdownMenu its anchor, so it opens at the menu icon. Tapping
                // the icon toggles the menu, so a second tap closes it.
                Box(contentAlignment = Alignment.TopStart) {
                    Image(
                        id = R.drawable.menu_vertical,
                        modifier = Modifier
                            .size(15.dp)
                            .clickable { showMenu = !showMenu }
                    )
                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false },
                        modifier = Modifier.width(150.dp)
                    ) {
                        // Each item clears showMenu before raising its dialog flag, so the menu
                        // and the dialog are never open together.
                        DropdownMenuItem(onClick = {
                            showMenu = false
                            reportUser = true
                        }) {
                            Label(text = "Report this user")
                        }
                        DropdownMenuItem(onClick = {
                            showMenu = false
                            blockUser = true
                        }) {
                            Label(text = "Block this user")
                        }
                    }
                }
            }

            VSpace(5.dp)

            Label(
                text = comment.text,
                fontSize = 12.sp,
                lineHeight = 15.sp
            )
            if (showLikes) {
                VSpace(10.dp)
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Comparing with true also handles a null value, which gets the outline icon
                    // just like false.
                    Image(
                        id = if (comment.userLiked == true) R.drawable.like_solid else R.drawable.like,
                        modifier = Modifier
                            .size(15.dp)
                            .clickable { model.likeClicked() }
                    )
                    HSpace(5.dp)
                    // Only the like count is printed; the dislike control shows no number.
                    Label(
                        text = comment.likes.toString(),
                        fontSize = 12.sp
                    )
                    HSpace(30.dp)
                    Image(
                        id = if (comment.userDisliked == true) R.drawable.dislike_solid else R.drawable.dislike,
                        modifier = Modifier
                            .size(15.dp)
                            .clickable { model.dislikeClicked() }
                    )
                }
            }
            if (showAnswersButton) {
                VSpace(10.dp)
                // The click is a no-op when onShowAnswers is null, which is the default.
                Label(
                    text = "answer".withCount(comment.repliesCount),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Colors.primary,
                    modifier = Modifier.clickable { onShowAnswers?.invoke() }
                )
            }
        }
    }
    // The dialogs are declared after the Row, outside its layout, and appear only while their flag
    // is true. Confirming clears the flag, then calls the model. Dismissing only clears the flag,
    // so nothing is reported.
    if (reportUser) {
        ConfirmationDialog(
            "Are you sure?",
            "This will user will be reported!",
            {
                reportUser = false
                model.onReportUser()
            },
            { reportUser = false }
        )
    }
    // Blocking follows the same confirm flow as reporting, but calls onBlockUser instead.
    if (blockUser) {
        ConfirmationDialog(
            "Are you sure?",
            "This will user will be blocked!",
            {
                blockUser = false
                model.onBlockUser()
            },
            { blockUser = false }
        )
    }
}

@Preview(showSystemUi = true)
@Composable
private fun SingleCommentPreview(
    @PreviewParameter(CommentPreviewDataProvider::class) item: CommentItem
) {
    HerogramTheme {
        // The preview turns on both optional sections but passes no onShowAnswers, so the answers
        // label does nothing when tapped.
        SingleCommentView(comment = item, showAnswersButton = true, showLikes = true)
    }
}
