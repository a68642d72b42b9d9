/*
 * Wraps PlaylistApi calls as suspend functions that run each call through async and return only
 * its data field.
 */
package com.tellevio.herogram.video.services

import com.tellevio.herogram.networking.APIClient
import com.tellevio.herogram.networking.async

class PlaylistService {
    private val api = APIClient.create(PlaylistApi:: class.java)

    suspend fun fetchAllPlaylists (): List<PlaylistItem> {
        return api.getAllPlaylists().async().data
    }

    suspend fun fetchPlaylist(id: String): PlaylistItem {
        return api.getPlaylist(id).async().data
    }


    companion object {
        /**
         * A shared instance, whose API client is created once on first access.
         */
        val shared = PlaylistService()
    }
}
