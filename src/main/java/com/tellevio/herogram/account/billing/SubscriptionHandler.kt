/*
 * Handles the Google Play subscription for the single "herogram.premium" product. setup builds one
 * shared BillingClient, whose listener sends purchase results to onPurchaseUpdated, and caches the
 * product details. startPurchase launches the billing flow, and results come back through that
 * listener. restorePurchase then checks the signature and acknowledges the purchase, and
 * updateRole upgrades the user and posts the outcome to purchasedEvent. dequePendingPurchase
 * re-checks owned subscriptions for expired premium users and upgrades or downgrades them; setup
 * must run first because subscriptionKey is lateinit and the other calls need billingClient.
 */
package com.tellevio.herogram.account.billing

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.common.collect.ImmutableList
import com.tellevio.herogram.R
import com.tellevio.herogram.account.UserProfile
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.persistence.SharedPrefService
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SubscriptionHandler {
  private var billingClient: BillingClient? = null
  /**
   * Filled once fetched; while null, startPurchase does nothing and restorePurchase returns null.
   */
  var product: ProductDetails? = null
  lateinit var subscriptionKey: String
  private val scope = GlobalScope
  const val roleDowngradedKey = "roleDowngraded"

  /**
   * Receives true only after the server upgrade and preference removal both succeed, and false for
   * failed or cancelled billing results and errors.
   */
  val purchasedEvent: MutableLiveData<Boolean> = MutableLiveData()

  fun setup(context: Context) {
    subscriptionKey = context.getString(R.string.subscription_public_key)
    // Only the first call creates the client; later calls reuse it but still reload the key and
    // refresh the product.
    if (billingClient == null) {
      billingClient = BillingClient.newBuilder(context)
        .setListener { billingResult: BillingResult, purchases: List<Purchase>? ->
          onPurchaseUpdated(
            billingResult,
            purchases
          )
        }
        .enablePendingPurchases()
        .build()
    }

    getProduct { product = it }
  }

  /**
   * A cached product is returned synchronously; otherwise the callback runs later from a
   * coroutine, possibly with null, and never runs if the connection setup is not OK.
   */
  fun getProduct(callback: (product: ProductDetails?) -> Unit) {
    product?.let {
      callback(it)
      return
    }

    connectBillingClient {
      scope.launch { callback(queryProduct()) }
    }
  }

  fun startPurchase(context: Context, offerType: String?) {
    product?.let {
      connectBillingClient {
        scope.launch { startPurchaseFlow(context, it, offerType) }
      }
    }
  }

  fun dequePendingPurchase(profile: UserProfile?) {
    scope.launch {
      // Only check purchases for premium users whose subscription has expired
      val shouldVerify = profile?.let {
        val isNotExpired = it.expirationDate?.let { expDate -> expDate >= Date() } ?: false
        val isPremium = it.role == "premium"
        !isNotExpired && isPremium
      } ?: false
      if (!shouldVerify) {
        return@launch
      }

      // The query covers every owned subscription, so an empty list means none is active and leads
      // to the downgrade path below.
      val pausedParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
      val result = billingClient!!.queryPurchasesAsync(pausedParams)

      if (result.purchasesList.isNotEmpty()) {
        // A non-empty list with no matching or verified purchase yields null, so the role is
        // neither upgraded nor downgraded.
        val purchase = restorePurchase(result.purchasesList)
        purchase?.let {
          updateRole(it)
        }
      } else {
        Logger.logDebug("Purchase downgrading role")
        try {
          UserService.shared.downgrade()
          // The flag records the downgrade; a successful updateRole removes it again.
          SharedPrefService.instance.put(roleDowngradedKey, true)
        } catch (e: Throwable) {
          Logger.logError(e)
        }
      }
    }
  }

  /**
   * Each call starts a new connection, and the callback runs only when setup reports OK.
   */
  private fun connectBillingClient(callback: () -> Unit) {
    billingClient?.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
          callback()
        }
      }

      override fun onBillingServiceDisconnected() {
        Logger.logError("Cannot connect to billing client")
      }
    })
  }

  private suspend fun queryProduct(): ProductDetails? {
    val productList = ImmutableList.of(
      QueryProductDetailsParams.Product.newBuilder()
        .setProductId("herogram.premium")
        .setProductType(BillingClient.ProductType.SUBS)
        .build()
    )

    val queryProductDetailsParams =
      QueryProductDetailsParams.newBuilder().setProductList(productList).build()

    val productDetailsResult = billingClient?.queryProductDetails(queryProductDetailsParams)
    return productDetailsResult?.productDetailsList?.firstOrNull()
  }

  private fun startPurchaseFlow(context: Context, product: ProductDetails, offerType: String?) {
    try {
      // Example: offerType "intro_offer" is matched against the tag "intro-offer". With no
      // offerType, or no matching tag, the first offer with exactly one tag is used. If nothing
      // matches, the !! below throws, and the catch prints the error without launching a flow.
      val offerDetails = offerType?.let { oType ->
        product.subscriptionOfferDetails?.firstOrNull {
          it.offerTags.contains(oType.replace("_", "-"))
        }
      } ?: product.subscriptionOfferDetails?.firstOrNull { it.offerTags.size == 1 }

      val productDetailsParamsList = listOf(
        BillingFlowParams.ProductDetailsParams.newBuilder()
          .setOfferToken(offerDetails!!.offerToken)
          .setProductDetails(product)
          .build()
      )

      val billingFlowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(productDetailsParamsList)
        .build()

      // The cast requires the caller to pass an Activity; any other Context throws and ends up in
      // the catch.
      billingClient!!.launchBillingFlow(context as Activity, billingFlowParams)
    }
    catch (error: Exception) {
      println(error)
    }
  }

  private fun onPurchaseUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    // Success is posted later by updateRole; non-OK codes or an empty list post false right away.
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
      scope.launch {
        val purchase = restorePurchase(purchases)
        purchase?.let {
          updateRole(it)
        }
      }
      return
    }
    purchasedEvent.postValue(false)
  }

  private suspend fun restorePurchase(purchases: List<Purchase>): Purchase? {
    val proposed = product ?: return null
    // Picks the newest purchase, meaning the largest purchaseTime, among those containing the
    // cached product id.
    val purchase = purchases.filter {
      it.products.contains(proposed.productId)
    }.maxByOrNull {
      it.purchaseTime
    }

    if (purchase == null || !Security.verifyPurchase(purchase.originalJson, purchase.signature, subscriptionKey)) {
      return null
    }

    // Pending purchases pass through unacknowledged. Purchased ones are acknowledged once, and the
    // acknowledge result is not inspected.
    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
      val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(purchase.purchaseToken)
        .build()

      billingClient?.acknowledgePurchase(acknowledgePurchaseParams)
    }

    return purchase
  }

  private suspend fun updateRole(purchase: Purchase) {
    try {
      Logger.logDebug("Purchase upgrading role")
      UserService.shared.upgradeToPremium(
        purchase.purchaseToken
      )
    } catch (e: Exception) {
      purchasedEvent.postValue(false)
      return
    }

    try {
      SharedPrefService.instance.remove(roleDowngradedKey)
      purchasedEvent.postValue(true)
    } catch (e: Exception) {
      purchasedEvent.postValue(false)
    }
  }

  private fun showToast(text: String, context: Context) {
    // Any context that is not an Activity is silently ignored; the toast is posted to the UI
    // thread.
    val activity = context as? Activity
    activity?.runOnUiThread {
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
  }
}
