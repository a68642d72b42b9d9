/*
 * Retrofit declarations of the video and comment endpoints. Each method only builds a Call; a
 * caller has to run it. The {id} segment is filled from the @Path argument. Reads return a
 * ServerResponse wrapper around the items, while writes and reactions return Call<Unit> because
 * their body is not read.
 */
package com.tellevio.herogram.video.services

import com.tellevio.herogram.networking.ServerResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VideoApi {
    /**
     * The search text and the result limit are both sent as query parameters.
     */
    @GET("/api/videos")
    fun searchVideos(
        @Query("title") title: String,
        @Query("limit") limit: Int
    ): Call<ServerResponse<List<VideoItem>>>

    @GET("/api/videos/{id}")
    fun getVideo(@Path("id") id: String): Call<ServerResponse<VideoItem>>

    /**
     * Paging here uses the page and limit query parameters, the same as for replies.
     */
    @GET("/api/videos/{id}/comments")
    fun getComments(@Path("id") id: String,
                    @Query("page") page: Int,
                    @Query("limit") limit: Int
                    ): Call<ServerResponse<List<CommentItem>>>

    /**
     * The path id here is a comment id, not a video id.
     */
    @GET("/api/comments/{id}/reply")
    fun getReplies(@Path("id") commentID: String,
                   @Query("page") page: Int,
                   @Query("limit") limit: Int
                  ): Call<ServerResponse<List<CommentItem>>>

    @POST("/api/videos/{id}/comments")
    fun addComment(@Path("id") videoID: String,
                   @Body comment: CommentRequest
                  ): Call<Unit>

    @POST("/api/comments/{id}/reply")
    fun addReply(@Path("id") commentID: String,
                 @Body reply: CommentRequest
                ): Call<Unit>

    /**
     * These PATCH calls send no body; the target is given only by the path id.
     */
    @PATCH("/api/videos/{id}/like")
    fun likeVideo(@Path("id") videoID: String): Call<Unit>

    @PATCH("/api/videos/{id}/dislike")
    fun dislikeVideo(@Path("id") videoID: String): Call<Unit>

    @PATCH("/api/comments/{id}/like")
    fun likeComment(@Path("id") commentId: String): Call<Unit>

    @PATCH("/api/comments/{id}/dislike")
    fun dislikeComment(@Path("id") commentId: String): Call<Unit>

    @PATCH("/api/videos/{id}/watch")
    fun markVideoAsWatched(@Path("id") id: String): Call<Unit>
}
