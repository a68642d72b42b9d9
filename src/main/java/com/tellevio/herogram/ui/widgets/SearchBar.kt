/*
 * Draws a single-line, caller-controlled search field in Compose. Edits go out through
 * onValueChange, and the keyboard's Search action calls onSearch. Focus events set a remembered
 * editing flag, which switches the background color and is passed to onEditingChanged. The
 * decoration row draws a search icon, then stacks the placeholder under the real text field while
 * the text is empty.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.theme.typography
import com.tellevio.herogram.utils.clearFocusOnKeyboardDismiss

/**
 * The field shows only the text passed in, so typing appears only if the caller feeds the new
 * value from onValueChange back as text.
 */
@Composable
fun SearchBar(
    text: String,
    placeholder: String = "Search...",
    focusRequester: FocusRequester? = null,
    onValueChange:(text: String) -> Unit,
    onEditingChanged: ((Boolean) -> Unit)? = null,
    onSearch: () -> Unit,
) {
    // remember keeps the flag across recompositions, and it stays false until a focus event
    // reports otherwise.
    val isEditing = remember { mutableStateOf(false) }

    // This is a var so that a focusRequester can be appended below, and clip comes before
    // background so the fill follows the 18.dp rounded corners of the 36.dp height.
    var field =
        Modifier.height(36.dp)
            .clip(shape = RoundedCornerShape(18.dp))
            .background(if (isEditing.value) Colors.grayBackground else Colors.darkBackground)
            .border(0.5.dp, Colors.darkGray, RoundedCornerShape(18.dp))
            .fillMaxWidth()
            .onFocusChanged { focusState ->
                isEditing.value = focusState.isFocused
                // Each reported focus state is forwarded, and nothing drops repeated values.
                onEditingChanged?.let { it(isEditing.value) }
            }.clearFocusOnKeyboardDismiss()

    // Attached only when given, so the caller can move focus into the field through its own
    // requester.
    if (focusRequester != null) field = field.focusRequester(focusRequester)

    BasicTextField(
        value = text,
        onValueChange = { onValueChange(it) },
        modifier = field,
        singleLine = true,
        textStyle =
            TextStyle(
                color = Colors.textColor,
                fontSize = 14.sp,
                fontFamily = typography.body1.fontFamily
            ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        cursorBrush = SolidColor(Colors.primary),
        decorationBox = { innerTextField ->
            Row(
                Modifier.padding(vertical = 0.dp, horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(R.drawable.search)
                HSpace(10.dp)
                Box(contentAlignment = Alignment.TopStart) {
                    // Placeholder and input share the top-start corner of this Box, and the
                    // placeholder disappears as soon as text holds one character.
                    if (text.isEmpty()) {
                        Label(text = placeholder, color = Colors.darkGray)
                    }
                    innerTextField()
                }
            }

        }
    )
}

/**
 * Renders an empty bar inside the app theme, showing the placeholder state.
 */
@Preview
@Composable
private fun SearchBarPreview() {
    HerogramTheme {
        Column(Modifier.fillMaxSize()) {
            // The trailing lambda binds to onSearch, the last parameter.
            SearchBar(text = "", onValueChange = {}) {

            }
        }
    }
}
