/*
 * Defines the four bottom tabs as singletons, each pairing a navigation route string with its
 * label string resource and icon drawable.
 */
package com.tellevio.herogram.landing

import com.tellevio.herogram.R

sealed class TabScreen(val route: String, val nameId: Int, val imageId: Int) {
    object Main : TabScreen("home", R.string.main, R.drawable.home_tab)
    object NewReleases : TabScreen("new_releases", R.string.new_releases, R.drawable.new_releases_tab)
    object History : TabScreen("history", R.string.history, R.drawable.history_tab)
    object Account : TabScreen("account", R.string.account, R.drawable.account_tab)
}
