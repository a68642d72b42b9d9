/*
 * Wraps a single VideoItem so it can be held as a history entry.
 */
package com.tellevio.herogram.account

import com.tellevio.herogram.video.services.VideoItem

data class HistoryItem(
        val video: VideoItem
)
