/*
 * Retrofit endpoints that list all playlists or fetch one by id, each wrapped in a ServerResponse.
 */
package com.tellevio.herogram.video.services

import com.tellevio.herogram.networking.ServerResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface PlaylistApi {
    @GET("/api/playlists")
    fun getAllPlaylists () : Call <ServerResponse<List<PlaylistItem>> >

    @GET("/api/playlists/{id}")
    fun getPlaylist (@Path("id") id : String) : Call<ServerResponse<PlaylistItem>>
}
