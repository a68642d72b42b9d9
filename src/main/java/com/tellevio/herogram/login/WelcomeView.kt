/*
 * Draws the welcome screen: a full-screen background image, then a column with the logo, the
 * greeting text and two ways forward. WelcomeView only reads the NavController it is given, and
 * both actions route through it. ENTER replaces this screen with the user-info route, while the
 * sign-in link pushes the login route on top of it.
 */
package com.tellevio.herogram.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.PrimaryButton

@Composable
fun WelcomeView(navController: NavController) {
    // The image fills the screen, and ContentScale.Crop scales it to cover the whole area without
    // distortion, cutting off any overflow. The null content description marks it as decorative
    // for accessibility.
    Image(
        painterResource(R.drawable.welcome_background), null, Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    Column(
        Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This weighted spacer takes whatever height the other children leave, so the logo, texts
        // and buttons settle toward the bottom of the column.
        Spacer(Modifier.weight(1f))
        Image(
            painterResource(R.mipmap.herogram_icon), null
        )

        Spacer(Modifier.height(20.dp))

        Text("Welcome to", color = Color.White, fontSize = 20.sp)

        Spacer(Modifier.height(10.dp))

        Text(
            "MSA previously\nMy Story Animated",
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 35.sp
        )
        Spacer(Modifier.height(20.dp))


        // The screen is popped before navigating, so it leaves the back stack and Back from
        // UserInfo skips it. Reversing the two calls would pop UserInfo instead.
        PrimaryButton("ENTER", Modifier.padding(horizontal = 20.dp)) {
            navController.popBackStack()
            navController.navigate(WelcomeRoutes.UserInfo)
        }

        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This spacer and the one after the button share the spare width equally, which
            // centers the label and sign-in button as one group.
            Spacer(Modifier.weight(1f))
            Label(R.string.already_a_user)
            // Setting contentPadding to zero removes the button's default inset, so its text sits
            // right next to the label.
            TextButton({
                navController.navigate(WelcomeRoutes.Login)
            }, contentPadding = PaddingValues(0.dp)) {
                ComposableSingletonsWelcomeViewKt.signInLabel(this)
            }
            Spacer(Modifier.weight(1f))
        }

        // This fixed gap keeps the sign-in row off the bottom edge.
        Spacer(Modifier.height(30.dp))

    }
}

/**
 * Renders the screen in the IDE preview inside the app theme, using a freshly remembered
 * NavController.
 */
@Preview
@Composable
private fun WelcomePreview() {
    HerogramTheme {
        WelcomeView(rememberNavController())
    }
}
