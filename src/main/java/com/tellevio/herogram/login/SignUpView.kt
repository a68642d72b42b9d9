/*
 * Renders the sign-up screen as layers: a bottom-anchored background image, a column with the
 * header, three provider buttons, a login link and a terms checkbox, then an error dialog and a
 * full-page loader on top. Provider taps go to the view model. The Google flow's result returns
 * through an activity-result launcher to viewModel.onActivityResult. termsAccepted is local state
 * passed to each SignInButton, which runs its action only when the box is checked. Home is reached
 * from the skip label or when shouldNavigateToHome becomes true.
 */
package com.tellevio.herogram.login

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.tellevio.herogram.R
import com.tellevio.herogram.landing.LandingActivity
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.AlertDialog
import com.tellevio.herogram.ui.widgets.FullPageLoader
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.Space
import com.tellevio.herogram.utils.ObserveEffect

/**
 * The screen keeps only the checkbox state itself. Loading, error and navigation state are read
 * from the view model, so a change there recomposes this screen.
 */
@Composable
fun SignUpView(
    navController: NavController,
    viewModel: SignUpViewModel
) {
    val context = LocalContext.current
    // The launcher is registered on every composition before any branch, so it exists when the
    // Google button needs it. Its result goes straight to the view model.
    val launcher = rememberLauncherForActivityResult(SignUpResultContract()) {
        viewModel.onActivityResult(it)
    }
    val uriHandler = LocalUriHandler.current

    // Shared by the skip label and the navigation observer. With CLEAR_TOP plus SINGLE_TOP, an
    // existing LandingActivity in the task is reused and the activities above it are closed,
    // instead of a new copy being stacked.
    val navigateToHome = {
        context.startActivity(Intent(context, LandingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
    }

    // One observer while the view is shown, removed when it leaves, so navigateToHome fires once
    // when the value turns true.
    ObserveEffect(viewModel.shouldNavigateToHome) { value ->
        if (value) {
            navigateToHome()
        }
    }

    // Starts unchecked and is kept across recompositions by remember. Every provider button reads
    // it on each tap.
    var termsAccepted by remember { mutableStateOf(false) }

    HerogramTheme {
        // The Surface's children overlap in the order they are written, so the later dialog and
        // loader draw over the form.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Colors.darkBackground
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The weighted spacer fills the free height, which pushes the background image to
                // the bottom edge.
                Spacer(modifier = Modifier.weight(1f))

                Image(
                    R.drawable.signup_background,
                    Modifier.fillMaxWidth(),
                    ContentScale.Crop
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.padding(horizontal = 20.dp),
            ) {
                Space(height = 50.dp)

                // Both children share one box: the icon sits centered, and the row's weighted
                // spacer pushes the skip label to the right edge on the same line.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        R.mipmap.herogram_icon
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        Label(
                            text = stringResource(id = R.string.skip).uppercase(),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.clickable {
                                navigateToHome()
                            }
                        )
                    }
                }

                Space(height = 30.dp)

                Label(
                    R.string.sign_up,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )

                Space(height = 30.dp)

                SignInButton(R.string.sign_up_with_facebook, R.drawable.facebook_logo, termsAccepted) {
                    // Facebook needs an Activity, so this requires the composition's context to be
                    // one. The cast throws otherwise.
                    viewModel.signUpWithFacebook(context as Activity)
                }
                SignInButton(R.string.sign_up_with_google, R.drawable.google_logo, termsAccepted) {
                    // The launcher is passed so that the sign-in result comes back through
                    // onActivityResult above.
                    viewModel.signUpWithGoogle(context, launcher)
                }
                SignInButton(R.string.sign_up_with_snapchat, R.drawable.snapchat_logo, termsAccepted) {
                    viewModel.signUpWithSnapchat(context)
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.weight(1f))

                    Label(
                        R.string.already_a_user
                    )

                    // Zero content padding keeps the button text flush with the preceding label.
                    // The two weighted spacers centre the pair.
                    TextButton(
                        onClick = {
                            navController.navigate(WelcomeRoutes.Login)
                        },
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        // Draws the sign-in label inside the button's row scope.
                        ComposableSingletonsSignUpViewKt.signInLabel(this)
                    }

                    Spacer(modifier = Modifier.weight(1f))
                }

                // The fixed 20dp height keeps the checkbox row compact, whatever the checkbox's
                // own touch size.
                Row(
                    modifier = Modifier.height(20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    Checkbox(
                        checked = termsAccepted,
                        onCheckedChange = {
                            termsAccepted = it
                        },
                        colors = CheckboxDefaults.colors(Colors.primary, Colors.primary),
                    )

                    Label(
                        text = "I herby accept "
                    )
                    Label(
                        R.string.terms_of_use,
                        fontWeight = FontWeight.Bold,
                        color = Colors.primary,
                        textDecoration = TextDecoration.Underline,
                        modifier = Modifier
                            .clickable {
                                // The link text comes from a string resource and is opened through
                                // the platform URI handler, usually in a browser.
                                uriHandler.openUri(context.getString(R.string.terms_of_use_link))
                            }
                            .padding(end = 25.dp)
                    )
                }
            }

            // A non-null error shows a dialog. Dismissing it writes null back, and the dialog
            // disappears on the next recomposition.
            viewModel.error.value?.let {
                AlertDialog(null, it) {
                    viewModel.error.value = null
                }
            }

            // Drawn last, so while loading it covers the whole form and the dialog.
            if (viewModel.isLoading.value) {
                FullPageLoader()
            }
        }
    }
}

/**
 * Wraps a provider button so it runs its action only after the terms are accepted. Otherwise it
 * shows a local alert.
 */
@Composable
private fun SignInButton(@StringRes text: Int, @DrawableRes image: Int, termsAccepted: Boolean, action: () -> Unit) {
    // Each button keeps its own alert flag, so one button's alert doesn't affect the others.
    var showAlert by remember { mutableStateOf(false) }
    Button(
        onClick = { if (termsAccepted) action() else showAlert = true },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .height(height = 50.dp),
        colors = ButtonDefaults.buttonColors(Colors.secondaryBackground),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The logo and the upper-cased label are centred vertically in the row, with 10dp
            // between them.
            Image(image)
            Space(width = 10.dp)
            Label(
                text = stringResource(id = text).uppercase(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    if (showAlert) {
        // Dismissing resets the flag, which removes the dialog. The next unchecked tap shows it
        // again.
        AlertDialog(null, "Please accept terms & conditions") {
            showAlert = false
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SignUpViewPreview() {
    HerogramTheme {
    }
}
