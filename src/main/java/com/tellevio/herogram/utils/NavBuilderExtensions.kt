/*
 * Registers a navigation destination with fixed horizontal slide animations, so every screen added
 * this way shares one push and pop motion. Route, arguments and content go unchanged to the
 * accompanist animated composable.
 */
package com.tellevio.herogram.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable

@ExperimentalAnimationApi
fun NavGraphBuilder.animatedComposable(route: String, arguments: List<NamedNavArgument> = emptyList(), content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit) {
    // Forward navigation slides both screens left, and popping slides them right, so going back
    // reverses the motion. Each transition lasts 300 ms with tween's default easing.
    composable(route, arguments,
        enterTransition = {
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
        },
        exitTransition = {
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
        },
        popEnterTransition = {
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
        },
        popExitTransition = {
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
        },
        content = content
    )
}
