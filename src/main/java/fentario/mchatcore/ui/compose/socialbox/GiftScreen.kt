/*
 * Builds a Jetpack Compose gift-sending dialog for three cases chosen by GiftType: one viewer,
 * several picked users, or a public room. GiftScreen collects coins, giftable users, gifts and
 * receiver ids from GiftScreenVM as state and starts their loading in launched effects. It passes
 * that state to shared pieces: a header for each case, GiftPager with PageIndicators, and
 * BottomActionBar. A local selectedGiftIndex, with -1 meaning none, links the gift grid to the
 * Send button. A shared MutableState flag swaps the dialog for SelectUserScreen:
 * openSelectUserScreen sets it and closeAll clears it, while sends, closes and rank taps also
 * write statistics events.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GiftScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicRoomGift
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SelectUserScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.rings.R

/**
 * Renders either the gift dialog or the user picker, depending on a local flag. The type picks the
 * header and the send target, and a null type leaves the dialog body empty. When onFinish is
 * given, pressing Send does not call the send request: it logs a click event, closes, then calls
 * onFinish, leaving the gift to the caller. Closing, going back and dismissing each report mic
 * status and a close event before calling the matching callback.
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun GiftScreen(
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    type: GiftType? = GiftType.SINGLE_USER,
    viewer: Viewer? = null,
    onFinish: (() -> Unit)? = null
) {
    // viewModel() scopes instances to the nearest ViewModelStoreOwner, so they outlive
    // recomposition. Under the same owner, they are shared with other composables that ask for the
    // same class, such as PublicRoomHeader.
    val giftScreenVM: GiftScreenVM = viewModel()
    // Used here only to hand the user list and current selection to the picker.
    val selectUserScreenVM: SelectUserScreenVM = viewModel()
    val mainScreenVM: MainScreenVM = viewModel()

    // Each emission recomposes the screen. A null coin balance is shown as 0 and keeps Send
    // disabled.
    val coins by giftScreenVM.coins.collectAsState()
    val giftAbleUsers by giftScreenVM.giftAbleUsers.collectAsState()
    val giftList by giftScreenVM.giftList.collectAsState()

    val receiverIds by giftScreenVM.receiverIds.collectAsState()
    // Index into giftList of the highlighted gift, where -1 means none. It is held in remember, so
    // it survives recomposition but not leaving the composition, and all three layouts share it.
    var selectedGiftIndex by remember { mutableIntStateOf(-1) }

    // Keyed on Unit, so it runs once per entry into the composition with the fixed code 1007, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        mainScreenVM.reportActivityStatus(1007)
    }

    // Runs again whenever the giftable user list changes. If users exist and no receiver is chosen
    // yet, the first user becomes the default receiver. An existing choice is left alone, so a
    // reload does not override what was picked.
    LaunchedEffect(giftAbleUsers) {
        if (giftAbleUsers.isNotEmpty() && receiverIds.isEmpty()){
            giftScreenVM.addUser(giftAbleUsers.first().userId)
        }
    }

    // Starts the three loads once on entry. Results arrive through the flows collected above, not
    // as return values.
    LaunchedEffect(Unit) {
        giftScreenVM.updateCoins()
        giftScreenVM.getGiftUsers()
        giftScreenVM.getAllGifts()
    }

    // Keyed on the list size so that a shorter refreshed list cannot leave the index past its end.
    // Example: index 14 with a list that shrinks to 10 resets to -1, which clears the selection
    // and disables Send.
    LaunchedEffect(giftList.size) {
        if (selectedGiftIndex >= giftList.size) {
            selectedGiftIndex = -1
        }
    }
    val gridColumns = 4
    val gridRows = 3
    val pageSize = gridColumns * gridRows
    // Ceiling division with a floor of one page. Example: 13 gifts give (13 + 11) / 12 = 2 pages,
    // and 12 gifts give 1. An empty list gives 0, which is raised to 1 so the pager and indicators
    // still have a page.
    val pageCount = maxOf(1, (giftList.size + pageSize - 1) / pageSize)
    // One pager state is shared by all three layouts. The count is supplied through a lambda
    // rather than as a fixed number.
    val pagerState = rememberPagerState(
        pageCount = { pageCount }
    )
    // Kept as a MutableState object, not only a delegated var, because closeAll and
    // openSelectUserScreen take the object itself and flip it from outside this function.
    val showSelectUserState = remember { mutableStateOf(false) }
    var showSelectUser by showSelectUserState

    // Picker branch. onDone and onBack apply the picked ids the same way, so leaving the picker
    // either way keeps the selection. The stable sort moves picked users to the front and keeps
    // everyone else in order. Example: users A, B, C, D with C and A picked become A, C, B, D, so
    // the header's first five slots show picked users first.
    if (showSelectUser) {
        // Show SelectUserScreen
        SelectUserScreen(
            onDone = { selectedUserIds ->
                // Update giftAbleUsers to have selected users first
                val sortedUsers = giftAbleUsers.sortedWith(compareBy { user ->
                    if (selectedUserIds.contains(user.userId)) 0 else 1
                })
                giftScreenVM.setGiftAbleUsers(sortedUsers)
                giftScreenVM.setSelectedUsers(selectedUserIds)
                showSelectUser = false
            },
            onBack = { selectedUserIds ->
                // Update giftAbleUsers to have selected users first
                val sortedUsers = giftAbleUsers.sortedWith(compareBy { user ->
                    if (selectedUserIds.contains(user.userId)) 0 else 1
                })
                giftScreenVM.setGiftAbleUsers(sortedUsers)
                giftScreenVM.setSelectedUsers(selectedUserIds)
                showSelectUser = false
            },
            onClose = {
                onClose()
            }
        )
    } else {
        // Show gift screen with dynamic header based on type
        CommonDialog(
            title = "Send Gift",
            content = {
                when(type) {
                    // Single-viewer layout. Gifts go only to the viewer's user id.
                    GiftType.SINGLE_USER -> {
                        // Without a viewer there is no receiver, so the dialog body stays empty
                        // for this type.
                        if (viewer == null) return@CommonDialog
                        Column(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Header with actual user data from viewer
                            SingleUserHeader(
                                viewer = viewer,
                            )

                            // Gift area on a rounded panel in the theme's onPrimaryContainer
                            // colour. The same pager, indicators and action bar appear in all
                            // three layouts, which differ mainly in their headers and in what Send
                            // passes on.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.onPrimaryContainer, RoundedCornerShape(12.dp))) {


                                // Multi-page Pager for gift grid: 4 columns x 3 rows per page
                                GiftPager(
                                    giftList = giftList,
                                    selectedGiftIndex = selectedGiftIndex,
                                    onGiftSelected = {
                                        selectedGiftIndex = it
                                    },
                                    pagerState = pagerState
                                )
                                // Page indicators
                                PageIndicators(pagerState, pageCount)
                                // Bottom actions: coins and send button
                                BottomActionBar(
                                    count = coins ?: 0,
                                    selectedGift = if (selectedGiftIndex >= giftList.size || selectedGiftIndex == -1) null else giftList[selectedGiftIndex],
                                    enabled = coins?.let { balance ->
                                        if (selectedGiftIndex >= giftList.size) {
                                            false
                                        } else if (selectedGiftIndex == -1) {
                                            false
                                        } else {
                                            // Send is enabled only when the balance covers the
                                            // price. Example: a balance of 50 and a gift costing
                                            // 60 give false. A null balance gives false through
                                            // the elvis.
                                            val gift = giftList[selectedGiftIndex]
                                            balance >= gift.coins
                                        }
                                    } ?: false,
                                    onSend = {
                                        if (onFinish != null) {
                                            // The button fires only while enabled, which needs a
                                            // valid index, so this lookup stays in range. Status 0
                                            // is passed here and at the other two call sites.
                                            reportSendGiftClickEvent(type!!.type, giftList[selectedGiftIndex].id, 0)
                                            closeAll(onClose = onClose, showSelectUser = showSelectUserState)
                                            onFinish()
                                        } else {
                                            // Sends to the viewer alone, then reloads the gift
                                            // list and clears the selection, so the next gift must
                                            // be picked again.
                                            giftScreenVM.sendGiftRequest(giftList[selectedGiftIndex], listOf(viewer.user.userId))
                                            giftScreenVM.getAllGifts()
                                            selectedGiftIndex = -1
                                        }
                                    }
                                )
                            }

                        }
                    }
                    // Multi-user layout. Tapping a header avatar toggles that receiver in the view
                    // model. The +N tile opens the picker with the full list and the current
                    // selection.
                    GiftType.MULTI_USER -> {
                        Column(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            MultiUserSelectHeader(
                                users = giftAbleUsers,
                                selectedIds = receiverIds.orEmpty(),
                                onUserClick = { clickedUserId ->
                                    // Toggle selection
                                    giftScreenVM.toggleUser(clickedUserId)
                                },
                                onConfirm = { users, selectedIds ->
                                    openSelectUserScreen(
                                        vm = selectUserScreenVM,
                                        onClose = onClose,
                                        showSelectUser = showSelectUserState,
                                        users = users,
                                        selectedIds = selectedIds
                                    )
                                }
                            )
                            Spacer(modifier = Modifier.height(16.dp))

                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.onPrimaryContainer, RoundedCornerShape(12.dp))
                            ) {
                                // Multi-page Pager for gift grid: 4 columns x 3 rows per page
                                GiftPager(
                                    giftList = giftList,
                                    selectedGiftIndex = selectedGiftIndex,
                                    onGiftSelected = {
                                        selectedGiftIndex = it
                                    },
                                    pagerState = pagerState)
                                // Page indicators
                                PageIndicators(pagerState, pageCount)
                                // Bottom actions: coins and send button
                                BottomActionBar(
                                    count = coins ?: 0,
                                    selectedGift = if (selectedGiftIndex >= giftList.size || selectedGiftIndex == -1) null else giftList[selectedGiftIndex] ,
                                    enabled = coins?.let { balance ->
                                        if (selectedGiftIndex >= giftList.size) {
                                            false
                                        } else if (selectedGiftIndex == -1) {
                                            false
                                        } else {
                                            val gift = giftList[selectedGiftIndex]
                                            balance >= gift.coins
                                        }
                                    } ?: false,
                                    onSend = {
                                        if (onFinish != null) {
                                            reportSendGiftClickEvent(type!!.type, giftList[selectedGiftIndex].id, 0)
                                            closeAll(onClose = onClose, showSelectUser = showSelectUserState)
                                            onFinish()
                                        } else {
                                            // No receiver list is passed here, unlike the
                                            // single-user case, where the viewer's id is given
                                            // explicitly.
                                            giftScreenVM.sendGiftRequest(giftList[selectedGiftIndex])
                                            giftScreenVM.getAllGifts()
                                            selectedGiftIndex = -1
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // Public-room layout. It has no receiver header; the developer header takes
                    // its place, and only this layout adds extra padding around the pager.
                    GiftType.PUBLIC_ROOM -> {
                        // Public room header
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // A rank tap closes everything through closeAll, then calls onFinish
                            // if one was given.
                            PublicRoomHeader {
                                closeAll(onClose = onClose, showSelectUser = showSelectUserState)
                                onFinish?.invoke()
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.onPrimaryContainer, RoundedCornerShape(12.dp))
                            ) {
                                // Multi-page Pager for gift grid: 4 columns x 3 rows per page
                                GiftPager(
                                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
                                    giftList = giftList,
                                    selectedGiftIndex = selectedGiftIndex,
                                    onGiftSelected = {
                                        selectedGiftIndex = it
                                    },
                                    pagerState = pagerState)
                                // Page indicators
                                PageIndicators(pagerState, pageCount)
                                // Bottom actions: coins and send button
                                BottomActionBar(
                                    count = coins ?: 0,
                                    selectedGift = if (selectedGiftIndex >= giftList.size || selectedGiftIndex == -1) null else giftList[selectedGiftIndex] ,
                                    enabled = coins?.let { balance ->
                                        if (selectedGiftIndex >= giftList.size) {
                                            false
                                        } else if (selectedGiftIndex == -1) {
                                            false
                                        } else {
                                            val gift = giftList[selectedGiftIndex]
                                            balance >= gift.coins
                                        }
                                    } ?: false,
                                    onSend = {
                                        if (onFinish != null) {
                                            reportSendGiftClickEvent(type!!.type, giftList[selectedGiftIndex].id, 0)
                                            closeAll(onClose = onClose, showSelectUser = showSelectUserState)
                                            onFinish()
                                        } else {
                                            giftScreenVM.sendGiftRequest(giftList[selectedGiftIndex])
                                            giftScreenVM.getAllGifts()
                                            selectedGiftIndex = -1
                                        }
                                    }
                                )
                            }

                        }
                    }
                    // A null type draws nothing inside the dialog frame.
                    null -> {}
                }
            },
            onClose = {
                mainScreenVM.reportMicStatus()
                reportCloseAndDismiss(101, 8)
                onClose()
            },
            onBack = {
                mainScreenVM.reportMicStatus()
                reportCloseAndDismiss(102, 8)
                onBack()
            },
            onDismiss = {
                mainScreenVM.reportMicStatus()
                reportCloseAndDismiss(102, 8)
                onDismiss()
            }
        )
    }
}

/**
 * Clears the picker flag before calling onClose, so if this screen is shown again it opens on the
 * gift dialog rather than the picker.
 */
private fun closeAll(onClose: () -> Unit, showSelectUser: MutableState<Boolean>) {
    showSelectUser.value = false
    onClose()
}

/**
 * Prepares and shows the picker. The view model receives the users and selection before the flag
 * flips, so SelectUserScreen has its data when it first appears.
 */
internal fun openSelectUserScreen(
    vm: SelectUserScreenVM,
    onClose: () -> Unit,
    showSelectUser: MutableState<Boolean>,
    users: List<SimpleUserInfo>,
    selectedIds: List<Int>
) {
    vm.setAllUsers(users)
    vm.setSelectedUserIds(selectedIds)
    // Closing from the picker goes through closeAll, so the flag is reset as well as the caller's
    // onClose being run.
    vm.onClose = { closeAll(onClose, showSelectUser) }
    // Flipping the shared flag recomposes GiftScreen into its picker branch.
    showSelectUser.value = true
}

/**
 * Centred row with the viewer's avatar, loaded asynchronously by Coil from its URL, beside the
 * name and numeric id.
 */
@Composable
internal fun SingleUserHeader(
    viewer: Viewer
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = rememberAsyncImagePainter(viewer.user.avatar),
                contentDescription = "User Avatar",
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = viewer.user.userName,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "ID: ${viewer.user.userId}",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }

    }
}

/**
 * Shows up to five users as tappable avatars. A selected avatar gets a green ring and a check
 * badge. With more than five users a +N tile follows, and only that tile calls onConfirm, passing
 * the whole list rather than just the hidden users. Selection is read from selectedIds on each
 * composition, so this header holds no state of its own.
 */
@Composable
internal fun MultiUserSelectHeader(
    users: List<SimpleUserInfo>,
    selectedIds: List<Int>,
    onUserClick: (Int) -> Unit,
    onConfirm: ((List<SimpleUserInfo>, List<Int>) -> Unit)? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Only the first five are drawn, in the order the caller gives. After the picker closes,
        // that order puts picked users first.
        val visible = users.take(5)
        val isSelected = { userId: Int -> selectedIds.contains(userId) }
        visible.forEachIndexed { index, userInfo ->
            val selected = isSelected(userInfo.userId)
            if (index > 0) Spacer(modifier = Modifier.width(4.dp))
            Column(
                modifier = Modifier.width(46.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The 46 dp outer box takes the tap and leaves a margin around the 42 dp avatar.
                // The badge, aligned to the outer box's top end, then sits on the avatar's edge.
                Box(
                    modifier = Modifier
                        .size(46.dp) // Slightly larger to accommodate the icon
                        .noRippleClickable { onUserClick(userInfo.userId) },
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(42.dp) // Main avatar size
                            .clip(CircleShape)
                            .then(
                                if (selected) Modifier.border(
                                    width = 1.dp,
                                    color = Color(0xFF00EE88),
                                    shape = CircleShape
                                ) else Modifier
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = rememberAsyncImagePainter(userInfo.avatar),
                            contentDescription = "User Avatar",
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                    
                    // Selected indicator at the top end of the avatar
                    if (selected) {
                        // The badge is declared after the avatar in the same Box, so it is drawn
                        // on top of it.
                        Box(
                            modifier = Modifier
                                .size(14.dp)
                                .align(Alignment.TopEnd)
                                .offset(x = (-2).dp, y = 2.dp)
                                .background(
                                    color = Color(0xFF00EE88),
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_social_avatat_check),
                                contentDescription = "Checked",
                                modifier = Modifier.size(10.dp)
                            )
                        }
                    }
                }

                Text(
                    text = userInfo.userName,
                    modifier = Modifier.width(46.dp).align(Alignment.CenterHorizontally),
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // "+N" label if more than five
        val hidden = users.size - 5
        // Example: 8 users give hidden = 3 and a +3 tile. Five or fewer users give zero or less,
        // so no tile is shown.
        if (hidden > 0) {
            Spacer(modifier = Modifier.width(4.dp))
            Column(
                modifier = Modifier.width(46.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .clip(CircleShape)
                        .background(
                            color = Color(0xFF22223A)
                        )
                        .noRippleClickable {
                            // A null onConfirm makes this tile do nothing when tapped.
                            onConfirm?.invoke(users,selectedIds)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "+$hidden",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(16.dp)) // Space to match text height
            }
        }
    }
}

/**
 * Header for public-room gifts. It shows a loading text until the developerInfo flow holds a
 * value. After that it shows an avatar, a name, a company line and a rank icon whose tap goes to
 * onGiftRankClick.
 */
@Composable
internal fun PublicRoomHeader(onGiftRankClick: (() -> Unit)? = null) {
    val giftScreenVM: GiftScreenVM = viewModel()

    val giftDeveloper by giftScreenVM.developerInfo.collectAsState()
    // Keyed on Unit, so the request runs once per entry into the composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        giftScreenVM.getGiftDeveloper()
    }

    if (giftDeveloper != null) {
        // The value is treated as PublicRoomGift. Each of the three fields gets a fallback, so
        // none is null when drawn.
        val publicGiftInfo = giftDeveloper!! as PublicRoomGift
        val userName = publicGiftInfo.userName ?: "Unknown"
        val avatar = publicGiftInfo.avatar ?: ""
        val companyName = publicGiftInfo.companyName ?: "Unknown"

        // The Box layers two children: the info row in the centre and the rank icon at the end, so
        // the icon does not push the row aside.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {

            Row(
                modifier = Modifier.align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                Image(
                    painter = rememberAsyncImagePainter(avatar),
                    contentDescription = "Developer Avatar",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = userName,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(6.dp))
                    // This ID line shows companyName, not a user id.
                    Text(
                        text = "ID: $companyName",
                        color = Color.Gray,
                        fontSize = 10.sp
                    )
                }
            }

            Image(
                painter = painterResource(id = R.drawable.ic_social_gift_rank),
                contentDescription = "Gift Rank",
                modifier = Modifier
                    .size(28.dp)
                    .align(Alignment.CenterEnd)
                    .noRippleClickable {
                        onGiftRankClick?.invoke()
                    }
            )

        }
    } else {
        // Loading state
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Loading...",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * A coin balance chip with a shortcut to CoinsActivity, plus a Send button. The button is enabled
 * only when the caller allows it and a gift is selected. The balance check against the price is
 * left to the caller through enabled.
 */
@Composable
internal fun BottomActionBar(
    count: Int,
    selectedGift: GiftObject?,
    enabled: Boolean = true,
    onSend: () -> Unit
) {
    // Read during composition because a CompositionLocal cannot be read inside a click callback.
    // The click handler below then uses this captured value.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0x00FFFFFF),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Coins chip
        Row(
            modifier = Modifier
                .background(
                    color = Color(0xBF000000),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_coins_new),
                contentDescription = "Coins",
                modifier = Modifier.size(16.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = count.toString(),
                color = SocialBoxTheme.Colors.Primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            // The icon after this gap opens CoinsActivity with the fixed argument 4 on tap.
            Spacer(modifier = Modifier.width(16.dp))

            // Icon button
            Image(
                painter = painterResource(id = R.drawable.ic_social_gift_coins),
                contentDescription = "Coins",
                modifier = Modifier
                    .size(20.dp)
                    .noRippleClickable { CoinsActivity.startCoinsActivity(context, 4) }
            )
        }

        // Takes the remaining width, which pushes Send to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // Send button
        Button(
            onClick = onSend,
            modifier = Modifier.height(28.dp),
            enabled = enabled && selectedGift != null,
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (selectedGift != null) Color(0xFF00EE88) else Color.Gray,
                disabledContainerColor = Color.Gray
            ),
            contentPadding = PaddingValues(horizontal = 24.dp)
        ) {
            // The text colour follows the selection alone, like the container colour. When the
            // button is disabled, its gray disabled container replaces the green one. Example: a
            // gift is chosen but the balance is too low, so Send shows black text on gray.
            Text(
                text = "Send",
                color = if (selectedGift != null) Color.Black else Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * An 80 dp tappable tile with the gift image and its coin price. Selection changes only the look,
 * adding a white border and a darker translucent background. The card holds no state, and the tap
 * is passed up through onClick.
 */
@Composable
internal fun GiftItemCard(
    gift: GiftObject,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The border is added through then only when the card is selected. Unselected cards have no
    // outline and keep the same 80 dp size.
    Card(
        modifier = Modifier
            .size(80.dp)
            .noRippleClickable { onClick() }
            .then(if (isSelected) Modifier.border(1.dp, Color.White, RoundedCornerShape(8.dp)) else Modifier),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(if (isSelected) 0x66000000 else 0x00FFFFFF))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Loaded asynchronously from the gift's original image URL, with the gift name as the
            // content description.
            Image(
                painter = rememberAsyncImagePainter(gift.giftImageOriginalURL),
                contentDescription = gift.name,
                modifier = Modifier.size(55.dp)
            )
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_coins_new),
                    contentDescription = "Coin",
                    modifier = Modifier.size(12.dp)
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = "${gift.coins}",
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Builds an event log with id 109 holding the user, game, session, gender, type, gift id and
 * status, then hands it to the login statistics instance. Every value is read when the call is
 * made, so it reflects the current room and cached profile. In this screen, type comes from
 * GiftType.type and status is always 0.
 */
fun reportSendGiftClickEvent(type: Int, giftId: String, status: Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(109)
            .putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.getCurrentGameId())
            .putParam("session_id", RoomInfoManager.getCurrentSessionId())
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("type", type)
            .putParam("gift_id", giftId)
            .putParam("status", status)
    )
}
