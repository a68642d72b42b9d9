package com.tellevio.herogram.video

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.tellevio.herogram.video.services.VideoItem
import java.util.Date

/**
 * The thumbnail and preview fields are empty strings, so previews show a screen with no images.
 * videoLength is 7122000, which reads as about two hours if the unit is milliseconds.
 */
class VideoPreviewDataProvider : PreviewParameterProvider<VideoItem> {
    override val values: Sequence<VideoItem>
        get() = sequenceOf(
            VideoItem(
                id = "123",
                title = "My sister and I share the same hair 2",
                thumbnail = "",
                previewThumbnail = "",
                previewVideo = "",
                url = "OJg3Fd6vakQ",
                viewCount = 12111,
                score = 45,
                videoLength = 7122000,
                createdAt = Date(),
                isLiked = true,
                isSaved = true,
                isPrivate = true
            )
        )
}
