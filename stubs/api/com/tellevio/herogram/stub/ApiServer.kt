// Stand-in for Herogram's API server, which can't be had here: the endpoints that the app's
// AuthApi, UsersApi, PlaylistApi, VideoApi and OffersApi call, on the JDK's HTTP server, with
// in-memory state seeded from stubs/api/seed.json. Errors are {"error": "..."} with a 4xx status.
// A change of role to premium needs a purchase that only the store can verify, so it is refused.
// An uploaded photo is kept in memory and served back at /photos/{name}.
package com.tellevio.herogram.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.UUID

class ApiServer(seedFile: File = File("stubs/api/seed.json")) {
    private class ApiError(val status: Int, message: String) : Exception(message)

    private class User(
        val id: String, val platform: String, val profileId: String?, val email: String?,
        var name: String, val gender: String?, val dob: String?, var picture: String?, var role: String,
        var notifications: Map<String, Boolean> = NOTIFICATION_KEYS.associateWith { false }
    )

    private class Video(
        val id: String, val title: String, val description: String, val url: String, val youtubeId: String?,
        val isPremium: Boolean, var viewsCount: Long, val createdAt: Date,
        val likedBy: MutableSet<String> = mutableSetOf(), val dislikedBy: MutableSet<String> = mutableSetOf()
    )

    private class Comment(
        val id: String, val videoId: String?, val parentId: String?, val userId: String, val text: String, val createdAt: Date,
        val likedBy: MutableSet<String> = mutableSetOf(), val dislikedBy: MutableSet<String> = mutableSetOf()
    )

    private class Playlist(val id: String, val title: String, val description: String, val videos: List<String>)
    private class Offer(val code: String, val offerType: String, val active: Boolean)
    private class Session(val userId: String, val token: String, val refreshToken: String, val expiresAt: Int)

    private class Seed(
        val users: List<User>, val videos: List<Video>, val playlists: List<Playlist>,
        val comments: List<Comment>, val offers: List<Offer>
    )

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").serializeNulls().create()
    private val users = mutableListOf<User>()
    private val videos = linkedMapOf<String, Video>()
    private val playlists = mutableListOf<Playlist>()
    private val comments = mutableListOf<Comment>()
    private val offers = mutableListOf<Offer>()
    private val sessions = mutableListOf<Session>()
    private val history = mutableMapOf<String, MutableList<String>>()
    private val photos = mutableMapOf<String, ByteArray>()
    private var server: HttpServer? = null
    private var baseUrl = ""

    init {
        val seed = gson.fromJson(seedFile.readText(), Seed::class.java)
        users += seed.users.map { User(it.id, it.platform, it.profileId, it.email, it.name, it.gender, it.dob, it.picture, it.role) }
        seed.videos.forEach { videos[it.id] = Video(it.id, it.title, it.description, it.url, it.youtubeId, it.isPremium, it.viewsCount, it.createdAt) }
        playlists += seed.playlists
        comments += seed.comments.map { Comment(it.id, it.videoId, it.parentId, it.userId, it.text, it.createdAt) }
        offers += seed.offers
    }

    /** Starts on a free port of this machine and returns the base URL. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: ApiError) {
            e.status to mapOf("error" to e.message)
        } catch (e: Exception) {
            400 to mapOf("error" to (e.message ?: "Bad request"))
        }
        val bytes = body as? ByteArray ?: (if (body == Unit) "" else gson.toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "image/jpeg" else "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    @Synchronized
    private fun route(exchange: HttpExchange): Any {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val session = sessions.firstOrNull { it.token == bearer && it.expiresAt > now() }
        val user = session?.let { s -> users.first { it.id == s.userId } }
        fun me() = user ?: throw ApiError(401, "Unauthorized")
        fun json() = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
        fun page(list: List<Any>) = paged(list, query["page"]?.toInt() ?: 1, query["limit"]?.toInt() ?: 10)

        return when {
            method == "POST" && path == listOf("api", "auth", "signup") -> signUp(json())
            method == "POST" && path == listOf("api", "auth", "login") -> login(json())
            method == "POST" && path == listOf("api", "auth", "refreshToken") -> {
                val old = sessions.firstOrNull { it.refreshToken == bearer } ?: throw ApiError(401, "Invalid refresh token")
                sessions.remove(old)
                newSession(old.userId)
            }
            method == "GET" && path == listOf("api", "auth", "me") -> data(profile(me()))
            method == "PUT" && path == listOf("api", "users", "update") -> {
                val body = json()
                body.text("name")?.let { me().name = it }
                body.getAsJsonObject("notifications")?.let { n -> me().notifications = NOTIFICATION_KEYS.associateWith { n.get(it)?.asBoolean ?: false } }
                data(profile(me()))
            }
            method == "PUT" && path == listOf("api", "users", "role") -> {
                when (json().get("role")?.asString) {
                    "non-premium" -> me().role = "non-premium"
                    "premium" -> throw ApiError(403, "The purchase could not be verified")
                    else -> throw ApiError(400, "Unknown role")
                }
                data(profile(me()))
            }
            method == "PUT" && path == listOf("api", "users", "photo") -> {
                val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
                val upload = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
                val part = upload.split("--$boundary").firstOrNull { it.contains("name=\"photo\"") } ?: throw ApiError(400, "No photo")
                val name = "${me().id}-${UUID.randomUUID()}.jpeg"
                photos[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                me().picture = "${baseUrl}photos/$name"
                Unit
            }
            method == "GET" && path.size == 2 && path[0] == "photos" -> photos[path[1]] ?: throw ApiError(404, "Photo not found")
            method == "GET" && path == listOf("api", "users", "history") ->
                page(history[me().id].orEmpty().map { mapOf("video" to video(videos.getValue(it), user)) })
            method == "GET" && path == listOf("api", "playlists") ->
                data(playlists.map { mapOf("id" to it.id, "title" to it.title, "description" to it.description, "videos" to null) })
            method == "GET" && path.size == 3 && path.take(2) == listOf("api", "playlists") -> {
                val playlist = playlists.firstOrNull { it.id == path[2] } ?: throw ApiError(404, "Playlist not found")
                data(mapOf("id" to playlist.id, "title" to playlist.title, "description" to playlist.description,
                    "videos" to playlist.videos.map { video(videos.getValue(it), user) }))
            }
            method == "GET" && path == listOf("api", "videos") -> {
                val title = query["title"].orEmpty()
                data(videos.values.filter { it.title.contains(title, ignoreCase = true) }
                    .take(query["limit"]?.toInt() ?: 20).map { video(it, user) })
            }
            path.size >= 3 && path.take(2) == listOf("api", "videos") -> {
                val video = videos[path[2]] ?: throw ApiError(404, "Video not found")
                when (method to path.getOrNull(3)) {
                    "GET" to null -> data(video(video, user))
                    "GET" to "comments" -> page(comments.filter { it.videoId == video.id }.sortedByDescending { it.createdAt }.map { comment(it, user) })
                    "POST" to "comments" -> { comments += newComment(video.id, null, me().id, json()); Unit }
                    "PATCH" to "like" -> { toggle(video.likedBy, me().id); Unit }
                    "PATCH" to "dislike" -> { toggle(video.dislikedBy, me().id); Unit }
                    "PATCH" to "watch" -> {
                        video.viewsCount += 1
                        history.getOrPut(me().id) { mutableListOf() }.apply { remove(video.id); add(0, video.id) }
                        Unit
                    }
                    else -> throw ApiError(404, "Not found")
                }
            }
            path.size == 4 && path.take(2) == listOf("api", "comments") -> {
                val parent = comments.firstOrNull { it.id == path[2] } ?: throw ApiError(404, "Comment not found")
                when (method to path[3]) {
                    "GET" to "reply" -> page(comments.filter { it.parentId == parent.id }.sortedBy { it.createdAt }.map { comment(it, user) })
                    "POST" to "reply" -> { comments += newComment(null, parent.id, me().id, json()); Unit }
                    "PATCH" to "like" -> { toggle(parent.likedBy, me().id); Unit }
                    "PATCH" to "dislike" -> { toggle(parent.dislikedBy, me().id); Unit }
                    else -> throw ApiError(404, "Not found")
                }
            }
            method == "GET" && path.size == 3 && path.take(2) == listOf("api", "offers") -> {
                val offer = offers.firstOrNull { it.code.equals(path[2], ignoreCase = true) } ?: throw ApiError(404, "Offer not found")
                if (!offer.active) throw ApiError(410, "Offer is no longer active")
                data(offer)
            }
            else -> throw ApiError(404, "Not found")
        }
    }

    private fun signUp(body: JsonObject): Any {
        val platform = body.get("platform")?.asString ?: throw ApiError(400, "Platform is required")
        val profileId = body.text("profileId")
        if (users.any { it.platform == platform && it.profileId == profileId }) throw ApiError(409, "User already exists")
        val user = User("u-${users.size + 1}", platform, profileId, body.text("email"), body.text("name") ?: "Herogram user",
            body.text("gender"), body.text("dob"), body.text("picture"), "non-premium")
        users += user
        return newSession(user.id)
    }

    private fun login(body: JsonObject): Any {
        val platform = body.get("platform")?.asString
        val profileId = body.text("profileId")
        val user = users.firstOrNull { it.platform == platform && it.profileId == profileId }
            ?: throw ApiError(404, "No user found for this account. Please sign up first.")
        return newSession(user.id)
    }

    private fun newSession(userId: String): Session {
        val session = Session(userId, UUID.randomUUID().toString(), UUID.randomUUID().toString(), now() + TOKEN_SECONDS)
        sessions += session
        return session
    }

    private fun newComment(videoId: String?, parentId: String?, userId: String, body: JsonObject): Comment {
        val text = body.get("text")?.asString?.trim().orEmpty()
        if (text.isEmpty()) throw ApiError(400, "Comment text is required")
        return Comment("c-${UUID.randomUUID()}", videoId, parentId, userId, text, Date())
    }

    /** A string field, or null where it is missing or JSON null. */
    private fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun toggle(set: MutableSet<String>, userId: String) {
        if (!set.remove(userId)) set.add(userId)
    }

    private fun data(value: Any?) = mapOf("data" to value, "pagination" to null)

    private fun paged(list: List<Any>, page: Int, limit: Int): Any {
        val items = list.drop((page - 1) * limit).take(limit)
        val next = if (page * limit < list.size) mapOf("page" to page + 1, "limit" to limit) else null
        return mapOf("data" to items, "pagination" to mapOf("next" to next))
    }

    private fun profile(user: User) = mapOf(
        "id" to user.id, "email" to user.email, "name" to user.name, "gender" to user.gender, "dob" to user.dob,
        "picture" to user.picture, "role" to user.role, "expirationDate" to null, "notifications" to user.notifications
    )

    private fun basicUser(id: String) = users.first { it.id == id }.let {
        mapOf("id" to it.id, "name" to it.name, "email" to it.email.orEmpty(), "picture" to it.picture)
    }

    private fun video(video: Video, user: User?) = mapOf(
        "id" to video.id, "title" to video.title, "description" to video.description, "thumbnail" to "",
        "url" to video.url, "youtubeId" to video.youtubeId, "likes" to video.likedBy.size, "dislikes" to video.dislikedBy.size,
        "viewsCount" to video.viewsCount, "createdAt" to video.createdAt, "isPremium" to video.isPremium,
        "userLiked" to (user?.id in video.likedBy), "userDisliked" to (user?.id in video.dislikedBy)
    )

    private fun comment(comment: Comment, user: User?) = mapOf(
        "id" to comment.id, "text" to comment.text, "user" to basicUser(comment.userId),
        "likes" to comment.likedBy.size, "dislikes" to comment.dislikedBy.size,
        "repliesCount" to comments.count { it.parentId == comment.id }, "createdAt" to comment.createdAt,
        "userLiked" to (user?.id in comment.likedBy), "userDisliked" to (user?.id in comment.dislikedBy)
    )

    private fun now() = (System.currentTimeMillis() / 1000).toInt()

    private companion object {
        const val TOKEN_SECONDS = 3600
        val NOTIFICATION_KEYS = listOf("notifyVideoRelease", "notifyComments", "notifyCustomSettings", "notifyInstaGiveaway", "notifyYoutubeGiveaway")
    }
}
