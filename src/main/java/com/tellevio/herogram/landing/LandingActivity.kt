/*
 * Hosts the app's main screen, a Compose scaffold with a bottom tab bar and a navigation host that
 * switches among the four TabScreen tabs. The activity draws edge to edge, starts a profile fetch
 * and asks for push permission on create, and on every resume retries a pending purchase,
 * refreshes an expired login token and fetches remote config. LandingView builds one view model
 * per tab and hands the same instance to its tab each time that tab is shown, so tab data survives
 * switching tabs.
 */
package com.tellevio.herogram.landing

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.clevertap.android.sdk.CleverTapAPI
import com.tellevio.herogram.account.AccountSettingsView
import com.tellevio.herogram.account.AccountSettingsViewModel
import com.tellevio.herogram.account.UserService
import com.tellevio.herogram.account.billing.SubscriptionHandler
import com.tellevio.herogram.analytics.AnalyticsService
import com.tellevio.herogram.config.AppRemoteConfig
import com.tellevio.herogram.history.HistoryView
import com.tellevio.herogram.history.HistoryViewModel
import com.tellevio.herogram.home.HomeView
import com.tellevio.herogram.home.HomeViewModel
import com.tellevio.herogram.logger.Logger
import com.tellevio.herogram.login.AuthService
import com.tellevio.herogram.newreleases.NewReleasesView
import com.tellevio.herogram.newreleases.NewReleasesViewModel
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.Label
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LandingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, which is why LandingView pads the scaffold with
        // navigationBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LandingView()
        }

        // GlobalScope is not tied to this activity, so the fetch keeps running even if the
        // activity is destroyed; failures are only logged.
        GlobalScope.launch {
            try {
                UserService.shared.fetchProfile()
            } catch (e: Throwable) {
                Logger.logError(e)
            }
        }

        // If getDefaultInstance returns null, no prompt is shown.
        CleverTapAPI.getDefaultInstance(this)?.promptForPushPermission(true)
    }

    override fun onResume() {
        super.onResume()
        // Uses whatever profile UserService holds at that moment, which on the first resume may be
        // before the fetch launched in onCreate has finished.
        SubscriptionHandler.dequePendingPurchase(UserService.shared.currentProfile())
        checkTokenExpiry()

        AppRemoteConfig.fetch()
    }

    private fun checkTokenExpiry() {
        val loginResponse = AuthService.shared.loginResponse

        // With no stored login there is no token to check or refresh.
        if (loginResponse == null) {
            return
        }

        // expiresAt is in seconds
        val expiry = Date(loginResponse.expiresAt.toLong() * 1000L)
        // Example: expiresAt 100 gives 100000 ms since the epoch; any later current time counts as
        // expired. A token that is still valid is left alone, however close it is to expiry.
        val now = Date()
        if (expiry < now) {
            // The refresh runs detached from the activity; an exception is logged and otherwise
            // ignored.
            GlobalScope.launch {
                try {
                    AuthService.shared.refreshToken(loginResponse.refreshToken)
                } catch (e: Exception) {
                    Logger.logError(e)
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs whenever this activity is destroyed, before the superclass teardown.
        AnalyticsService.shared.handleAppTermination()
        super.onDestroy()
    }
}

@Composable
fun LandingView() {
    val bottomNavController = rememberNavController()
    val items = listOf(
        TabScreen.Main, TabScreen.NewReleases, TabScreen.History, TabScreen.Account
    )
    // remember keeps these across recompositions only; they are not held by a ViewModelStore, so
    // if the activity is recreated, new instances start empty.
    val homeViewModel: HomeViewModel = remember { HomeViewModel() }
    val accountSettingsViewModel: AccountSettingsViewModel = remember { AccountSettingsViewModel() }
    val newReleasesViewModel: NewReleasesViewModel = remember { NewReleasesViewModel() }
    val historyViewModel: HistoryViewModel = remember { HistoryViewModel() }
    // Re-read on each recomposition, so rotating switches the bottom bar on or off.
    val isInLandscapeMode = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    HerogramTheme {
        Scaffold(
            modifier = Modifier.navigationBarsPadding(),
            // No bottom bar in landscape mode
            bottomBar = if (isInLandscapeMode) {
                {}
            } else {
                {
                    BottomNavigation(
                        backgroundColor = Colors.darkBackground
                    ) {
                        // Collected inside the bar so the highlighted tab follows back stack
                        // changes, including back presses.
                        val navBackStackEntry by bottomNavController.currentBackStackEntryAsState()
                        val currentDestination = navBackStackEntry?.destination
                        items.forEach { screen ->
                            val isSelected = currentDestination?.hierarchy?.any {
                                it.route == screen.route
                            } == true
                            BottomNavigationItem(
                                selected = isSelected,
                                onClick = {
                                    bottomNavController.navigate(screen.route) {
                                        // Pops back to the start tab while saving the state of
                                        // what was popped; restoreState brings a tab's saved stack
                                        // back and launchSingleTop stops repeated taps stacking
                                        // copies. Example: Main, then History, then Account leaves
                                        // only Main and Account on the stack.
                                        popUpTo(bottomNavController.graph.findStartDestination().id) {
                                            saveState = true
                                        }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                },
                                icon = {
                                    Icon(
                                        painter = painterResource(screen.imageId),
                                        contentDescription = null,
                                        tint = if (isSelected) Colors.primary else Color.White
                                    )
                                },
                                label = {
                                    Label(
                                        screen.nameId,
                                        fontSize = 12.sp,
                                        color = if (isSelected) Colors.primary else Color.White
                                    )
                                }
                            )
                        }
                    }
                }
            }
        ) { innerPadding ->
            NavHost(
                navController = bottomNavController,
                startDestination = TabScreen.Main.route,
                modifier = Modifier.padding(innerPadding)
            ) {
                // Each route reuses the view model remembered above rather than building a new one
                // per visit.
                composable(TabScreen.Main.route) { HomeView(homeViewModel) }
                composable(TabScreen.NewReleases.route) { NewReleasesView(newReleasesViewModel) }
                composable(TabScreen.History.route) { HistoryView(historyViewModel) }
                composable(TabScreen.Account.route) { AccountSettingsView(accountSettingsViewModel) }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun LandingViewPreview() {
    LandingView()
}
