/*
 * Builds CommentDetailsViewModel with its comment and action holder, which a no-argument factory
 * could not pass.
 */
package com.tellevio.herogram.video.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.tellevio.herogram.video.services.CommentItem

class CommentDetailsViewModelFactory(
    private val comment: CommentItem,
    private val commentActionHolder: CommentActionHolder
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The same type is returned for any modelClass, so the cast holds only when
        // CommentDetailsViewModel is requested.
        return CommentDetailsViewModel(comment, commentActionHolder) as T
    }
}
