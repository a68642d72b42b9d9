/*
 * Provides two image composables without content descriptions. One draws a local drawable with an
 * optional tint. The other loads a possibly null URL through Coil and shows a profile placeholder
 * while loading.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.tellevio.herogram.R

@Composable
fun Image(
    id: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    color: Color? = null
) {
    // A null color leaves colorFilter null, so the drawable keeps its own colors; any other color
    // tints the drawn pixels.
    val colorFilter = color?.let { ColorFilter.tint(it) }
    Image(
        painter = painterResource(id = id),
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

/**
 * Crop is the default here, unlike Fit for resource images, so remote pictures fill the modifier's
 * bounds.
 */
@Composable
fun URLImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    // A null url skips loading and displays the fallback, which is the same profile placeholder
    // used while a request is in flight.
    AsyncImage(model = url,
        contentDescription = null,
        modifier = modifier,
        placeholder = painterResource(id = R.drawable.profile_placeholder),
        error = null,
        fallback = painterResource(id = R.drawable.profile_placeholder),
        contentScale = contentScale)
}
