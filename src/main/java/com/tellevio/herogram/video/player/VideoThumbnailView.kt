/*
 * Renders one video card: a cropped thumbnail that takes whatever height is left, then a one-line
 * title, then a row with the view count and the relative creation time split by a vertical line.
 * When the item reports premium, a yellow badge is drawn over the card's top-left corner. The
 * preview puts the card in the app theme inside a fixed 240 by 240 dp box, fed by the preview data
 * provider.
 */
package com.tellevio.herogram.video.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.ui.widgets.VerticalLine
import com.tellevio.herogram.utils.agoString
import com.tellevio.herogram.utils.withCount
import com.tellevio.herogram.video.VideoPreviewDataProvider
import com.tellevio.herogram.video.services.VideoItem

@Composable
fun VideoThumbnailView(video: VideoItem) {
    // A Box stacks its children, so the badge declared after the Column is drawn on top of it at
    // the same top-left corner.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the thumbnail all the height the title and stats row do not use, so
            // the card needs a bounded height from its parent. Crop fills that area and cuts off
            // whatever overflows.
            AsyncImage(
                model = video.thumbnail,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(7.dp)),
                contentScale = ContentScale.Crop
            )
            VSpace(10.dp)
            // A single line keeps the stats row at a fixed distance below the thumbnail, however
            // long the title is.
            Label(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                text = video.title,
                lineHeight = 19.sp,
                maxLines = 1
            )
            VSpace(5.dp)
            // The row's fixed 15 dp height lines the icons, labels and separator up on one centre
            // line.
            Row(
                modifier = Modifier.height(15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    R.drawable.eye,
                    Modifier
                        .width(20.dp)
                        .height(17.dp)
                )
                HSpace(5.dp)
                Label(
                    fontSize = 12.sp,
                    text = "view".withCount(video.viewsCount)
                )
                HSpace(10.dp)
                VerticalLine()
                HSpace(10.dp)
                Image(
                    R.drawable.calendar_small,
                    Modifier.size(15.dp)
                )
                HSpace(5.dp)
                Label(
                    fontSize = 12.sp,
                    text = video.createdAt.agoString()
                )
            }
        }
        // The badge is composed only when premium() returns true, so non-premium cards show the
        // thumbnail corner uncovered.
        if (video.premium()) {
            Box(modifier = Modifier.align(Alignment.TopStart), contentAlignment = Alignment.TopStart) {
                // Clip comes before background so the yellow fill gets rounded corners. Padding
                // comes after it, so the fill also covers the 5 dp around the text.
                Label(
                    id = R.string.premium,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .background(Colors.yellow)
                        .padding(5.dp)
                )
            }
        }
    }
}

@Preview
@Composable
private fun VideoThumbnailPreview(@PreviewParameter(VideoPreviewDataProvider::class) item:VideoItem) {
    HerogramTheme {
        // The fixed 240 dp box gives the weighted thumbnail a bounded height to fill. Without it,
        // the card would have no height limit to share out.
        Box(modifier = Modifier
            .width(240.dp)
            .height(240.dp),
            contentAlignment = Alignment.TopStart) {
            // One preview is rendered for each item the provider supplies.
            VideoThumbnailView(item)
        }
    }
}
