/*
 * Holds a settable reply callback that CommentDetailsViewModel fills with its addReply.
 */
package com.tellevio.herogram.video.details

data class CommentActionHolder(var action: ((text: String, completion: () -> Unit) -> Unit)?)
