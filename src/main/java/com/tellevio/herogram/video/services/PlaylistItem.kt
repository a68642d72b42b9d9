/*
 * Playlist data with a nullable list of its videos.
 */
package com.tellevio.herogram.video.services

data class PlaylistItem(
    val id: String,
    val title: String,
    val description: String,
    val videos: List<VideoItem>?
)
