/*
 * Holds the sign-up pause settings read from Firebase Remote Config. The init block runs once, on
 * first access, and sets the fetch interval and XML defaults; after that, fetch() copies the
 * values into the two public properties, which are plain fields and not observable.
 */
package com.tellevio.herogram.config

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.tellevio.herogram.R

object AppRemoteConfig {
    private val remoteConfig = Firebase.remoteConfig

    init {
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // 3600 seconds is one hour; fetches within that window reuse the cached values.
            minimumFetchIntervalInSeconds = 3600
        })

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun fetch() {
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The properties change only on success; a failed fetch leaves their previous
                // values.
                updateValues()
            }
        }
    }

    private fun updateValues() {
        pauseSignUp = remoteConfig.getBoolean("PauseSignUp")
        pauseSignUpMessage = remoteConfig.getString("PauseSignUpMessage")
    }

    /**
     * Stays false until a fetch succeeds, even if the XML defaults say otherwise.
     */
    var pauseSignUp: Boolean = false

    var pauseSignUpMessage: String = ""
}
