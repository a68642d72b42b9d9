// Stand-in for Snap Kit, which no registry here serves; a sign-in service is not rebuilt.
package com.snap.corekit

import android.content.Context

object SnapKit {
    /**
     * This stub sets nothing up, unlike Snap Kit.
     */
    @JvmStatic
    fun initSDK(context: Context) {
    }
}
