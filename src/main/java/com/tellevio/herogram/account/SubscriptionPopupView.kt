/*
 * Shows a bottom-sheet style offer for the premium subscription, with a close icon, a free-month
 * headline, benefit rows, a promo-code field, an upgrade button and legal text.
 * SubscriptionPopupView creates its own SubscriptionPopupViewModel and reads every changing value
 * from it: the loaded product, the typed and applied promo code, any offer error, and the fetching
 * and loading flags. A lifecycle observer triggers the model's onCreate(context). The Apply and
 * Upgrade buttons call onApplyCode() and onUpgrade(context), and
 * SubscriptionHandler.purchasedEvent clears the loading flag and closes the popup on a true value.
 */
package com.tellevio.herogram.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.tellevio.herogram.R
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.DashedLine
import com.tellevio.herogram.ui.widgets.FullPageLoader
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.OutlineButton
import com.tellevio.herogram.ui.widgets.PrimaryButton
import com.tellevio.herogram.ui.widgets.TextInput
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.utils.ObserveEffect

@Composable
fun SubscriptionPopupView(
    onClose: () -> Unit
) {
    val localLifecycle = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Plain remember with no key keeps this instance across recompositions only, so each time the
    // popup enters composition it starts with a new view model and loads again.
    val viewModel = remember {
        SubscriptionPopupViewModel()
    }
    // The observer is remembered so that removeObserver in onDispose receives the same instance
    // that addObserver registered; a new lambda on each recomposition would never be removed.
    val observer = remember {
        LifecycleEventObserver { _, event ->
            when (event) {
                // The context captured here is the one from the composition that first built the
                // observer.
                Lifecycle.Event.ON_CREATE -> viewModel.onCreate(context)
                else -> {}
            }
        }
    }
    // The observer is added once while the popup is shown and removed when it leaves. Only
    // ON_CREATE is acted on; a newly added observer is caught up through the events it has not
    // yet seen, so onCreate(context) runs when the popup is shown.
    DisposableEffect(localLifecycle) {
        localLifecycle.lifecycle.addObserver(observer)
        onDispose { localLifecycle.lifecycle.removeObserver(observer) }
    }
    val isLoading = viewModel.loading

    // One observer on purchasedEvent while the popup is shown, removed when it leaves.
    ObserveEffect(SubscriptionHandler.purchasedEvent) {
        // The loading flag is cleared on every event, true or false, so a failed or cancelled
        // purchase also removes the loader while the popup stays open.
        isLoading.value = false
        if (it) onClose()
    }
    // MODEL STATES
    val product = viewModel.subscriptionProduct.value
    // Picks the first offer whose tag list has exactly one entry. If no offer matches or the
    // product has not loaded, this is null, and priceText below is null as well.
    val offerDetails = product?.subscriptionOfferDetails?.let {
        it.firstOrNull { offer ->
            offer.offerTags.size == 1
        }
    }
    val priceText = offerDetails?.pricingPhases?.pricingPhaseList?.let {
        // The price comes from the first pricing phase of that offer, for example a formatted
        // string such as the local monthly amount, which is shown in the "/month after." line.
        it.first().formattedPrice
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This weighted spacer takes up the free height of the outer column and pushes the white
        // sheet to the bottom edge, which gives it its bottom-sheet position.
        Spacer(Modifier.weight(1f))
        Column(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp
                    )
                )
                .padding(horizontal = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VSpace(15.dp)
            Row {
                Spacer(Modifier.weight(1f))
                // The close icon calls the same onClose as a successful purchase, so the caller
                // hides the popup the same way in both cases.
                Image(
                    id = R.drawable.close_dark,
                    modifier = Modifier
                        .clickable(
                            onClick = onClose
                        )
                )
            }
            VSpace(5.dp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(R.drawable.crown_3d, Modifier.size(20.dp))
                HSpace(5.dp)
                Label(
                    text = stringResource(R.string.premium_plan).uppercase(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Colors.darkText
                )
            }
            VSpace(10.dp)
            Row(verticalAlignment = Alignment.Bottom) {
                Label(
                    text = stringResource(R.string.free).uppercase(),
                    fontSize = 50.sp,
                    fontWeight = FontWeight.Bold,
                    color = Colors.darkText
                )
                HSpace(5.dp)
                Label(
                    text = "for 1 month",
                    fontSize = 14.sp,
                    color = Colors.darkGray2,
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(vertical = 5.dp)
            ) {
                // Each fixed benefit string becomes one row with a tick icon before it.
                listOf(
                    "Enjoy exclusive content with Premium",
                    "Be the first to see new videos",
                    "Cancel anytime"
                ).forEach {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .padding(vertical = 3.dp)
                    ) {
                        Image(R.drawable.tick)
                        HSpace(5.dp)
                        Label(text = it, fontSize = 14.sp, color = Colors.darkText)
                    }
                }

            }
            VSpace(10.dp)
            Label(
                text = "Use a promo code to get upto 3 months FREE",
                fontSize = 14.sp,
                color = Colors.darkText,
                fontWeight = FontWeight.Bold
            )
            VSpace(10.dp)
            Row {
                // The field shows the code in upper case, but onValueChange stores the text
                // exactly as typed, so the view model gets the user's own casing.
                TextInput(
                    value = viewModel.appliedCode.value.uppercase(),
                    modifier = Modifier.weight(1f),
                    placeholder = "Enter promo code...",
                    onValueChange = {
                        viewModel.appliedCode.value = it
                    }
                )
                HSpace(5.dp)
                // The third positional argument is the enabled flag, so Apply is active only while
                // the code field is not empty.
                OutlineButton(
                    text = "APPLY",
                    modifier = Modifier
                        .width(70.dp)
                        .height(40.dp),
                    viewModel.appliedCode.value.isNotEmpty()
                ) {
                    viewModel.onApplyCode()
                }
            }
            // offerError is read twice in the same composition; the null check guards the !! on
            // the next read.
            if (viewModel.offerError.value != null) {
                Label(
                    text = viewModel.offerError.value!!,
                    color = Colors.errorRed
                )
            }
            // The success text is built by offerText() only after an applied offer exists, so that
            // method is never called while appliedOffer is null.
            if (viewModel.appliedOffer.value != null)
                Label(
                    text = viewModel.offerText(),
                    color = Colors.successGreen
                )
            VSpace(15.dp)
            // Upgrade stays disabled until a price string exists, that is, until the product has
            // loaded and an offer with exactly one tag has been found.
            PrimaryButton(
                "UPGRADE NOW",
                isEnabled = priceText.isNullOrEmpty().not(),
            ) {
                viewModel.onUpgrade(context)
            }
            VSpace(10.dp)
            // With no price yet, this reads "-/month after." and does not leave a gap.
            Label(
                text = (priceText ?: "-") + "/month after.",
                fontSize = 14.sp,
                color = Colors.darkText,
                fontWeight = FontWeight.Bold
            )
            VSpace(10.dp)
            Label(
                text = "Open only to users who haven't already tried Premium.",
                color = Colors.darkText,
                lineHeight = 17.sp
            )
            VSpace(10.dp)
            DashedLine(Colors.darkGray2)
            VSpace(10.dp)
            Label(
                R.string.terms_and_conditions,
                fontSize = 12.sp,
                color = Colors.darkGray2,
                lineHeight = 14.sp,
            )
            VSpace(10.dp)
            Label(
                R.string.subscription_msg,
                fontSize = 12.sp,
                color = Colors.darkGray2,
                lineHeight = 14.sp,
            )
            VSpace(25.dp)
        }
    }
    // The loader is placed after the sheet as a sibling in the caller's layout. It shows while the
    // product is being fetched or while a purchase is loading.
    if (viewModel.fetchingProduct.value || isLoading.value) FullPageLoader()
}

/**
 * The preview renders the popup with a no-op close handler.
 */
@Preview
@Composable
private fun SubscriptionPopupPreview() {
    HerogramTheme {
        SubscriptionPopupView {

        }
    }
}
