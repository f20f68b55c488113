/*
 * Lays out a gift list as horizontally swiped pages, each page a grid of fixed height, and draws a
 * row of page dots under them. GiftPager cuts out each page's slice of the whole list by offset,
 * so the caller owns both the selection index and the PagerState. The number of pages comes from
 * that PagerState, not from the list. PageIndicators should be given the same PagerState, so that
 * the highlighted dot follows the page on screen.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject

/**
 * Twelve gifts per page over four columns gives three rows on every full page.
 */
private const val GIFT_COLUMNS = 4
private const val GIFT_PAGE_SIZE = 12

/**
 * Gift grid pages of four columns and three rows. The selection is an index into the whole list;
 * tapping the selected gift again gives -1.
 */
@Composable
fun GiftPager(
    modifier: Modifier = Modifier,
    giftList: List<GiftObject>,
    selectedGiftIndex: Int,
    onGiftSelected: (Int) -> Unit,
    pagerState: PagerState
) {
    HorizontalPager(state = pagerState, modifier = modifier, verticalAlignment = Alignment.Top) { page ->
        val start = page * GIFT_PAGE_SIZE
        // The last page can be short: with 30 gifts, page 2 runs from 24 up to 30 and shows the
        // gifts at indices 24 to 29.
        val end = minOf(start + GIFT_PAGE_SIZE, giftList.size)
        LazyVerticalGrid(
            columns = GridCells.Fixed(GIFT_COLUMNS),
            modifier = Modifier.height(270.dp),
            contentPadding = PaddingValues(4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // maxOf lets a page that starts past the end of the list draw an empty grid instead of
            // passing a negative count.
            items(count = maxOf(0, end - start)) { index ->
                val globalIndex = start + index
                // Selection uses the index in the whole list, so the caller never has to know
                // which page a gift is on.
                GiftItemCard(
                    gift = giftList[globalIndex],
                    isSelected = selectedGiftIndex == globalIndex,
                    onClick = { onGiftSelected(if (selectedGiftIndex == globalIndex) -1 else globalIndex) }
                )
            }
        }
    }
}

/**
 * Dots under the pager, shown only when there is more than one page.
 */
@Composable
fun PageIndicators(pagerState: PagerState, pageCount: Int) {
    // With one page or none, no dots are drawn at all.
    if (pageCount <= 1) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        repeat(pageCount) { index ->
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .size(6.dp)
                    .background(if (pagerState.currentPage == index) Color(0xFF00EE88) else Color.Gray, CircleShape)
            )
        }
    }
}

/**
 * Passes State holders through to GiftPageContent, not plain values, and calls the content it
 * returns with this pager scope and the page.
 */
@Composable
fun PagerScope.GiftPage(page: Int, pageSize: Int, gifts: State<List<GiftObject>>, selectedIndexState: MutableIntState) {
    GiftPageContent(pageSize, gifts, selectedIndexState)(this, page)
}
