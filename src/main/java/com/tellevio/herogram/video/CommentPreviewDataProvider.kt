package com.tellevio.herogram.video

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.tellevio.herogram.video.services.BasicUserInfo
import com.tellevio.herogram.video.services.CommentItem
import java.util.Date

/**
 * Gives a single comment for Compose previews. Its reply count of 219 is large enough to test
 * plural labels, and it is liked so the solid like icon shows up.
 */
class CommentPreviewDataProvider : PreviewParameterProvider<CommentItem> {
    override val values: Sequence<CommentItem>
        get() = sequenceOf(
            CommentItem(
                id = "123",
                text = "ooh its so nice that u have changed the animation and used a lot of sound effects. I love it even more...",
                user = BasicUserInfo("123", "Alex Rivers", "", null),
                likes = 4,
                dislikes = 1,
                repliesCount = 219,
                createdAt = Date(),
                userLiked = true,
                userDisliked = false
            )
        )
}
