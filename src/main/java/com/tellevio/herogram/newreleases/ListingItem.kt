/*
 * Draws one video as a fixed-height card that holds its thumbnail and reports taps through the
 * caller's callback.
 */
package com.tellevio.herogram.newreleases

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellevio.herogram.video.player.VideoThumbnailView
import com.tellevio.herogram.video.services.VideoItem

/**
 * One video of a list: its thumbnail card, full width; a tap calls onClick.
 */
@Composable
fun ListingItem(video: VideoItem, onClick: () -> Unit) {
    // Padding comes before height, so each item takes 260dp of the list: the 240dp card plus 10dp
    // above and 10dp below. Clickable comes after padding, so only the 240dp card reacts to taps,
    // not the gaps.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
            .height(240.dp)
            .clickable(onClick = onClick)
    ) {
        VideoThumbnailView(video)
    }
}
