/*
 * Jetpack Compose sign-in screen that draws a background image layer beneath a foreground layer
 * holding back and skip labels, a title and three provider buttons, each of which hands off to
 * LoginViewModel. Google sign-in runs through an activity-result launcher whose result goes back
 * to viewModel.onActivityResult. The screen reads the view model's error, isLoading and
 * shouldNavigateToHome values to show a dialog, a full-page loader or to move on to home.
 * SignInButton gives the three buttons one shared layout, and the preview builds the screen with a
 * fresh nav controller and a view model from viewModel().
 */
package com.tellevio.herogram.login

import android.app.Activity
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
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.AlertDialog
import com.tellevio.herogram.ui.widgets.FullPageLoader
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.Space
import com.tellevio.herogram.utils.ObserveEffect

@Composable
fun LoginView(
    navController: NavController,
    viewModel: LoginViewModel
) {
    val context = LocalContext.current
    // The launcher is remembered across recompositions and passed to signInWithGoogle, and
    // whatever LoginResultContract produces from the returned result is forwarded unchanged to
    // onActivityResult.
    val signInResponse = rememberLauncherForActivityResult(
            contract = LoginResultContract(),
            onResult = {
                viewModel.onActivityResult(it)
            }
        )
    // One observer while the screen is shown, removed when it leaves, so a true value triggers
    // navigateToHome once.
    ObserveEffect(viewModel.shouldNavigateToHome) { value ->
        if (value) {
            viewModel.navigateToHome(context = context)
        }
    }
    HerogramTheme {
        // Material Surface places its children in a Box, so the two Columns below overlap rather
        // than stack, and each later child draws on top of the earlier ones.
        Surface(modifier = Modifier.fillMaxSize().navigationBarsPadding(), color = Colors.darkBackground) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The weighted spacer takes all free height, pushing the background image down to
                // the bottom edge.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    id = R.drawable.signup_background,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Space(height = 50.dp)
                // The icon is centred in the Box while the Row overlays the same area, so the back
                // and skip labels sit at the two edges level with the icon's top.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Image(
                        id = R.mipmap.herogram_icon
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Label(
                            text = stringResource(id = R.string.back).uppercase(),
                            modifier = Modifier.clickable {
                                // Back only pops the navigation stack and never touches the view
                                // model.
                                navController.popBackStack()
                            },
                            fontWeight = FontWeight.Bold
                        )
                        // Takes the remaining width so the skip label ends up at the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Label(
                            text = stringResource(id = R.string.skip).uppercase(),
                            modifier = Modifier.clickable {
                                // Skip goes home directly, without any sign-in step.
                                viewModel.navigateToHome(context = context)
                            },
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Space(height = 30.dp)
                Label(
                    id = R.string.sign_in,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )
                // Together with the next spacer this leaves 5 + 30 = 35 dp between the title and
                // the first button.
                Space(height = 5.dp)
                Space(height = 30.dp)
                SignInButton(text = R.string.sign_in_with_facebook, image = R.drawable.facebook_logo) {
                    // The cast requires the composition's context to be an Activity instance.
                    viewModel.signInWithFacebook(context as Activity)
                }
                SignInButton(text = R.string.sign_in_with_google, image = R.drawable.google_logo) {
                    viewModel.signInWithGoogle(context, signInResponse)
                }
                SignInButton(text = R.string.sign_in_with_snapchat, image = R.drawable.snapchat_logo) {
                    viewModel.signInWithSnapchat(context)
                }
            }
            // Dismissing sets error back to null, so on the next recomposition this check fails
            // and the dialog is removed.
            if (viewModel.error.value != null) {
                AlertDialog(null, message = viewModel.error.value!!, onDismiss = { viewModel.error.value = null })
            }
            // The loader is the last child of the Surface, so it draws over both columns while
            // loading is true.
            if (viewModel.isLoading.value) {
                FullPageLoader()
            }
        }
    }
}

@Composable
private fun SignInButton(
    @StringRes text: Int,
    @DrawableRes image: Int,
    action: () -> Unit
) {
    // Each button is 50 dp tall with 5 dp padding above and below, giving a 60 dp slot, so the
    // three buttons take 180 dp in total.
    Button(
        onClick = action,
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).height(50.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Colors.secondaryBackground
        )
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Image(
                id = image
            )
            Space(width = 10.dp)
            Label(
                text = stringResource(id = text).uppercase(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}


@Preview(showSystemUi = true)
@Composable
private fun LoginViewPreview() {
    HerogramTheme {
        // viewModel() gets a LoginViewModel from the default factory, scoped to whatever owner
        // hosts the preview.
        LoginView(navController = rememberNavController(), viewModel = viewModel())
    }
}
