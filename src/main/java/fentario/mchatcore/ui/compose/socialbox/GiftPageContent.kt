/*
 * Shows one pager page of gifts as a fixed-height grid with four columns, taking the page's slice
 * of a shared gift list. Selection lives in a shared integer state as an index into the whole
 * list, so every page reads and writes the same value, and -1 means nothing is selected.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject

class GiftPageContent(
    private val pageSize: Int,
    private val giftList: State<List<GiftObject>>,
    private val selectedGiftIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // The page number picks a slice of the list; with pageSize 8 and 20 gifts, page 2 covers
        // indices 16 up to 20, so the last page can be shorter.
        val start = page * pageSize
        val end = minOf(start + pageSize, giftList.value.size)
        val pageItems = giftList.value.subList(start, end)
        val columns = 4

        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier
                .height(270.dp),
            contentPadding = PaddingValues(4.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(count = pageItems.size) { index ->
                val gift = pageItems[index]
                // Turns the position within the page into a list-wide index, so a selection stays
                // unique across pages.
                val globalIndex = start + index
                val isSelected = selectedGiftIndex.intValue == globalIndex
                GiftItemCard(
                    gift = gift,
                    isSelected = isSelected,
                    onClick = { selectedGiftIndex.intValue = if (selectedGiftIndex.intValue == globalIndex) -1 else globalIndex },
                )
            }
        }
    }
}
