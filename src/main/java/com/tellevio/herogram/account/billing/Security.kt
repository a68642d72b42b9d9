package com.tellevio.herogram.account.billing

import android.util.Base64
import com.tellevio.herogram.logger.Logger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks the store's signature of a purchase: RSA with SHA-1 over the purchase JSON, against the
 * app's public key (an X.509 key in base64). Anything that does not verify is refused.
 */
object Security {
    /**
     * Returns true only when the signature verifies over signedData exactly as given with this
     * key; any other outcome is false.
     */
    fun verifyPurchase(signedData: String, signature: String, base64PublicKey: String): Boolean {
        // Empty inputs are refused before any decoding, so a blank key or signature never reaches
        // the key factory.
        if (signedData.isEmpty() || signature.isEmpty() || base64PublicKey.isEmpty()) {
            return false
        }
        return try {
            verify(generatePublicKey(base64PublicKey), signedData, signature)
        } catch (e: Exception) {
            Logger.logError(e)
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
        signatureAlgorithm.initVerify(publicKey)
        // Kotlin's toByteArray encodes UTF-8, so the purchase JSON must be passed unchanged; any
        // reformatting changes the bytes and fails verification.
        signatureAlgorithm.update(signedData.toByteArray())
        return signatureAlgorithm.verify(signatureBytes)
    }
}
