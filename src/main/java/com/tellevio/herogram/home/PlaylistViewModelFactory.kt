/*
 * Builds a PlaylistViewModel for one playlist. The factory keeps the PlaylistItem it was
 * constructed with and passes that same item to each model that create returns.
 */
package com.tellevio.herogram.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.tellevio.herogram.video.services.PlaylistItem

class PlaylistViewModelFactory(
    private val playlist: PlaylistItem
) : ViewModelProvider.Factory {
    /**
     * Like CommentDetailsViewModelFactory, it ignores modelClass and always builds the one model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return PlaylistViewModel(playlist) as T
    }
}
