/*
 * A video record with mutable counters and nullable per-user reaction flags. The toggle methods
 * return changed copies instead of changing this object.
 */
package com.tellevio.herogram.video.services

import java.util.Date

data class VideoItem(
    val id: String,
    val title: String,
    val description: String,
    val thumbnail: String,
    val url: String,
    val youtubeId: String?,
    var likes: Long,
    var dislikes: Long,
    val viewsCount: Long,
    val createdAt: Date,
    var userLiked: Boolean?,
    var userDisliked: Boolean?,
    var isPremium: Boolean?
) {

    /**
     * A null userLiked counts as not liked. For example, likes 5 and null become 6 and true, and
     * toggling again gives 5 and false. The dislike fields are left unchanged.
     */
    fun toggleLikeStatus(): VideoItem {
        return copy(
            likes = if(userLiked != true) likes + 1 else likes - 1,
            userLiked = userLiked != true
        )
    }

    fun toggleDislikeStatus(): VideoItem {
        return copy(
            dislikes = if(userDisliked != true)  dislikes + 1 else dislikes - 1,
            userDisliked = userDisliked != true
        )
    }

    /**
     * A null isPremium is read as not premium.
     */
    fun premium(): Boolean {
        return isPremium?: false
    }
}
