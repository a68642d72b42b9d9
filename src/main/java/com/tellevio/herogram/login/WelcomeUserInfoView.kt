/*
 * Renders a screen that collects gender and date of birth and then moves on to one of two welcome
 * routes. Gender buttons call genderSelected and read the view model's gender state to pick their
 * color, while the date row opens a DatePickerDialog that forwards the pick to dateSelected and
 * shows the view model's day, month and year strings. ENTER checks only that a date exists:
 * without one it raises a local error dialog, otherwise it calls saveUserInfo before any
 * navigation.
 */
package com.tellevio.herogram.login

import android.app.DatePickerDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.tellevio.herogram.R
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.AlertDialog
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.PrimaryButton
import com.tellevio.herogram.ui.widgets.Space
import com.tellevio.herogram.ui.widgets.VerticalLine
import java.util.Calendar
import java.util.Date

@Composable
fun WelcomeUserInfoView(navController: NavController, viewModel: WelcomeUserInfoViewModel) {
    val context = LocalContext.current
    // Holds the message for the error dialog; null means no dialog is shown. It lives in remember
    // rather than the view model, so it is not kept across a configuration change.
    val dateError = remember { mutableStateOf<String?>(null) }
    HerogramTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            color = Colors.darkBackground
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Space(height = 50.dp)
                // App icon
                Image(
                    painter = painterResource(id = R.mipmap.herogram_icon),
                    contentDescription = null
                )
                Space(height = 30.dp)
                // Title
                Label(
                    id = R.string.wait_a_second,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )
                Space(height = 5.dp)
                // Subtitle
                Label(id = R.string.user_info_subtitle, fontSize = 14.sp)
                Space(height = 50.dp)
                // Select gender
                Label(
                    text = stringResource(id = R.string.select_gender).uppercase(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Space(height = 20.dp)
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    GenderButton(Gender.FEMALE, viewModel)
                    Space(width = 30.dp)
                    GenderButton(Gender.MALE, viewModel)
                }
                Space(height = 30.dp)
                DashedLine()
                Space(height = 30.dp)
                // Select date of birth
                Label(
                    text = stringResource(id = R.string.select_dob).uppercase(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Space(height = 20.dp)
                Row(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .border(1.dp, Colors.darkGray, RoundedCornerShape(7.dp))
                        .padding(vertical = 10.dp)
                        .clickable {
                            // Seeds the dialog from the stored date if there is one, otherwise
                            // from today's Calendar fields, where MONTH is zero-based as
                            // DatePickerDialog expects.
                            val date = viewModel.dateOfBirth.value
                            val calendar = Calendar.getInstance()
                            val year = date?.year ?: calendar.get(Calendar.YEAR)
                            val month = date?.month ?: calendar.get(Calendar.MONTH)
                            val day = date?.day ?: calendar.get(Calendar.DATE)
                            // The listener hands the picker's raw values to dateSelected, so
                            // monthVal arrives zero-based.
                            val datePickerDialog = DatePickerDialog(
                                context, { _, yearVal, monthVal, dayVal ->
                                    viewModel.dateSelected(yearVal, monthVal, dayVal)
                                }, year, month, day
                            )
                            // Starts from now and subtracts 13 years, so year Y with the current
                            // month and day becomes the latest selectable day in year Y - 13.
                            val maxDate = Calendar.getInstance()
                            maxDate.time = Date()
                            // Minimum age: 13
                            maxDate.add(Calendar.YEAR, -13)
                            datePickerDialog.datePicker.maxDate = maxDate.timeInMillis
                            datePickerDialog.show()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each part is fixed at 70dp so the three fields and their dividers keep the
                    // same position whatever text the view model returns.
                    Label(
                        modifier = Modifier.width(70.dp),
                        text = viewModel.dayString,
                        textAlign = TextAlign.Center
                    )
                    VerticalLine(thickness = 2f)
                    Label(
                        modifier = Modifier.width(70.dp),
                        text = viewModel.monthString,
                        textAlign = TextAlign.Center
                    )
                    VerticalLine(thickness = 2f)
                    Label(
                        modifier = Modifier.width(70.dp),
                        text = viewModel.yearString,
                        textAlign = TextAlign.Center
                    )
                    // Takes the row's leftover width, pushing the calendar icon to the right edge.
                    Spacer(Modifier.weight(1f))
                    com.tellevio.herogram.ui.widgets.Image(
                        R.drawable.calendar,
                        Modifier
                            .height(50.dp)
                            .width(50.dp)
                    )
                }
                // Fills the column's remaining height so the ENTER button sits near the bottom,
                // above the 50dp spacer.
                Spacer(Modifier.weight(1f))
                // Gender is not checked here, so ENTER proceeds with only a date selected.
                PrimaryButton(title = "ENTER", onClick = {
                    val birthDate = viewModel.dateOfBirth.value
                    if (birthDate == null) {
                        // Setting a non-null message makes the AlertDialog block below compose on
                        // the next recomposition.
                        dateError.value = "Please select date of birth"
                    } else {
                        // User info is saved before leaving, then this entry is popped so the next
                        // route is not stacked on top of this screen.
                        viewModel.saveUserInfo()
                        navController.popBackStack()
                        // The remote config flag decides whether sign-up is paused; the flag is
                        // read at tap time, not when the screen is built.
                        if (AppRemoteConfig.pauseSignUp) {
                            navController.navigate(WelcomeRoutes.PauseSignUp)
                        } else {
                            navController.navigate(WelcomeRoutes.SignUp)
                        }
                    }
                })
                Spacer(Modifier.height(50.dp))
            }
            // Drawn after the Column inside the Surface, so it appears over the form; the trailing
            // lambda clears the message, which removes the dialog.
            dateError.value?.let {
                AlertDialog(null, it) {
                    dateError.value = null
                }
            }
        }
    }
}

/**
 * One selectable gender option; highlighting is computed on each composition by comparing this
 * button's gender with model.gender.value, so only the matching button uses the primary color.
 */
@Composable
internal fun GenderButton(gender: Gender, model: WelcomeUserInfoViewModel) {
    Button(
        onClick = {
            model.genderSelected(gender)
        }, modifier = Modifier
            .width(100.dp)
            .height(33.dp)
            .clip(RoundedCornerShape(7.dp)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (model.gender.value == gender) Colors.primary
            else Colors.secondaryBackground
        )
    ) {
        // Any gender other than MALE gets the female label.
        Label(
            text = stringResource(id = if (gender == Gender.MALE) R.string.male else R.string.female).uppercase(),
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The preview body is empty, so it renders only the theme wrapper and none of the screen, which
 * needs a NavController and a view model.
 */
@Preview()
@Composable
private fun UserInfoViewPreview() {
    HerogramTheme {
    }
}
