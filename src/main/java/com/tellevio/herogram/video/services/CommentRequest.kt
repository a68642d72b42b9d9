package com.tellevio.herogram.video.services

/**
 * The body of a new comment or reply.
 */
data class CommentRequest(val text: String)
