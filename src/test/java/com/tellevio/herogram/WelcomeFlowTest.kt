package com.tellevio.herogram

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tellevio.herogram.login.WelcomeActivity
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {
    init { TestHost.start() }

    @get:Rule
    val rule = createAndroidComposeRule<WelcomeActivity>()

    @Test
    fun enterWithoutDateAsksForIt() {
        rule.onNodeWithText("Welcome to").assertExists()
        rule.onNodeWithText("ENTER").performClick()
        println(TestHost.texts(rule))
        rule.onNodeWithText("ENTER").performClick()
        println(TestHost.texts(rule))
        rule.onNodeWithText("Please select date of birth").assertExists()
    }
}
