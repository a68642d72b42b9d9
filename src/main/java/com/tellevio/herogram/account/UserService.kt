/*
 * Keeps the signed-in user's profile in one shared LiveData and keeps it in step with the server.
 * Each fetch or update goes through UsersApi, is awaited with async(), and its returned profile is
 * posted so observers see the change. fetchProfile also passes the profile to SubscriptionHandler
 * and identifies the user in CleverTap, Mixpanel and Firebase Analytics. Photo uploads and watch
 * history requests leave the cached profile untouched.
 */
package com.tellevio.herogram.account

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.clevertap.android.sdk.CleverTapAPI
import com.tellevio.herogram.HerogramApplication
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.networking.APIClient
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.networking.ServerResponse
import com.tellevio.herogram.networking.async
import java.io.ByteArrayOutputStream
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class UserService {
    companion object {
        val shared = UserService()
    }

    private val api = APIClient.create(UsersApi::class.java)
    /**
     * Starts empty, so currentProfile returns null until a profile is posted. Because postValue
     * applies the value later on the main thread, reading currentProfile right after an update may
     * still return the old profile.
     */
    private val _profile = MutableLiveData<UserProfile>(null)
    fun liveProfile(): LiveData<UserProfile> = _profile

    fun currentProfile(): UserProfile? {
        return liveProfile().value
    }

    suspend fun fetchProfile(): UserProfile {
        val profile = api.getUserProfile().async().data
        _profile.postValue(profile)
        // Runs only after a profile has arrived, and receives that profile.
        SubscriptionHandler.dequePendingPurchase(profile)
        loginToAnalytics(profile)
        return profile
    }


    private fun loginToAnalytics(profile: UserProfile) {
        // Expects dob as "year-month-day". For example, "1990-07-15" sets year 1990, month index 6
        // (Calendar months start at zero) and day 15. The time of day stays at the current time,
        // and a null dob leaves dob null.
        val dob = profile.dob?.split("-")?.let {
            val cal = Calendar.getInstance().apply {
                set(it[0].toInt(), it[1].toInt() - 1, it[2].toInt())
            }
            cal.time
        }

        CleverTapAPI.getDefaultInstance(HerogramApplication.context)?.onUserLogin(mapOf(
            "Identity" to profile.id,
            "Name" to profile.name,
            "Email" to profile.email,
            "DOB" to dob,
            "Gender" to profile.gender.name,
            "Role" to profile.role
        ))

        // Keys starting with "$" are Mixpanel's reserved people fields. Firebase gets the same
        // keys with "$" removed, and every value goes through toString, so a null email becomes
        // "null".
        val properties: Map<String, Any?> = mapOf(
            "\$name" to profile.name,
            "\$email" to profile.email,
            "role" to profile.role,
            "dob" to profile.dob,
            "gender" to profile.gender,
        )

        AnalyticsService.shared.mixpanelAPI.also {
            it.identify(profile.id)
            it.people.set(JSONObject(properties))
        }
        AnalyticsService.shared.firebaseAnalytics.also {
            it.setUserId(profile.id)
            for (property in properties) {
                it.setUserProperty(property.key.replace("\$", ""), property.value.toString())
            }
        }
    }

    suspend fun updateName(name: String?): UserProfile {
        val updatedProfile = api.updateProfile(UpdateProfileRequest(name = name, notifications = null)).async().data
        // The server's reply replaces the whole cached profile, not just the changed field.
        _profile.postValue(updatedProfile)
        return updatedProfile
    }

    suspend fun updateNotificationSettings(settings: ProfileNotificationSettings?): UserProfile {
        val updatedProfile = api.updateProfile(UpdateProfileRequest(
            name = null,
            notifications = settings
        )).async().data
        _profile.postValue(updatedProfile)
        return updatedProfile
    }

    suspend fun updateImage(image: Bitmap) {
        val stream = ByteArrayOutputStream()
        // JPEG at quality 60 of 100, sent as form field "photo" with a fixed file name.
        image.compress(Bitmap.CompressFormat.JPEG, 60, stream)
        val requestBody = stream.toByteArray().toRequestBody("image/*".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("photo", "image.jpeg", requestBody)
        // The cached profile is not refreshed here; a refused upload throws.
        api.uploadPhoto(part).async()
    }

    /**
     * Unlike the other calls, this returns the full ServerResponse instead of unwrapping data.
     */
    suspend fun fetchWatchHistory(paginationData: PaginationData): ServerResponse<List<HistoryItem>> {
        return api.getWatchHistory(paginationData.page, paginationData.limit).async()
    }

    /**
     * The server's reply sets the cached role, so isPremium only turns true if the server accepts
     * the receipt.
     */
    suspend fun upgradeToPremium(purchaseToken: String?) {
        val updatedProfile = api.changeRole(ChangeRoleRequest(
            receipt = purchaseToken,
            platform = "android",
            role = "premium"
        )).async().data
        _profile.postValue(updatedProfile)
    }

    suspend fun downgrade() {
        val updatedProfile = api.changeRole(ChangeRoleRequest(
            receipt = null,
            platform = "android",
            role = "non-premium"
        )).async().data
        _profile.postValue(updatedProfile)
    }
}
