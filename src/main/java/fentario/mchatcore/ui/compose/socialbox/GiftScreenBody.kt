/*
 * Renders the gift panel body: a header picked by gift type, a paged grid of gifts, an optional
 * page indicator and a bottom bar that sends the selected gift. All inputs come in through the
 * constructor as Compose state holders and view models, so invoke reads their current values on
 * each recomposition. The selected gift index is shared with GiftPage and read here to decide
 * whether sending is enabled and which gift goes out. On send, the coin balance is checked and the
 * view model request is made, and its callback reports mic status and then closes the panel.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fentario.mchatcore.CoreApp
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GiftScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SelectUserScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * Keeps no state of its own; selection, receivers, gifts and balance are read from the State
 * parameters, so changes made elsewhere redraw this body.
 */
internal class GiftScreenBody(
    private val giftType: GiftType,
    private val targetUser: Viewer?,
    private val giftAbleUsers: State<List<SimpleUserInfo>>,
    private val receiverIds: State<List<Int>>,
    private val viewModel: GiftScreenVM,
    private val selectUserVM: SelectUserScreenVM,
    private val onClose: () -> Unit,
    private val onOpenRoomParticipant: () -> Unit,
    private val pagerState: PagerState,
    private val pageCount: Int,
    private val coins: State<Int>,
    private val giftList: State<List<GiftObject>>,
    private val mainScreenVM: MainScreenVM,
    private val showSelectUserScreenState: MutableState<Boolean>,
    private val pageSize: Int,
    private val selectedGiftIndexState: MutableIntState
) {
    @Composable
    operator fun invoke(p1: BoxScope) {
        // The fixed height lets the weighted spacers below push the bottom bar to the bottom of
        // the column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(SocialBoxTheme.CommonDialogHeight)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header depends on the gift type; for SINGLE_USER with a null targetUser no
            // header is drawn.
            when (giftType) {
                GiftType.SINGLE_USER -> {
                    targetUser?.let {
                        SingleUserHeader(viewer = it)
                    }
                }

                GiftType.MULTI_USER -> {
                    MultiUserSelectHeader(
                        users = giftAbleUsers.value,
                        selectedIds = receiverIds.value,
                        onUserClick = {
                            if (it in receiverIds.value) {
                                viewModel.removeUser(it)
                            } else {
                                // Receivers are capped at 5; when 5 are already chosen, clicks on
                                // unselected users are ignored.
                                if (receiverIds.value.size < 5) {
                                    viewModel.addUser(it)
                                }
                            }
                        },
                        onConfirm = { users, selectedIds ->
                            openSelectUserScreen(
                                vm = selectUserVM,
                                onClose = onClose,
                                showSelectUser = showSelectUserScreenState,
                                users = users,
                                selectedIds = selectedIds,
                            )
                        }
                    )
                }

                GiftType.PUBLIC_ROOM -> {
                    PublicRoomHeader(onGiftRankClick = onOpenRoomParticipant)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Every page gets the same selected-index state, so a single selection covers all
            // pages.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .height(270.dp),
                verticalAlignment = Alignment.Top
            ) { page ->
                GiftPage(
                    page = page,
                    pageSize = pageSize,
                    gifts = giftList,
                    selectedIndexState = selectedGiftIndexState
                )
            }
            if (pageCount > 1) {
                Spacer(modifier = Modifier.height(4.dp))
                // Page indicator
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Draws one dot per page and highlights the dot for pagerState.currentPage.
                    repeat(pageCount) { index ->
                        val isSelected = pagerState.currentPage == index
                        Box(
                            modifier = Modifier
                                .padding(2.dp)
                                .size(6.dp)
                                .background(
                                    if (isSelected) Color(0xFF00EE88) else Color.Gray,
                                    CircleShape
                                )
                        )
                    }
                }
                // Both branches end with a weighted spacer, so the bottom bar stays at the bottom
                // whether or not the indicator is shown.
                Spacer(Modifier.weight(1f))
            } else {
                Spacer(Modifier.weight(1f))
            }

            val balance = coins.value
            // Gives null when the index is out of range, for example -1, or index 3 when only 3
            // gifts are loaded.
            val selected =
                if (selectedGiftIndexState.intValue in 0..<giftList.value.size) giftList.value[selectedGiftIndexState.intValue] else null
            // Every type needs a valid gift index; MULTI_USER also needs at least one receiver,
            // and PUBLIC_ROOM needs developerInfo to be loaded.
            val canSend = when (giftType) {
                GiftType.SINGLE_USER -> {
                    selectedGiftIndexState.intValue in 0..<giftList.value.size
                }

                GiftType.MULTI_USER -> {
                    selectedGiftIndexState.intValue in (0..<giftList.value.size) &&
                            receiverIds.value.isNotEmpty()
                }

                GiftType.PUBLIC_ROOM -> {
                    selectedGiftIndexState.intValue in 0..<giftList.value.size &&
                            viewModel.developerInfo.value != null
                }
            }

            BottomActionBar(
                balance, selected, enabled = canSend,
                onSend = {
                    if (selectedGiftIndexState.intValue in 0..<giftList.value.size) {
                        val selectedGift = giftList.value[selectedGiftIndexState.intValue]
                        val giftId = selectedGift.id
                        when (giftType) {
                            // If the target user or its userId is null, nothing is sent for this
                            // type.
                            GiftType.SINGLE_USER -> targetUser?.user?.userId?.run {
                                // Compares the price of one gift with the current balance; when it
                                // is too high, a note is shown and no request is made.
                                if (selectedGift.coins > coins.value) {
                                    CoreApp.showNote(CoreApp.getInst().getString(R.string.not_enough_coins_str))
                                } else {
                                    viewModel.sendGiftRequest(
                                        selectedGift,
                                        listOf(this)
                                    ) {
                                        mainScreenVM.reportMicStatus()
                                        onClose()
                                    }
                                }
                            }

                            GiftType.MULTI_USER -> {
                                // The total is the price times the number of receivers, with at
                                // least 1; for example a 30 coin gift to 3 receivers needs 90, so
                                // a balance of 80 shows the note. No recipient list is passed in
                                // this call.
                                if (selectedGift.coins * receiverIds.value.size.coerceAtLeast(1) > coins.value) {
                                    CoreApp.showNote(CoreApp.getInst().getString(R.string.not_enough_coins_str))
                                } else {
                                    viewModel.sendGiftRequest(selectedGift) {
                                        mainScreenVM.reportMicStatus()
                                        onClose()
                                    }
                                }
                            }

                            GiftType.PUBLIC_ROOM -> {
                                viewModel.developerInfo.value?.let { developer ->
                                    if (selectedGift.coins > coins.value) {
                                        CoreApp.showNote(CoreApp.getInst().getString(R.string.not_enough_coins_str))
                                    } else {
                                        // The developer's userId is turned into an Int and used
                                        // both for the click report and as the only recipient.
                                        val developerUserId = developer.userId.toInt()
                                        // This report is made only when the balance covers the
                                        // gift, and before the send request.
                                        reportGiftSendClick(
                                            reportType = 104,
                                            otherUserId = developerUserId,
                                            panelType = 2,
                                            number = giftId
                                        )
                                        viewModel.sendGiftRequest(
                                            selectedGift,
                                            listOf(developer.userId.toInt())
                                        ) {
                                            // Runs when the request callback fires; mic status is
                                            // reported before the panel closes.
                                            mainScreenVM.reportMicStatus()
                                            onClose()
                                        }
                                    }
                                }
                            }
                        }

                        // The source code is 1 for public-room sends and 2 for single- and
                        // multi-user sends.
                        val from = when (giftType) {
                            GiftType.PUBLIC_ROOM -> 1 // 公屏赠送
                            else -> 2 // 单人、多人赠送
                        }
                        // The status is 1 when the balance covers one gift's price and 2
                        // otherwise; the price is not multiplied by the receiver count.
                        val giftCanPlay = if (selectedGift.coins <= coins.value) {
                            1
                        } else {
                            2
                        }
                        // This call sits after the type switch, so it runs on every click with a
                        // valid index, even when the send was refused or not started.
                        reportSendGiftClickEvent(
                            type = from,
                            giftId = giftId,
                            status = giftCanPlay
                        )
                    }
                }
            )
        }
    }
}
