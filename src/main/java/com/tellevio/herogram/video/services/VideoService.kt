/*
 * Suspend wrappers over a VideoApi that APIClient.create builds once in init, shared through the
 * companion instance. Reads are run through the project's async extension and return either its
 * ServerResponse or just its data. Writes use Retrofit's awaitResponse and discard the result.
 * With awaitResponse, an HTTP error status is not thrown, but network failures still are.
 */
package com.tellevio.herogram.video.services

import com.tellevio.herogram.networking.APIClient
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.networking.ServerResponse
import com.tellevio.herogram.networking.async
import retrofit2.awaitResponse

class VideoService {
    private val api: VideoApi

    init {
        api = APIClient.create(VideoApi::class.java)
    }

    /**
     * Unwraps the response and returns only its data.
     */
    suspend fun fetchVideo(id: String): VideoItem {
        val response = api.getVideo(id).async()
        return response.data
    }

    /**
     * Returns the whole wrapper rather than only the list, unlike fetchVideo.
     */
    suspend fun fetchComments(videoId: String, paginationData: PaginationData): ServerResponse<List<CommentItem>> {
        return api.getComments(videoId, paginationData.page, paginationData.limit).async()
    }

    suspend fun fetchReplies(commentId: String, paginationData: PaginationData): ServerResponse<List<CommentItem>> {
        return api.getReplies(commentId, paginationData.page, paginationData.limit).async()
    }

    suspend fun addComment(videoId: String, text: String){
        api.addComment(videoId, CommentRequest(text)).awaitResponse()
    }

    suspend fun addReply(commentId: String, text: String) {
        api.addReply(commentId, CommentRequest(text)).awaitResponse()
    }

    suspend fun likeVideo(id: String) {
        api.likeVideo(id).async()
    }

    suspend fun dislikeVideo(id: String) {
        api.dislikeVideo(id).async()
    }

    suspend fun likeComment(id: String) {
        api.likeComment(id).awaitResponse()
    }

    suspend fun dislikeComment(id: String) {
        api.dislikeComment(id).awaitResponse()
    }

    suspend fun markAsWatched(id: String) {
        api.markVideoAsWatched(id).awaitResponse()
    }

    /**
     * The result count is fixed at 20.
     */
    suspend fun searchVideo(text: String): List<VideoItem> {
        return api.searchVideos(text, 20).async().data
    }

    companion object {
        /**
         * Created once, when the companion object is first initialised.
         */
        val shared = VideoService()
    }
}
