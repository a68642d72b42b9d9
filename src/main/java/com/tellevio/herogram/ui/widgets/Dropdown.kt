/*
 * Draws a single-choice dropdown: a clickable row showing the current value and an arrow, over a
 * menu listing every string in list. The component keeps only whether the menu is open and the
 * anchor's measured width. The chosen value belongs to the caller, who passes it in as selected
 * and gets picks through onSelect, so the row changes only after the caller passes the new value
 * back.
 */
package com.tellevio.herogram.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview

import com.tellevio.herogram.R
import com.tellevio.herogram.ui.theme.Colors
import com.tellevio.herogram.ui.theme.HerogramTheme

@Composable
fun Dropdown(
    list: List<String>,
    selected: String,
    onSelect: (String) -> Unit
) {
    var open by remember { mutableStateOf(false) }
    // Anchor width in pixels; it starts at 0, so the menu is 0 dp wide until onSizeChanged first
    // reports.
    var size by remember { mutableStateOf(0)}
    val density = LocalDensity.current
    // The menu takes the measured width of the anchor box
    val width = with(density) {
        // Converts pixels with the screen density, e.g. 360 px at density 2 gives 180 dp.
        size.toDp()
    }
    Box(
        Modifier
            .onSizeChanged {
                // Runs after layout, and writing the state recomposes with the new menu width.
                size = it.width
            }
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // A tap while the menu is open closes it again.
                    open = !open
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Label(text = selected)
            // The weighted spacer takes the free width, pushing the arrow to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(R.drawable.down_arrow)
        }
        DropdownMenu(
            expanded = open,
            onDismissRequest = { open = false },
            modifier = Modifier.width(width)
        ) {
            HerogramTheme {
                list.forEach {
                    // Items are matched to selected by string equality, so duplicates of the
                    // selected string are all highlighted.
                    DropdownMenuItem(
                        onClick = {
                            onSelect(it)
                            open = false
                        },
                        modifier = Modifier.background(
                            if (selected == it) Colors.primaryLight else Color.Transparent
                        )
                    ) {
                        Label(
                            text = it,
                            fontWeight = if (selected == it) FontWeight.Bold else FontWeight.Normal,
                            color = if (selected == it) Colors.primary else Colors.darkText
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // If selected is not in list, no item gets the tick or highlight.
                        if(selected == it) {
                            Image(R.drawable.tick)
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun DropdownPreview() {
    // Selecting "A" shows the highlighted first item when the menu opens.
    HerogramTheme {
        Dropdown(
            list = listOf("A", "B", "C", "D", "E"),
            selected = "A",
            onSelect = {}
        )
    }
}
