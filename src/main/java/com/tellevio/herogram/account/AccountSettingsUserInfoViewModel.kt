/*
 * Keeps the Compose state for the user-info part of account settings: the name being edited, an
 * editing flag, a restoring flag and the avatar preview. onTextEdited sends a changed name and
 * passes the returned profile to onDataUpdated. onImageClicked opens the cropper for a square
 * JPEG, and handleCropResult decodes the result, shows it as a preview and uploads it. The caller
 * must register a launcher for cropContract and pass it to onImageClicked, then hand the cropper's
 * result to handleCropResult.
 */
package com.tellevio.herogram.account

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.logger.Logger
import kotlinx.coroutines.launch

class AccountSettingsUserInfoViewModel(
    val profile: UserProfile,
    val onDataUpdated: (UserProfile?) -> Unit
) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Starts from the name in profile, which is fixed at construction, so later edits are always
     * compared with that first name.
     */
    val editedText = mutableStateOf(profile.name)
    val isNameEditing = mutableStateOf(false)
    val restoring = mutableStateOf(false)
    val imageBitmap = mutableStateOf<ImageBitmap?>(null)

    val cropContract = CropImageContract()

    fun onTextEdited() {
        // Blank or unchanged names send nothing; for example, clearing "Ann" to "" makes no
        // request.
        if (editedText.value.isNotEmpty() && editedText.value != profile.name) {
            viewModelScope.launch {
                // Whatever updateName returns is passed on, and a null result makes the parent
                // fetch the profile again.
                onDataUpdated(UserService.shared.updateName(editedText.value))
            }
        }
    }

    fun onImageClicked(launcher: ActivityResultLauncher<CropImageContractOptions>) {
        // No source uri is given, so the image comes from the gallery or the camera; the fixed 1:1
        // ratio makes the crop square.
        launcher.launch(
            CropImageContractOptions(null, CropImageOptions(
                imageSourceIncludeGallery = true, imageSourceIncludeCamera = true,
                scaleType = CropImageView.ScaleType.FIT_CENTER,
                cropShape = CropImageView.CropShape.RECTANGLE,
                aspectRatioX = 1, aspectRatioY = 1, fixAspectRatio = true,
                autoZoomEnabled = true,
                outputCompressFormat = Bitmap.CompressFormat.JPEG
            ))
        )
    }

    fun handleCropResult(result: CropImageView.CropResult, contentResolver: ContentResolver) {
        // A cancelled or failed crop leaves the preview and the profile as they were.
        if (!result.isSuccessful) {
            return
        }

        // ImageDecoder only exists from API 28; older devices fall back to the MediaStore decoder.
        // Both read uriContent, the cropped output.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(
                    contentResolver, result.uriContent!!
                )
            )
        } else {
            MediaStore.Images.Media.getBitmap(contentResolver, result.uriContent!!)
        }

        // The preview is shown at once; the upload runs afterwards (a failed one takes the preview
        // back), and onDataUpdated(null) then makes the parent refetch the profile.
        imageBitmap.value = bitmap.asImageBitmap()
        viewModelScope.launch {
            try {
                UserService.shared.updateImage(bitmap)
            } catch (e: Exception) {
                Logger.logError(e)
                imageBitmap.value = null
            }
            // Runs after both success and failure, so the parent refetches either way.
            onDataUpdated(null)
        }
    }

    fun onRestoreClicked(context: Context) {
        restoring.value = true
        SubscriptionHandler.startPurchase(context, null)
    }
}
