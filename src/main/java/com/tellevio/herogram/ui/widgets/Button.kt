/*
 * Provides reusable Material button composables for the app. CustomButton is a transparent, flat,
 * unpadded button that hosts any content, and ImageButton builds on it to show a drawable.
 * PrimaryButton is a filled, full-width button that swaps its title for a spinner while loading.
 * OutlineButton draws a rounded border whose color also tints its label. Each one turns a null
 * onClick into an empty lambda, so the button stays clickable but does nothing.
 */
package com.tellevio.herogram.ui.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme

/**
 * Transparent background, null elevation and zero content padding leave only the caller's content
 * visible, so the button adds no visual frame of its own.
 */
@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    onClick: (() -> Unit)? = null
) {
    Button(
        modifier = modifier,
        elevation = null,
        colors = ButtonDefaults.buttonColors(Color.Transparent),
        contentPadding = PaddingValues(0.dp),
        onClick = onClick ?: {},
        content = {
            content.invoke()
        }
    )
}

/**
 * The drawable is scaled with Fit to the space the modifier allows, and the null content
 * description gives screen readers no label for it.
 */
@Composable
fun ImageButton(
    modifier: Modifier = Modifier,
    @DrawableRes id: Int,
    onClick: (() -> Unit)? = null
) {
    CustomButton(
        modifier = modifier,
        content = {
            Image(
                painter = painterResource(id = id),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )
        },
        onClick = onClick
    )
}

/**
 * The button fills the available width at a fixed 50dp height and is clipped to 7dp rounded
 * corners. When disabled, the background switches from primary to primaryLight.
 */
@Composable
fun PrimaryButton(
    title: String,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val shape = RoundedCornerShape(7.dp)
    val buttonModifier = modifier
        .fillMaxWidth()
        .height(50.dp)
        .clip(shape)
    // A loading button is always disabled, so taps are ignored while the spinner shows, even when
    // isEnabled is true.
    Button(
        modifier = buttonModifier,
        enabled = isEnabled && !loading,
        onClick = onClick ?: {},
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Colors.primary,
            disabledBackgroundColor = Colors.primaryLight,
        ),
        content = {
            if (loading) {
                // The box fills the button and centers a 20dp white spinner in place of the title,
                // so the button keeps its fixed size while loading.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center,
                    content = {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.5.dp
                        )
                    }
                )
            } else {
                Label(
                    text = title,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    )
}

@Composable
fun OutlineButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // One color drives both the border and the label text, so disabling the button turns both to
    // darkGray2 together.
    val borderColor = if (enabled) Colors.primary else Colors.darkGray2
    val borderModifier = Modifier.border(
        width = 1.dp,
        color = borderColor,
        shape = RoundedCornerShape(5.dp)
    )
    // The border comes before the caller's modifier, so any padding the caller adds lands inside
    // the border. The background is transparent in both states, so only the border and text color
    // show whether the button is enabled.
    Button(
        modifier = borderModifier.then(modifier),
        enabled = enabled,
        elevation = null,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            disabledBackgroundColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp),
        onClick = onClick ?: {},
        content = {
            Label(
                text = text,
                fontWeight = FontWeight.Bold,
                color = borderColor
            )
        }
    )
}

@Preview
@Composable
fun ButtonPreview() {
    HerogramTheme {

    }
}
