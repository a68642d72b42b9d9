/*
 * Supplies one sample playlist for Compose previews. It reuses the videos from
 * VideoPreviewDataProvider, so playlist and video previews show the same items.
 */
package com.tellevio.herogram.video

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.tellevio.herogram.video.services.PlaylistItem

class PlaylistPreviewDataProvider : PreviewParameterProvider<PlaylistItem> {
    override val values: Sequence<PlaylistItem>
        get() = sequenceOf(
            PlaylistItem(
                id = "123",
                title = "Trending",
                description = "desc",
                videos = VideoPreviewDataProvider().values.toList()
            )
        )
}
