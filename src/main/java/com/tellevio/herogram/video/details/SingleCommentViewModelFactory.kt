/*
 * Builds a SingleCommentViewModel for one comment. The factory keeps the CommentItem given at
 * construction and hands that item to every model that create returns.
 */
package com.tellevio.herogram.video.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.tellevio.herogram.video.services.CommentItem

class SingleCommentViewModelFactory(
    private val comment: CommentItem
) : ViewModelProvider.Factory {
    /**
     * Like CommentDetailsViewModelFactory, it ignores modelClass and always builds the one model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return SingleCommentViewModel(comment) as T
    }
}
