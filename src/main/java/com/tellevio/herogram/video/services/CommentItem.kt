/*
 * Models a comment with its reaction counts and the viewer's reaction flags, where toggles return
 * updated copies.
 */
package com.tellevio.herogram.video.services

import java.util.Date

data class CommentItem(
    val id: String,
    val text: String,
    val user: BasicUserInfo,
    var likes: Long,
    var dislikes: Long,
    val repliesCount: Long,
    val createdAt: Date,
    var userLiked: Boolean?,
    var userDisliked: Boolean?
) {
    fun toggleLikeStatus (): CommentItem {
        // A null userLiked counts as false, so likes 5 with null becomes 6 with userLiked true,
        // and the dislike fields stay unchanged.
        return this.copy(
            likes = if (this.userLiked ?: false) this.likes - 1 else this.likes + 1 ,
            userLiked = !(this.userLiked ?: false),
        )
    }
    fun toggleDislikeStatus (): CommentItem {
        return this.copy(
                dislikes = if (this.userDisliked ?: false) this.dislikes - 1 else this.dislikes + 1 ,
                userDisliked = !(this.userDisliked ?: false),
            )
    }
}
