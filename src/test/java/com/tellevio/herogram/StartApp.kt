package com.tellevio.herogram

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): the API stand-in on a free local port, then the launcher activity as
 * Android starts it, Application first; prints the texts on screen and saves target/start.png.
 * Run it alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    init { TestHost.start() }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity from the merged manifest. Without one, this fails at once.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<android.app.Activity>(launch).use {
            // The screen must settle before its texts are read.
            rule.waitForIdle()
            println("API stand-in: ${TestHost.apiUrl}")
            println("On screen:\n" + TestHost.texts(rule).joinToString("\n"))
            // The path is relative to the working directory, and target must already exist, as it
            // does under Maven.
            val file = File("target/start.png")
            // PNG is lossless, so the quality of 100 is ignored.
            file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
