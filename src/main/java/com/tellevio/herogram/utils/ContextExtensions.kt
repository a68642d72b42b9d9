/*
 * Recursively unwraps ContextWrapper base contexts until it reaches a ComponentActivity; any other
 * context yields null.
 */
package com.tellevio.herogram.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

fun Context.getActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}
