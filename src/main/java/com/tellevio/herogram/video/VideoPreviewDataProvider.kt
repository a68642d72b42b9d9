package com.tellevio.herogram.video

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.tellevio.herogram.video.services.VideoItem
import java.util.Date

/**
 * The thumbnail and url are empty strings, so previews show a screen with no images; the video
 * plays from its YouTube id.
 */
class VideoPreviewDataProvider : PreviewParameterProvider<VideoItem> {
    override val values: Sequence<VideoItem>
        get() = sequenceOf(
            VideoItem(
                id = "123",
                title = "My sister and I share the same hair 2",
                description = "",
                thumbnail = "",
                url = "",
                youtubeId = "OJg3Fd6vakQ",
                likes = 45,
                dislikes = 2,
                viewsCount = 12111,
                createdAt = Date(),
                userLiked = true,
                userDisliked = false,
                isPremium = true
            )
        )
}
