/*
 * Declares the Retrofit endpoints UserService calls: reading the current user, updating the
 * profile, changing role, uploading a photo and paging watch history. Endpoints that change the
 * profile reply with the updated UserProfile inside a ServerResponse.
 */
package com.tellevio.herogram.account

import com.tellevio.herogram.networking.ServerResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface UsersApi {
    @GET("/api/auth/me")
    fun getUserProfile(): Call<ServerResponse<UserProfile>>

    @PUT("/api/users/update")
    fun updateProfile(@Body body: UpdateProfileRequest): Call<ServerResponse<UserProfile>>

    @PUT("/api/users/role")
    fun changeRole(@Body body: ChangeRoleRequest): Call<ServerResponse<UserProfile>>

    @Multipart
    @PUT("/api/users/photo")
    fun uploadPhoto(@Part filePart: MultipartBody.Part): Call<Unit>

    @GET("/api/users/history")
    fun getWatchHistory(@Query("page") page: Int, @Query("limit") limit: Int): Call<ServerResponse<List<HistoryItem>>>
}
