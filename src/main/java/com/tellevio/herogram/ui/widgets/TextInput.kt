/*
 * Draws a bordered, fixed-height text field that takes its text from the caller, with colours
 * picked from darkBg for the border, text and placeholder. Focus changes go from the modifier
 * chain into a local editing flag and then to onEditingChanged. The keyboard's Done action calls
 * onDone. The decoration box overlays the placeholder only while the value is empty, and a preview
 * shows an empty field inside the app theme.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.theme.typography
import com.tellevio.herogram.utils.clearFocusOnKeyboardDismiss

/**
 * Stateless single-line field: the caller owns the text and must feed each onValueChange value
 * back in, otherwise typing shows no change.
 */
@Composable
fun TextInput(
    value: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    darkBg: Boolean = false,
    singleLine: Boolean = true,
    onValueChange: (String) -> Unit,
    onEditingChanged: ((Boolean) -> Unit)? = null,
    onDone: (() -> Unit)? = null
) {
    var editing by remember { mutableStateOf(false) }

    // The 40dp height comes before the caller's modifier, so any height the caller passes is held
    // to those constraints rather than replacing them.
    val mod = Modifier
        .height(40.dp)
        .border(1.dp, color = if (darkBg) Colors.lightGray else Colors.darkGray2, shape = RoundedCornerShape(5.dp))
        .onFocusChanged {
            // The flag is set before the callback runs, so onEditingChanged gets true on gaining
            // focus and false on losing it.
            editing = it.isFocused
            onEditingChanged?.invoke(editing)
        }
        .clearFocusOnKeyboardDismiss()
        .then(modifier)

    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = mod,
        textStyle = TextStyle(
            color = if (darkBg) Colors.textColor else Colors.darkText,
            fontSize = 14.sp,
            fontFamily = typography.body1.fontFamily
        ),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        singleLine = singleLine,
        cursorBrush = SolidColor(Colors.primary),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.padding(horizontal = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder depends on the value passed in, not on focus, so it stays
                // visible while the field is focused but still empty.
                if (value.isEmpty()) {
                    Label(
                        text = placeholder,
                        color = if (darkBg) Colors.darkGray else Colors.darkGray2
                    )
                }
                // The inner field is drawn after the placeholder, so the cursor sits on top of the
                // placeholder text.
                innerTextField()
            }
        }
    )
}

@Preview
@Composable
private fun TextInputPreview() {
    HerogramTheme {
        // With an empty value and the default empty placeholder, the preview shows only the
        // bordered box.
        TextInput(value = "", onValueChange = { })
    }
}
