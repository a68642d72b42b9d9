/*
 * Renders the account header: an avatar with a camera button, an inline-editable name, a role
 * badge, date-of-birth and gender rows, and a subscription section for non-premium users. The view
 * model holds all screen state. This view reads its profile, bitmap, editing flag, edited text and
 * restoring flag, and writes the editing flag and text back as the user types. A tap on the camera
 * button hands a remembered crop launcher to the model, and the launcher's result goes back to the
 * model with the content resolver. A restore tap sets the model to work, and a purchase event
 * later clears its spinner.
 */
package com.tellevio.herogram.account

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import coil.compose.AsyncImage
import com.tellevio.herogram.R
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.login.Gender
import com.tellevio.herogram.persistence.SharedPrefService
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.CustomButton
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.ImageButton
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.PrimaryButton
import com.tellevio.herogram.ui.widgets.Space
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.ObserveEffect
import com.tellevio.herogram.utils.clearFocusOnKeyboardDismiss

@Composable
fun AccountSettingsUserInfoView(viewModel: AccountSettingsUserInfoViewModel,
                                onShowSubscriptionPopup: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // This runs on every recomposition, so the model is added as an observer of the hosting
    // lifecycle each time the view recomposes.
    lifecycleOwner.lifecycle.addObserver(viewModel)
    val focusRequester = remember { FocusRequester() }
    // Holds the name label's last measured size in pixels. It starts at zero, so the hidden field
    // has zero width until the label has been laid out once.
    val textFieldSize = remember { mutableStateOf(Size.Zero) }
    
    val focusManager = LocalFocusManager.current
    
    val profile = viewModel.profile
    val isEditing = viewModel.isNameEditing.value
    val textValue = viewModel.editedText.value
    
    val context = LocalContext.current
    val contentResolver = context.contentResolver
    // The launcher is remembered across recompositions. The model starts it from onImageClicked
    // and gets each crop result back here with the content resolver.
    val cropImage = rememberLauncherForActivityResult(viewModel.cropContract) { cropResult ->
        viewModel.handleCropResult(cropResult, contentResolver)
    }
    
    // Registered once per model while shown and removed when it leaves; each purchase completion
    // clears the restoring spinner.
    ObserveEffect(SubscriptionHandler.purchasedEvent, key = viewModel) {
        viewModel.restoring.value = false
    }
    
    // Once the model holds a local bitmap, such as a freshly cropped picture, it takes precedence
    // over the remote profile image.
    val imageBitmap = viewModel.imageBitmap.value
    
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                if (imageBitmap != null) {
                    Image(painter = BitmapPainter(imageBitmap), contentDescription = null,
                          modifier = Modifier
                              .size(70.dp)
                              .clip(CircleShape), contentScale = ContentScale.Crop)
                } else {
                    // Without a local bitmap, the avatar is loaded asynchronously from the
                    // profile's URL and cropped to the same 70 dp circle.
                    AsyncImage(model = profile.profileUrl(), contentDescription = null,
                               modifier = Modifier
                                   .size(70.dp)
                                   .clip(CircleShape), contentScale = ContentScale.Crop)
                }
                // The 25 dp button sits at (55, 35) inside the 70 dp avatar box. Its right edge
                // reaches 80 dp, overhanging the avatar by 10 dp, while its bottom edge at 60 dp
                // stays inside.
                CustomButton(modifier = Modifier
                    .offset(55.dp, 35.dp)
                    .size(25.dp),
                             onClick = { viewModel.onImageClicked(cropImage) },
                             content = {
                                 Box(modifier = Modifier
                                     .background(Colors.primary, CircleShape)
                                     .padding(5.dp)) {
                                     Image(id = R.drawable.camera,
                                           color = Color.White)
                                 }
                             })
            }
            Space(30.dp)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    val textStyle = TextStyle(color = Colors.textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // The field and the label overlap in one box, and only alpha decides which is
                    // visible. The field stays composed while hidden, so the edit button can focus
                    // it. When not editing, it takes the label's pixel width converted to dp: a
                    // 300 px label at density 2.0 gives 150 dp. While editing, its width is left
                    // unspecified.
                    BasicTextField(modifier = Modifier
                        .focusRequester(focusRequester)
                        .height(25.dp)
                        .width(if (isEditing) Dp.Unspecified else with(LocalDensity.current) { textFieldSize.value.width.toDp() })
                        .padding(0.dp)
                        .alpha(if (isEditing) 1f else 0f)
                        .clearFocusOnKeyboardDismiss(),
                                   value = textValue, onValueChange = { viewModel.editedText.value = it },
                                   textStyle = textStyle,
                                   keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                   keyboardActions = KeyboardActions(onAny = {
                                       focusManager.clearFocus()
                                       viewModel.isNameEditing.value = false
                                       viewModel.onTextEdited()
                                   }),
                                   cursorBrush = SolidColor(Colors.primary))
                    
                    // The label's measured size sets the width of the hidden text field
                    Label(modifier = Modifier
                        .alpha(if (isEditing) 0f else 1f)
                        .onGloballyPositioned { layoutCoordinates ->
                            textFieldSize.value = layoutCoordinates.size.toSize()
                        },
                          text = viewModel.editedText.value, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // Aligned to the end of the full-width box, this places the edit button at the
                    // far right, independent of the name's length.
                    Box(modifier = Modifier
                        .size(25.dp)
                        .align(Alignment.CenterEnd)) {
                        ImageButton(modifier = Modifier.size(25.dp),
                                    id = R.drawable.edit,
                                    onClick = {
                                        viewModel.isNameEditing.value = true
                                        focusRequester.requestFocus()
                                    })
                    }
                }
                Space(0.dp, 5.dp)
                // Only the exact role string "premium" shows the crown badge. Any other value,
                // including null or "non-premium", falls through to the FREE badge.
                if (profile.role == "premium") {
                    Row(modifier = Modifier
                        .background(Colors.yellow, RoundedCornerShape(5.dp))
                        .padding(5.dp), verticalAlignment = Alignment.Top) {
                        Image(id = R.drawable.crown)
                        Space(5.dp)
                        Label(text = stringResource(R.string.premium).uppercase(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                } else {
                    Label(modifier = Modifier
                        .background(Colors.primary, RoundedCornerShape(5.dp))
                        .padding(5.dp), text = stringResource(R.string.free).uppercase(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Space(0.dp, 20.dp)
        Row(verticalAlignment = Alignment.Top) {
            Label(R.string.date_of_birth, modifier = Modifier.width(100.dp), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // A missing date of birth is shown as "-".
            profile.dob.let { Label(text = it ?: "-") }
        }
        Space(0.dp, 10.dp)
        Row(verticalAlignment = Alignment.Top) {
            Label(R.string.gender, modifier = Modifier.width(100.dp), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Any gender other than MALE, including an unset one, is labelled female.
            Label(if (profile.gender == Gender.MALE) R.string.male else R.string.female)
        }
        
        // This section appears only for the exact role "non-premium". A role other than "premium"
        // or "non-premium" gets the FREE badge but no section.
        if (viewModel.profile.role == "non-premium"){
            VSpace(20.dp)
            // The flag is read from shared preferences on each recomposition. When it is set, a
            // restore button replaces the free-trial card.
            if (SharedPrefService.instance.getBoolean("roleDowngraded")){
                PrimaryButton(
                    title = stringResource(id = R.string.restore_premium).uppercase(),
                    loading = viewModel.restoring.value,
                    onClick = {
                        viewModel.onRestoreClicked(context)
                    }
                )
            } else {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .padding(vertical = 30.dp, horizontal = 20.dp),
                       horizontalAlignment = Alignment.CenterHorizontally) {
                    Label(text = "Get 1 month of free\nwhen subscribed",
                          fontSize = 20.sp,
                          fontWeight = FontWeight.Bold,
                          color = Colors.darkText,
                          textAlign = TextAlign.Center,
                          lineHeight = 25.sp)
                    VSpace(15.dp)
                    // The tap only forwards to the caller's callback; this view keeps no popup
                    // state of its own.
                    PrimaryButton(
                        title = stringResource(id = R.string.try_for_free).uppercase(),
                        onClick = { onShowSubscriptionPopup.invoke() },
                    )
                }
            }
        }
    }
}

/**
 * The preview shows a sample non-premium profile and ignores the subscription popup callback.
 */
@Preview
@Composable
private fun AccountSettingsUserInfoPreview() {
    HerogramTheme() {
        ComposableSingletonsAccountSettingsUserInfoView.userInfoPreview()
    }
}
