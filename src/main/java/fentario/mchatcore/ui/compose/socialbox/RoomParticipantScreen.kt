/*
 * Shows a dialog that lists a room's participants, numbered by list position, with their avatar,
 * name and gift count. The screen reads the participant list and the loading and has-more flags
 * from RoomParticipantScreenVM, starts the first fetch, and asks for further pages as the user
 * scrolls near the end. Each row is drawn by RoomParticipantItem, which turns the row index into a
 * rank and highlights ranks one to three. Closing the dialog first reports mic status through
 * MainScreenVM and then calls onClose.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import fentario.mchatcore.net.retrofit.entities.lobah.RoomWatcherBean
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.RoomParticipantScreenVM
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

@Composable
fun RoomParticipantScreen(
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onAvatarClick: ((RoomWatcherBean) -> Unit)? = null,
) {
    // viewModel() returns the instance kept by the current ViewModelStoreOwner, so the list and
    // paging state survive recomposition.
    val vm: RoomParticipantScreenVM = viewModel()
    val mainVm: MainScreenVM = viewModel()
    // Each collectAsState turns a flow into Compose state, so any new emission recomposes the
    // dialog.
    val participants by vm.participants.collectAsState()
    val isLoading by vm.isLoading.collectAsState()
    val hasMore by vm.hasMore.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        vm.getRoomParticipants()
    }
    // The close handler calls reportMicStatus before onClose, so the report goes out while this
    // screen is still active.
    CommonDialog(
        title =  stringResource(id = R.string.room_gift_rang),
        onClose = {
            mainVm.reportMicStatus()
            onClose()
        },
        onBack = onBack,
        onDismiss = onDismiss,
        content = {
            if (participants.isEmpty() && !isLoading) {
                // The empty placeholder needs both no participants and no load in progress. During
                // the first fetch the empty list branch below is shown instead.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp)
                        .height(SocialBoxTheme.CommonDialogHeight),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    EmptyWidget(
                        imageResId = R.drawable.ic_online_ranking,
                        text = stringResource(R.string.social_no_online_players),
                    )
                }
                // Leaving the content lambda here means no list state, paging effect or LazyColumn
                // is set up while the placeholder shows.
                return@CommonDialog
            }

            val listState = rememberLazyListState()
            // Load the next page once the list is scrolled to within three items of its end
            val shouldLoadMore = remember {
                // The participants, hasMore and isLoading delegates are read inside
                // derivedStateOf, so it is recomputed when they change as well as on scroll. For
                // example, with 20 items and the last visible index at 17, 17 >= 17 holds.
                derivedStateOf {
                    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    // With no visible items the index counts as 0, so a list of three or fewer
                    // items meets the threshold at once.
                    val lastIndex = lastVisibleItem?.index ?: 0
                    lastIndex >= participants.size - 3 && hasMore && !isLoading
                }
            }
            LaunchedEffect(shouldLoadMore.value) {
                if (shouldLoadMore.value) {
                    vm.loadMore()
                }
            }
            LaunchedEffect(Unit) {
                if (participants.isEmpty() && !isLoading) {
                    vm.refresh()
                }
            }
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(SocialBoxTheme.CommonDialogHeight),
                state = listState,
            ) {
                items(participants) { bean ->
                    val actualIndex = participants.indexOf(bean)
                    RoomParticipantItem(
                        bean,
                        actualIndex,
                        onAvatarClick,
                        actualIndex == 0,
                        actualIndex == participants.size - 1
                    )
                }

                if (isLoading && participants.isNotEmpty()) {
                    item {
                    }
                }
            }
        }
    )
}

@Composable
fun RoomParticipantItem(
    bean: RoomWatcherBean,
    index: Int,
    onAvatarClick: ((RoomWatcherBean) -> Unit)? = null,
    isFirstItem: Boolean = false,
    isLastItem: Boolean = false,
) {
    // First and last rows get 12dp outer padding and inner rows 4dp, so neighbouring rows sit 8dp
    // apart.
    val top = if (isFirstItem) 12.dp else 4.dp
    val bottom = if (isLastItem) 12.dp else 4.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = top, end = 20.dp, bottom = bottom),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The index is zero-based, so index 0 becomes rank 1 and gets gold, and rank 4 or higher
        // falls to white.
        val rank = index + 1
        val rankColor = when (rank) {
            1 -> SocialBoxTheme.Colors.Gold
            2 -> SocialBoxTheme.Colors.Silver
            3 -> SocialBoxTheme.Colors.Bronze
            else -> Color.White
        }

        Text(
            text = rank.toString(),
            color = rankColor,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .width(24.dp)
        )

        // Ranks 1 to 3 get a 2dp circular border in the same color as their number. Other ranks
        // pass Modifier unchanged and have no border.
        val isTopThree = rank in 1..3
        val borderColor = when (rank) {
            1 -> SocialBoxTheme.Colors.Gold
            2 -> SocialBoxTheme.Colors.Silver
            3 -> SocialBoxTheme.Colors.Bronze
            else -> Color.Transparent
        }

        // A null user, a null avatar or an empty string all fall back to the bundled placeholder.
        // Any other value is loaded asynchronously by Coil.
        val avatar = if (bean.user?.avatar.isNullOrEmpty()) {
            painterResource(R.drawable.profile_avatar)
        } else {
            rememberAsyncImagePainter(
                bean.user?.avatar
            )
        }

        Image(
            modifier = Modifier
                .size(32.dp)
                .then(
                    if (isTopThree) {
                        // The border comes before clip in the chain, so it is drawn around the
                        // full 32dp circle and the later clip does not cut it off.
                        Modifier.border(
                            width = 2.dp,
                            color = borderColor,
                            shape = CircleShape
                        )
                    } else {
                        Modifier
                    }
                )
                .clip(CircleShape)
                .then(
                    if (onAvatarClick != null) {
                        // Click handling is added only when a callback is given. Without one the
                        // avatar has no click behavior.
                        Modifier.clickable {
                            onAvatarClick(bean)
                        }
                    } else {
                        Modifier
                    }
                ),
            painter = avatar, contentDescription = "avatar",
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(10.dp))
        // A missing user or name shows as blank text rather than failing.
        val userName = bean.user?.userName ?: ""
        // weight(1f) gives the name all leftover width, pushing the gift count to the row's end.
        // Long names are cut to one line with an ellipsis.
        Text(
            text = userName,
            modifier = Modifier.weight(1f),
            fontSize = SocialBoxTheme.Typography.BodySmall,
            fontWeight = FontWeight.Medium,
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.ic_social_gift_rank_coins),
                contentDescription = "Gift Icon",
                modifier = Modifier.size(12.dp)
            )
            // The fixed 40dp width with end alignment lines the counts up in one column across
            // rows.
            Text(
                text = bean.giftCount.toString(),
                modifier = Modifier
                    .width(40.dp),
                color = Color.LightGray,
                textAlign = TextAlign.End,
                fontSize = SocialBoxTheme.Typography.BodyMedium,
            )
        }
    }
}
