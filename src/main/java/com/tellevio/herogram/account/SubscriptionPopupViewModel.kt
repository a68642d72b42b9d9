/*
 * Backs the subscription popup with Compose state. onCreate loads the product details, onApplyCode
 * looks up the typed promo code, and onUpgrade starts a purchase carrying the applied offer's
 * type. Applying a code clears any earlier offer first, so after a failed lookup no offer is
 * passed to the purchase.
 */
package com.tellevio.herogram.account

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.logger.Logger
import kotlinx.coroutines.launch

class SubscriptionPopupViewModel : ViewModel() {
    var fetchingProduct: MutableState<Boolean> = mutableStateOf(false)
    val loading = mutableStateOf(false)
    val subscriptionProduct = mutableStateOf<ProductDetails?>(null)
    val appliedCode = mutableStateOf("")
    val appliedOffer = mutableStateOf<OfferItem?>(null)
    val offerError = mutableStateOf<String?>(null)

    fun onCreate(context: Context) {
        // The spinner shows only when no product is loaded yet, and the callback turns it off once
        // a product arrives.
        fetchingProduct.value = subscriptionProduct.value == null
        SubscriptionHandler.getProduct { product ->
            subscriptionProduct.value = product
            fetchingProduct.value = false
        }
    }

    fun onUpgrade(context: Context) {
        loading.value = true
        // The offer type is null when no code was applied.
        SubscriptionHandler.startPurchase(context, appliedOffer.value?.offerType)
    }

    fun onApplyCode() {
        offerError.value = null
        appliedOffer.value = null
        viewModelScope.launch {
            try {
                appliedOffer.value = OfferService.getOffer(appliedCode.value)
                offerError.value = null
            } catch (e: Exception) {
                Logger.logError(e)
                offerError.value = "Invalid promo code"
            }
        }
    }

    /**
     * Maps the three known offer types to banner text; an unknown type or no offer gives an empty
     * string.
     */
    fun offerText(): String {
        return when (appliedOffer.value?.offerType) {
            "one_week" -> "Offer applied: 1 week free trial"
            "one_month" -> "Offer applied: 1 month free trial"
            "three_months" -> "Offer applied: 3 months free trial"
            else -> ""
        }
    }
}
