/*
 * Shows a video search screen with a search bar and cancel label above a list that holds the
 * model's results, or recent searches while the model has no results. Typing writes into the
 * model's searchText state and then triggers its search. Tapping a result either opens the video
 * or raises a subscription popup that slides over the screen. The popup's visibility is local
 * state: showVideo's callback sets it and the popup's dismiss callback clears it.
 */
package com.tellevio.herogram.video.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.tellevio.herogram.R
import com.tellevio.herogram.account.SubscriptionPopupView
import com.tellevio.herogram.ui.theme.HerogramTheme
import com.tellevio.herogram.ui.widgets.HSpace
import com.tellevio.herogram.ui.widgets.Image
import com.tellevio.herogram.ui.widgets.Label
import com.tellevio.herogram.ui.widgets.SearchBar
import com.tellevio.herogram.ui.widgets.VSpace
import com.tellevio.herogram.video.details.opensDirectly
import com.tellevio.herogram.video.details.showVideo
import kotlinx.coroutines.delay

@Composable
fun SearchVideoView(navController: NavController) {
    // remember keeps one model across recompositions only, so the text and results reset once this
    // composable leaves composition.
    val model = remember { SearchVideoViewModel() }
    // Delegates to the model's state, so assigning searchText writes the model's value and
    // recomposes readers.
    var searchText by model.searchText
    val recentSearches = listOf<String>()
    val focusRequester = remember { FocusRequester() }
    val popupVisible = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .statusBarsPadding()
            .padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the search bar all width left after the spacer and the cancel
            // label.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                SearchBar(
                    text = searchText,
                    focusRequester = focusRequester,
                    onValueChange = {
                        searchText = it
                        model.onSearch()
                    }
                ) {}
            }
            HSpace(x = 15.dp)
            // Cancel only pops the back stack and leaves the model's state untouched.
            Label(
                R.string.cancel,
                Modifier.clickable { navController.popBackStack() }
            )
        }
        VSpace(y = 10.dp)
        LazyColumn {
            // Only null selects recent searches; an empty result list still takes this branch and
            // shows no rows, not the recents.
            if (model.searchResults.value != null) {
                // The fallback to an empty list covers the second read of the state value.
                items(model.searchResults.value ?: listOf()) { item ->
                    Row(
                        modifier = Modifier
                            .height(44.dp)
                            .clickable {
                                // The search screen is popped before a video that opens is shown,
                                // so navigating back from the video skips this screen; for one
                                // that asks for the subscription, it stays to show the popup.
                                if (opensDirectly(item)) navController.popBackStack()
                                // The lambda is only the subscription path, invoked when the video
                                // does not open directly.
                                showVideo(item, navController) {
                                    // The popup flag lives in this composable's state, which is
                                    // still composed when the callback runs.
                                    popupVisible.value = true
                                }
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // maxLines = 1 keeps a long title from growing past the fixed 44 dp row
                        // height.
                        Label(
                            text = item.title,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1
                        )
                    }
                }
            } else {
                // Recent-search rows are not clickable and show only the stored text between two
                // icons.
                items(recentSearches) { item ->
                    Row(
                        modifier = Modifier.padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(id = R.drawable.history_tab)
                        HSpace(x = 15.dp)
                        Label(
                            text = item,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The weighted spacer pushes the arrow to the row's right edge whatever
                        // the title length.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(id = R.drawable.arrow)
                    }
                }
            }
        }
        // Focus the search field shortly after the screen appears
        LaunchedEffect(Unit) {
            // The Unit key starts this effect once when the screen enters composition, not on each
            // keystroke's recomposition, and waits 300 ms before focusing.
            delay(300)
            focusRequester.requestFocus()
        }
    }
    // Placed after the Column at the same level, so the popup draws over the search content.
    // Offsets of the full height make it slide up from the bottom and back down on exit.
    AnimatedVisibility(
        visible = popupVisible.value,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it }),
    ) {
        // Dismissing only clears the flag; the exit animation then slides the popup out.
        SubscriptionPopupView {
            popupVisible.value = false
        }
    }
}

@Composable
private fun SearchVideoPreview() {
    HerogramTheme {
        // The preview builds a bare NavController from the current context inside the app theme.
        SearchVideoView(NavController(LocalContext.current))
    }
}
