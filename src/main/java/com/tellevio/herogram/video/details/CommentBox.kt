/*
 * Draws a comment input bar: a thin gradient strip above a dark row holding the current profile's
 * avatar, a text field of up to five lines and a send icon. The caller owns the text through a
 * MutableState, so typing writes straight into it and the caller can prefill or reset it. A local
 * editing flag follows the field's focus and decides which controls show. Tapping send hands the
 * text to onComment and then clears focus, which sets editing back to false, hides the icon and
 * brings the avatar back, while the keyboard's Send key only clears focus.
 */
package com.tellevio.herogram.video.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tellevio.herogram.R
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.theme.typography
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.URLImage

@Composable
fun CommentBox(
    commentText: MutableState<String>,
    placeholder:String,
    onComment: (comment: String) -> Unit
) {
    // Starts false and is written only by onFocusChanged, so the avatar shows and the send icon
    // stays hidden until the field first gains focus; remember keeps the flag across
    // recompositions.
    var editing by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The gradient runs from startY at infinity up to endY 0, so darkBackground lies at the
        // bottom edge next to the row and fades to disabledBackground at the top of this 5dp
        // strip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Colors.darkBackground, Colors.disabledBackground),
                        startY = Float.POSITIVE_INFINITY,
                        endY = 0f
                    )
                )
        )
        Row(
            modifier = Modifier
                .background(Colors.darkBackground)
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is hidden while the field has focus
            if (!editing) {
                // currentProfile() may return null, and the safe call then passes a null url to
                // URLImage.
                URLImage(
                    url = UserService.shared.currentProfile()?.profileUrl(),
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                )
                HSpace(20.dp)
            }
            // weight(1f) gives the field all the width left beside the avatar or send icon.
            // heightIn sets a 35dp minimum, and maxLines 5 caps how far it grows. clip comes
            // before background so the fill takes the rounded shape. The keyboard's Send action
            // only drops focus and never calls onComment.
            BasicTextField(
                value = commentText.value,
                onValueChange = {
                    commentText.value = it
                },
                modifier = Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .heightIn(35.dp)
                    .background(if (editing) Colors.grayBackground else Colors.darkBackground)
                    .border(
                        width = 0.5.dp,
                        color = Colors.darkGray,
                        shape = RoundedCornerShape(15.dp)
                    )
                    .weight(1f)
                    .wrapContentHeight()
                    .onFocusChanged {
                        // Runs on every focus change, so gaining focus swaps the avatar for the
                        // send icon and lightens the field background, and losing it reverses
                        // both.
                        editing = it.isFocused
                    },
                textStyle = TextStyle(
                    color = Colors.textColor,
                    fontSize = 14.sp,
                    fontFamily = typography.body1.fontFamily
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { focusManager.clearFocus(true) }),
                singleLine = false,
                maxLines = 5,
                cursorBrush = SolidColor(Colors.primary),
                decorationBox = { innerTextField->
                    Box(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The placeholder shows only while the shared text is empty. It is drawn
                        // before innerTextField in the same top-start box, so the cursor and typed
                        // text sit over it.
                        if (commentText.value.isEmpty()) {
                            Label(
                                text = placeholder,
                                color = Colors.lightGray
                            )
                        }
                        innerTextField()
                    }
                },
            )
            // The send icon exists only while editing, so sending from it needs the field to hold
            // focus.
            if (editing) {
                HSpace(10.dp)
                Image(
                    id = R.drawable.send,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            // The text goes to the caller as it stands, even when empty. This box
                            // never clears commentText, so resetting it after a send is up to the
                            // caller.
                            onComment(commentText.value)
                            // Forcing focus off fires onFocusChanged, which sets editing to false
                            // and removes this icon.
                            focusManager.clearFocus(true)
                        }
                )
            }
        }
    }
}

@Preview(showBackground = true, name = "Comment Box", showSystemUi = true)
@Composable
fun CommentBoxPreview() {
    HerogramTheme {
    }
}
