/*
 * Checks app rules by calling services, helpers and view models directly under Robolectric, with
 * no screen composed. JUnit builds a new instance for each test, so the init block runs
 * TestHost.start before every test: the app points at the local API proxy, the session is a guest
 * one and recorded requests are cleared. Tests that need server data sign up a fresh account whose
 * id ends in System.nanoTime(), so server state left by other tests does not mix in. Asynchronous
 * loads are awaited with TestHost.waitFor, which idles the main looper until a condition holds.
 * Checks that something did not happen sleep first, then idle once, then assert.
 */
package com.tellevio.herogram

import androidx.lifecycle.ProcessLifecycleOwner
import com.tellevio.herogram.account.NotificationSetting
import com.tellevio.herogram.account.OfferItem
import com.tellevio.herogram.account.ProfileNotificationSettings
import com.tellevio.herogram.account.SubscriptionPopupViewModel
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.account.billing.Security
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.history.HistoryViewModel
import com.tellevio.herogram.login.Gender
import com.tellevio.herogram.login.WelcomeUserInfoViewModel
import com.tellevio.herogram.networking.PaginationData
import com.tellevio.herogram.persistence.SharedPrefService
import com.tellevio.herogram.utils.agoString
import com.tellevio.herogram.utils.format
import com.tellevio.herogram.utils.toDate
import com.tellevio.herogram.utils.withCount
import com.tellevio.herogram.video.details.CommentActionHolder
import com.tellevio.herogram.video.details.CommentDetailsViewModel
import com.tellevio.herogram.video.details.VideoCommentsViewModel
import com.tellevio.herogram.video.services.BasicUserInfo
import com.tellevio.herogram.video.services.CommentItem
import com.tellevio.herogram.video.services.VideoItem
import com.tellevio.herogram.video.services.VideoService
import java.security.KeyPairGenerator
import java.security.Signature
import java.text.ParseException
import java.util.Base64
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    init { TestHost.start() }

    /**
     * Passed to the view models' onCreate by hand, in place of a screen's lifecycle.
     */
    private val owner = ProcessLifecycleOwner.get()

    @Test
    fun purchaseSignatureMustVerifyAgainstTheKey() {
        // A fresh key pair for each run, so verifyPurchase gets the Base64 of the public key's
        // standard encoding and must check against exactly this key.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val key = Base64.getEncoder().encodeToString(keys.public.encoded)
        val json = """{"productId":"herogram.premium","purchaseToken":"abc"}"""
        // Signs the exact JSON bytes, the same way a store purchase signature covers the original
        // purchase JSON.
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(json.toByteArray()); Base64.getEncoder().encodeToString(sign())
        }
        assertTrue(Security.verifyPurchase(json, signature, key))
        // Changing one character of the token must break the signature.
        assertFalse(Security.verifyPurchase(json.replace("abc", "abd"), signature, key))
        // A key string that does not parse must give false; an exception would fail the test.
        assertFalse(Security.verifyPurchase(json, signature, "placeholder"))
        assertFalse(Security.verifyPurchase(json, "", key))
    }

    @Test
    fun notificationSettingsAreMatchedByTitle() {
        // Only an entry's title picks its flag; the second field is empty here. With two entries
        // under one title, the expected value decides which one counts. Flags whose title is
        // absent stay false.
        val settings = ProfileNotificationSettings.fromSettings(listOf(
            NotificationSetting("Replied to comments", "", true),
            NotificationSetting("Giveaway on Youtube", "", true),
            NotificationSetting("Giveaway on Youtube", "", false),
            NotificationSetting("New video release", "", true)
        ))
        assertEquals(ProfileNotificationSettings(false, true, false, false, true), settings)
    }

    @Test
    fun likeAndDislikeTogglesCountIndependently() {
        // Starts at 10 likes and 3 dislikes; the other flags are null.
        val video = VideoItem("v", "t", "d", "", "", null, 10, 3, 0, Date(), null, null, null)
        val liked = video.toggleLikeStatus()
        assertEquals(11L to true, liked.likes to liked.userLiked)
        // Toggling the like a second time takes the count from 11 back to 10 and leaves userLiked
        // false.
        assertEquals(video.copy(userLiked = false), liked.toggleLikeStatus())
        assertEquals(4L to true, liked.toggleDislikeStatus().let { it.dislikes to it.userDisliked })
        assertEquals(true, liked.toggleDislikeStatus().userLiked)
        assertFalse(video.premium())

        // The comment starts with 2 dislikes already marked as the user's, so a dislike toggle
        // takes one back: 2 → 1 and userDisliked false.
        val comment = CommentItem("c", "t", BasicUserInfo("u", "n", "e", null), 0, 2, 0, Date(), null, true)
        assertEquals(1L to true, comment.toggleLikeStatus().let { it.likes to it.userLiked })
        assertEquals(1L to false, comment.toggleDislikeStatus().let { it.dislikes to it.userDisliked })
    }

    @Test
    fun datesAndCountsReadAsText() {
        // agoString reads the clock again later, so offsets keep a margin. 119 s is under 2
        // minutes and reads "1 min". 400 days stays in days.
        val now = System.currentTimeMillis()
        assertEquals("5 secs ago", Date(now - 5_000).agoString())
        assertEquals("1 min ago", Date(now - 119_000).agoString())
        assertEquals("3 hours ago", Date(now - 3 * 3_600_000L).agoString())
        assertEquals("400 days ago", Date(now - 400 * 86_400_000L).agoString())
        // Singular only at 1, so 0 gets the plural; both Int and Long counts are accepted.
        assertEquals("1 view", "view".withCount(1))
        assertEquals("0 views", "view".withCount(0L))
        assertEquals(Date(0), "1970-01-01T00:00:00.000+0000".toDate())
        // A date without time and zone does not parse and throws.
        assertThrows(ParseException::class.java) { "1970-01-01".toDate() }
        // 12 × 3,600,000 ms is noon UTC, which stays on 1970-01-01 in any zone within twelve hours
        // of UTC.
        assertEquals("1970-01-01", Date(12 * 3_600_000L).format("yyyy-MM-dd"))
    }

    @Test
    fun userInfoShowsAndSavesTheChosenDate() {
        val model = WelcomeUserInfoViewModel()
        assertEquals(listOf("DD", "MM", "YY"), listOf(model.dayString, model.monthString, model.yearString))
        // Saving without choosing anything stores FEMALE and no date of birth.
        model.saveUserInfo()
        assertEquals("FEMALE", SharedPrefService.instance.get("gender"))
        assertNull(SharedPrefService.instance.get("dateOfBirth"))
        model.genderSelected(Gender.MALE)
        // The month is zero-based as a date picker reports it, so 11 shows as "12". The year shows
        // as two digits, "01", and is saved in full as 2001-12-05.
        model.dateSelected(2001, 11, 5)
        assertEquals(listOf("05", "12", "01"), listOf(model.dayString, model.monthString, model.yearString))
        model.saveUserInfo()
        assertEquals("MALE", SharedPrefService.instance.get("gender"))
        assertEquals("2001-12-05", SharedPrefService.instance.get("dateOfBirth"))
    }

    @Test
    fun promoCodesGiveOfferTextOrAreRefused() {
        val model = SubscriptionPopupViewModel()
        assertEquals("", model.offerText())
        // Unknown offer types such as two_days give empty text rather than an error.
        mapOf("one_week" to "Offer applied: 1 week free trial", "three_months" to "Offer applied: 3 months free trial", "two_days" to "")
            .forEach { (type, text) ->
                model.appliedOffer.value = OfferItem("X", type, true)
                assertEquals(text, model.offerText())
            }
        model.appliedCode.value = "WEEK1"
        // Applying a code asks the server asynchronously; a known code sets appliedOffer.
        model.onApplyCode()
        TestHost.waitFor { model.appliedOffer.value?.offerType == "one_week" }
        model.appliedCode.value = "NOSUCHCODE"
        model.onApplyCode()
        TestHost.waitFor { model.offerError.value == "Invalid promo code" }
        assertNull(model.appliedOffer.value)
    }

    @Test
    fun onlyALapsedPremiumProfileIsCheckedWithTheStore() {
        TestHost.signUp("google", "rules-${System.nanoTime()}")
        val profile = runBlocking { UserService.shared.fetchProfile() }
        val future = Date(System.currentTimeMillis() + 86_400_000L)
        // A premium role with a future expiry, a non-premium role and a null profile must each
        // leave the role alone. The sleep gives any background check time to log before the log is
        // searched.
        SubscriptionHandler.dequePendingPurchase(profile.copy(role = "premium", expirationDate = future))
        SubscriptionHandler.dequePendingPurchase(profile.copy(role = "non-premium", expirationDate = null))
        SubscriptionHandler.dequePendingPurchase(null)
        Thread.sleep(500)
        assertTrue(ShadowLog.getLogsForTag("LOGGER").none { it.msg == "Purchase downgrading role" })
        // A premium role with no expiration date is the case that goes on to set
        // roleDowngradedKey.
        SubscriptionHandler.dequePendingPurchase(profile.copy(role = "premium", expirationDate = null))
        TestHost.waitFor { SharedPrefService.instance.getBoolean(SubscriptionHandler.roleDowngradedKey) }
    }

    @Test
    fun historyIsPagedUntilTheLastPage() {
        TestHost.signUp("google", "paging-${System.nanoTime()}")
        // Twelve watched videos, marked v-1 first and v-12 last.
        runBlocking { (1..12).forEach { VideoService.shared.markAsWatched("v-$it") } }
        val model = HistoryViewModel()
        // onNextPage before onCreate must not add to the first load, which shows 10 items with the
        // latest watched first.
        model.onNextPage()
        model.onCreate(owner)
        TestHost.waitFor { model.items.value?.size == 10 }
        assertEquals("v-12", model.items.value!!.first().id)
        // A recreated screen starts again from the first page.
        model.onCreate(owner)
        // Waiting for nothing to change: sleep, idle once, then check the list was replaced by
        // page one rather than extended to 20.
        Thread.sleep(300)
        TestHost.waitFor { true }
        assertEquals(10, model.items.value!!.size)
        model.onNextPage()
        TestHost.waitFor { model.items.value?.size == 12 }
        // A page past the last, here 10 + 2 of 12, adds nothing.
        model.onNextPage()
        Thread.sleep(300)
        TestHost.waitFor { true }
        assertEquals(12, model.items.value!!.size)
    }

    @Test
    fun commentsAndRepliesArePaged() {
        TestHost.signUp("google", "comments-${System.nanoTime()}")
        runBlocking { (1..12).forEach { VideoService.shared.addComment("v-7", "comment $it") } }
        val comments = VideoCommentsViewModel("v-7")
        comments.onCreate(owner)
        TestHost.waitFor { comments.comments.value?.size == 10 }
        comments.commentText.value = "fresh comment"
        comments.onComment()
        TestHost.waitFor { comments.comments.value?.firstOrNull()?.text == "fresh comment" }
        // After posting, the list holds 10 items with the new comment on top.
        assertEquals(10, comments.comments.value!!.size)
        comments.onNextPage()
        // The server now has 13 comments, so page two holds 3, giving 13.
        TestHost.waitFor { comments.comments.value?.size == 13 }

        val parent = comments.comments.value!!.first()
        // 52 replies against pages of 50.
        runBlocking { (1..52).forEach { VideoService.shared.addReply(parent.id, "reply $it") } }
        val replies = CommentDetailsViewModel(parent, CommentActionHolder(null))
        replies.onCreate(owner)
        TestHost.waitFor { replies.replies.value?.size == 50 }
        replies.addReply("reply 53") {}
        // The 53rd reply leaves 3 on the server's second page of 50.
        TestHost.waitFor { runBlocking { VideoService.shared.fetchReplies(parent.id, PaginationData(2, 50)) }.data.size == 3 }
        replies.onNextPage(0)
        // onNextPage takes the index reached: 0 and 46 stay short of the end of 50, so nothing
        // loads.
        replies.onNextPage(46)
        Thread.sleep(300)
        TestHost.waitFor { true }
        assertEquals(50, replies.replies.value!!.size)
        // A fast scroll past the third-to-last reply still loads the next page.
        replies.onNextPage(48)
        TestHost.waitFor { replies.replies.value?.size == 53 }
    }
}
