/*
 * Hosts the social layer drawn over a game. It starts the room's view models for the session,
 * shows notification avatars above a round button at the right edge, and draws either the main
 * screen or a single panel above the game. Which of these shows is kept in remembered flags. open
 * hides the button first, and the effect on showFab turns that into a blur request to the host.
 * Back handlers clear one flag and call closeIfEmpty, while close handlers call closeAll, which
 * resets every flag and brings the button back. The helpers below draw the spin entry and the
 * notifying users' avatars and badges, and drop or select notifications.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import fentario.mchatcore.net.retrofit.entities.room.SocialParam
import fentario.mchatcore.net.websocket.event.UserMessageSender
import fentario.mchatcore.net.websocket.event.UserNotification
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PrivateChatVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicChatVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SettingViewModel
import fentario.mchatcore.ui.compose.socialbox.viewmodel.User
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.ChatMessageWidget
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.NotifyToast
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.rings.R

/** The panel opened from the main screen, drawn above it. */
private enum class SocialPage { NONE, FRIENDS, PUBLIC_CHAT, RANK, FEEDS, INVITE, SETTING }

/**
 * The social box over a game: joins the room of socialParam, shows the floating button with the
 * user notifications beside it, and opens the main screen and its panels over a blurred game.
 * Back leaves the top panel, close leaves them all.
 */
@Composable
fun MainFloatingButton(
    socialParam: SocialParam,
    onShowBlur: () -> Unit,
    onHideBlur: () -> Unit,
    onRejoinRoom: () -> Unit
) {
    val context = LocalContext.current
    // The scope lives as long as this composition, so the showMainIconDialog coroutine launched by
    // the button's tap is cancelled when the box leaves composition.
    val scope = rememberCoroutineScope()
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // reuse the same four view models, and other code holding that owner reaches the same
    // MainScreenVM.
    val mainVM: MainScreenVM = viewModel()
    val publicChatVM: PublicChatVM = viewModel()
    val privateChatVM: PrivateChatVM = viewModel()
    val settingVM: SettingViewModel = viewModel()

    // True while no panel is open. open and the button's tap set it false before anything is
    // shown, and closeAll sets it back to true.
    val showFab = remember { mutableStateOf(true) }
    val showDialog = remember { mutableStateOf(false) }
    // Shared with SpinIcon, which hides the tip once the spin entry is tapped; because it is
    // remembered here, the tip stays hidden until this composable leaves composition.
    val showSpinTip = remember { mutableStateOf(true) }
    // These MutableState holders are passed whole to NotificationItemContent so the notification
    // rows can change them, while the delegated vars below are written only in this function;
    // selectedNotify is read by MessageScreen and replaced through its onUpdateSelectedNotify.
    val selectedNotify = remember { mutableStateOf<UserNotification?>(null) }
    // Set to "notification" by handleOnMicUserAvatarClick and cleared by closeAll.
    val profileScreenFrom = remember { mutableStateOf<String?>(null) }
    val showProfileScreen = remember { mutableStateOf(false) }
    val showMessageScreen = remember { mutableStateOf(false) }
    var showPrivateChat by remember { mutableStateOf(false) }
    var page by remember { mutableStateOf(SocialPage.NONE) }
    // A non-null gift type means the gift screen is open; giftViewer is its recipient, null for
    // the multi-user gift.
    var giftType by remember { mutableStateOf<GiftType?>(null) }
    var giftViewer by remember { mutableStateOf<Viewer?>(null) }

    // collectAsState turns each view model flow into state, so a new value recomposes the button
    // column, the toast and whichever panels read it.
    val notifyMsg by mainVM.userMessageNotifyMsg.collectAsState()
    val unreadFeeds by mainVM.unreadFeedDataList.collectAsState()
    val viewers by mainVM.viewerListResponse.collectAsState()
    val rankingResponse by mainVM.gameRankingResponse.collectAsState()
    val socialScreen by mainVM.currentSocialScreen.collectAsState()

    // Keyed on the session id, so a new session cancels a running create and starts again. The
    // first callback starts private chat with the room info's session, and the second starts
    // public chat with its room and session ids.
    LaunchedEffect(socialParam.sessionId) {
        mainVM.create(socialParam.gameInfo, socialParam.gameId, { roomInfo ->
            privateChatVM.init(roomInfo.sessionId)
        }, { roomId, sessionId ->
            publicChatVM.init(roomId, sessionId)
        })
    }
    // The lambda must return a DisposableEffectResult. The result built by ViewModelDisposer from
    // mainVM runs when the box leaves composition, and the Unit key keeps it from being rebuilt on
    // recomposition.
    DisposableEffect(Unit) { ViewModelDisposer(mainVM) }
    // The game is blurred while the button gives way to an open panel.
    LaunchedEffect(showFab.value) { if (showFab.value) onHideBlur() else onShowBlur() }

    // Resets every panel flag and shows the button again, which the showFab effect turns into
    // onHideBlur. giftViewer and selectedNotify keep their values: openGift sets giftViewer anew,
    // and MessageScreen takes selectedNotify as it stands.
    fun closeAll() {
        showPrivateChat = false
        showProfileScreen.value = false
        showMessageScreen.value = false
        giftType = null
        page = SocialPage.NONE
        showDialog.value = false
        showFab.value = true
        profileScreenFrom.value = null
    }

    // Closes the whole box once the last open panel is left.
    fun closeIfEmpty() {
        // showDialog is part of the test, so a panel opened from the main screen falls back to it.
        // For example, back from FRIENDS sets page to NONE, showDialog is still true, nothing
        // closes, and MainScreen's visible condition holds again. A panel opened by an outside
        // FRIEND request has showDialog false, so the same back closes the whole box.
        if (!showPrivateChat && !showProfileScreen.value && !showMessageScreen.value && giftType == null &&
            page == SocialPage.NONE && !showDialog.value
        ) closeAll()
    }

    // Hides the button before setting the panel flag, so the blur is requested for every panel
    // opened this way.
    fun open(onOpen: () -> Unit) {
        showFab.value = false
        onOpen()
    }

    // With a null viewer, the profile shows whichever user the view model already has selected.
    fun openProfile(viewer: Viewer?) {
        if (viewer != null) mainVM.setSelectedUser(viewer)
        open { showProfileScreen.value = true }
    }

    // The recipient is stored before the gift type, so GiftScreen is first composed with both.
    fun openGift(type: GiftType, viewer: Viewer?) {
        giftViewer = viewer
        open { giftType = type }
    }

    // Screens asked for from outside the box (tasks, web pages).
    LaunchedEffect(socialScreen) {
        // Once a request is acted on it is reset to NONE, so the same request can be made again.
        // That reset re-runs this effect, which the NONE branch ends at once.
        when (socialScreen) {
            MainScreenVM.SocialScreenType.GIFT -> openGift(GiftType.MULTI_USER, null)
            MainScreenVM.SocialScreenType.FRIEND -> open { page = SocialPage.FRIENDS }
            MainScreenVM.SocialScreenType.ADD_FRIEND -> open { page = SocialPage.INVITE }
            MainScreenVM.SocialScreenType.NONE -> return@LaunchedEffect
        }
        mainVM.updateCurrentSocialScreen(MainScreenVM.SocialScreenType.NONE)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (!settingVM.hideLiveFeed.value) {
            NotifyToast(unreadFeeds)
        }

        if (showFab.value) {
            // A fresh mutable copy is made at each recomposition, empty when there is no message,
            // so that handleNotificationCleanup can remove an opened entry from it.
            val notifications = notifyMsg?.userNotifications.orEmpty().toMutableList()
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Capped at 280dp; past that height the list scrolls instead of pushing the button
                // down.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 280.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // NotificationItemContent returns a function of the item scope and row index,
                    // which is called at once to draw this row. The same list goes in for three
                    // parameters, and the two plain numbers are passed through as they stand.
                    items(notifications.size) { index ->
                        NotificationItemContent(
                            notifications, notifications, mainVM, 8, context, showSpinTip, showFab,
                            showDialog, selectedNotify, profileScreenFrom, showProfileScreen,
                            showMessageScreen, 40, notifications
                        )(this, index)
                    }
                }
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(Color(0x99000000), CircleShape)
                        .noRippleClickable {
                            // Hiding the button first starts the blur before the main screen
                            // dialog is shown.
                            showFab.value = false
                            scope.launch { showMainIconDialog(null, showDialog) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_game_social_floating_bar_logo),
                        contentDescription = "Social",
                        modifier = Modifier.size(28.dp)
                    )
                }
            }
        }

        // MainScreen is always composed and told whether to show. It is hidden while a panel it
        // opened is on top, so back from that panel shows it again. Its page callbacks set page
        // without open because the button is already hidden whenever the main screen is visible.
        MainScreen(
            visible = showDialog.value && page == SocialPage.NONE && giftType == null &&
                    !showProfileScreen.value && !showPrivateChat,
            onDismiss = { closeAll() },
            onOpenProfile = { open { showProfileScreen.value = true } },
            onOpenFriendList = { page = SocialPage.FRIENDS },
            onOpenChat = { page = SocialPage.PUBLIC_CHAT },
            onOpenRanking = { page = SocialPage.RANK },
            onFeeds = { page = SocialPage.FEEDS },
            onGift = { openGift(GiftType.MULTI_USER, null) },
            onInvite = { page = SocialPage.INVITE },
            onOpenSetting = { page = SocialPage.SETTING },
            socialParam = socialParam,
            mainVM = mainVM,
            publicChatVM = publicChatVM,
            settingViewModel = settingVM
        )

        // Shared back for the page panels: the page returns to NONE, and the box closes if nothing
        // else is open.
        val back = { page = SocialPage.NONE; closeIfEmpty() }
        when {
            // Only the first true branch draws, so the order is the stacking order: private chat,
            // then profile, gift, message and the pages. Opening private chat from the profile
            // covers it, and back from private chat clears only showPrivateChat, so the profile
            // shows again.
            showPrivateChat -> PrivateChatDialog(
                privateChatVM,
                onBack = { showPrivateChat = false; closeIfEmpty() },
                onClose = { closeAll() }
            )

            // Chat from the profile selects the viewer first, so PrivateChatDialog keys its
            // history load on that user.
            showProfileScreen.value -> ProfileScreen(
                onClose = { closeAll() },
                onBack = { showProfileScreen.value = false; closeIfEmpty() },
                onDismiss = { showProfileScreen.value = false; closeIfEmpty() },
                onChatClick = { viewer ->
                    mainVM.setSelectedUser(viewer)
                    showPrivateChat = true
                }
            )

            giftType != null -> GiftScreen(
                onClose = { closeAll() },
                onBack = { giftType = null; closeIfEmpty() },
                onDismiss = { giftType = null; closeIfEmpty() },
                type = giftType,
                viewer = giftViewer
            )

            // Its avatar opens the profile of the user already selected. A gift goes to the sender
            // alone, and a missing sender id becomes 0 through viewerOf.
            showMessageScreen.value -> MessageScreen(
                selectedNotify = selectedNotify.value,
                onClose = { closeAll() },
                onBack = { showMessageScreen.value = false; closeIfEmpty() },
                onDismiss = { showMessageScreen.value = false; closeIfEmpty() },
                onAvatarClick = { openProfile(null) },
                onSendGift = { sender -> openGift(GiftType.SINGLE_USER, viewerOf(sender.userId ?: 0, sender.avatar, sender.name)) },
                onChatClick = { showPrivateChat = true },
                onUpdateSelectedNotify = { selectedNotify.value = it }
            )

            // A missing viewer list is passed on as null.
            page == SocialPage.FRIENDS -> FriendListDialog(
                list = viewers?.viewers,
                onClose = { closeAll() },
                onBack = back,
                onDismiss = back,
                onChatClick = { viewer ->
                    mainVM.setSelectedUser(viewer)
                    showPrivateChat = true
                },
                bean = mainVM.getRoomInfo()
            )

            // Avatar ids arrive as strings, and one that is not a number is dropped by
            // toIntOrNull. This panel has only a dismiss, which goes back like the others.
            page == SocialPage.PUBLIC_CHAT -> PublicChatScreen(
                viewModel = publicChatVM,
                onAvatarClick = { userId -> userId.toIntOrNull()?.let { mainVM.onAvatarClick(it) } },
                onReJoinRoom = onRejoinRoom,
                onDismiss = back
            )

            // A ranked user is turned into a bare Viewer so the profile can show them.
            page == SocialPage.RANK -> RankDialog(
                gameRankingResponse = rankingResponse,
                onClose = { closeAll() },
                onBack = back,
                onDismiss = back,
                onProfileClick = { user -> openProfile(viewerOf(user.id, user.avatarUrl, user.name)) }
            )

            // A feed without a user does nothing on a profile click.
            page == SocialPage.FEEDS -> FeedsScreen(
                onClose = { closeAll() },
                onBack = back,
                onDismiss = back,
                onSendGift = { sender -> openGift(GiftType.SINGLE_USER, viewerOf(sender.userId ?: 0, sender.avatar, sender.name)) },
                onProfileClick = { feed ->
                    feed.user?.let { openProfile(viewerOf(it.userId.toInt(), it.avatar, it.userName)) }
                },
                vm = mainVM
            )

            page == SocialPage.INVITE -> InviteScreen(
                onClose = { closeAll() },
                onBack = back,
                onDismiss = back,
                onAvatarClick = { openProfile(null) }
            )

            // The settings panel names its back callback onCancel, and it behaves as back.
            page == SocialPage.SETTING -> SettingScreen(
                onClose = { closeAll() },
                onCancel = back,
                onDismiss = back,
                model = settingVM
            )
        }
    }
}

/**
 * History is fetched when the dialog enters composition, and again whenever the selected user's id
 * read at a recomposition differs from the last one. The title follows the userName flow, and
 * dismissing counts as back.
 */
@Composable
private fun PrivateChatDialog(vm: PrivateChatVM, onBack: () -> Unit, onClose: () -> Unit) {
    val userName by vm.userName.collectAsState()
    LaunchedEffect(RoomInfoManager.getSelectedUser()?.user?.userId) {
        vm.getChatHistoryMessages()
    }
    CommonDialog(onDismiss = onBack, title = userName, onClose = onClose, onBack = onBack) {
        // Fixed to the theme's dialog height and padded for the keyboard, so the input bar stays
        // above it.
        ChatMessageWidget(
            privateChat = true,
            modifier = Modifier
                .fillMaxWidth()
                .height(SocialBoxTheme.CommonDialogHeight)
                .imePadding(),
            inputBar = { PrivateChatScreen(vm, onClose, vm.input.collectAsState()) },
            vm = vm,
            onAvatarClick = {}
        )
    }
}

/**
 * Builds a Viewer from only an id, avatar and name. A null avatar or name becomes an empty string,
 * and every other field is zero, false, empty or null, so callers holding just a sender or ranked
 * user can open profiles and gifts.
 */
internal fun viewerOf(userId: Int, avatar: String?, name: String?) =
    Viewer(User(userId, avatar ?: "", name ?: "", 0), 0, 0L, false, 0, false, "", null)

/**
 * The spin entry among the notifications: its badge counts the spins waiting, a tap opens the
 * spin page and drops the spin notices.
 */
@Composable
internal fun SpinIcon(viewModel: MainScreenVM, context: Context, showSpinTip: MutableState<Boolean>, badgeCount: Int) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .noRippleClickable {
                // The tip is hidden first. Then the spin page opens for the current session, or
                // null when there is no room info, and the spin notices are removed.
                showSpinTip.value = false
                viewModel.openSpinPage(context, viewModel.getRoomInfo()?.sessionId)
                viewModel.removeSpinMsg()
            },
        contentAlignment = Alignment.Center
    ) {
        Image(painter = painterResource(R.drawable.ic_home_spin), contentDescription = "Spin", modifier = Modifier.size(40.dp))
        // No badge is drawn for a zero or negative count.
        if (badgeCount > 0) UnreadBadge(badgeCount, Modifier.align(Alignment.TopEnd))
    }
    // The tip image is drawn after the icon in the caller's layout until the spin entry is tapped.
    if (showSpinTip.value) {
        Image(painter = painterResource(R.drawable.ic_home_spin_tips), contentDescription = null, modifier = Modifier.width(44.dp))
    }
}

/**
 * A notifying user's avatar with their activity icon and the unread count of the entry at index.
 */
@Composable
internal fun UserIcon(
    userIconSize: Int,
    userNotifyUnreadList: MutableList<UserNotification>,
    index: Int,
    item: UserNotification,
    onClick: () -> Unit
) {
    // The box is 4dp larger than the avatar, so the 16dp badge at its top end overlaps the
    // avatar's corner.
    Box(modifier = Modifier.size((userIconSize + 4).dp)) {
        SocialAvatar(
            url = item.sender?.avatar,
            size = userIconSize.dp,
            type = item.activityStatus?.activityStatus,
            onClick = onClick
        )
        // The count comes from the list entry at index, not from item; an index past the end gives
        // 0 and no badge.
        val unread = userNotifyUnreadList.getOrNull(index)?.badgeCount ?: 0
        if (unread > 0) UnreadBadge(unread, Modifier.align(Alignment.TopEnd))
    }
}

@Composable
private fun UnreadBadge(count: Int, modifier: Modifier) {
    Box(
        modifier = modifier
            .size(16.dp)
            .background(SocialBoxTheme.Colors.BgRed, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Counts above 99 are capped in the text, so 150 shows as 99.
        Text(text = if (count > 99) "99" else "$count", color = Color.White, fontSize = 9.sp)
    }
}

/** Selects the on-mic sender whose profile opens next. */
internal fun handleOnMicUserAvatarClick(profileScreenFrom: MutableState<String?>, sender: UserMessageSender) {
    // A sender without an id is selected as user 0, and the profile is marked as opened from a
    // notification.
    RoomInfoManager.setSelectedUser(viewerOf(sender.userId ?: 0, sender.avatar, sender.name))
    profileScreenFrom.value = "notification"
}

/** An opened notification leaves the list. */
internal fun handleNotificationCleanup(notifications: MutableList<UserNotification>, viewModel: MainScreenVM, item: UserNotification) {
    // The local list is rebuilt from notifyMsg at each recomposition of the button column, so the
    // entry stays out of later rebuilds only if the view model's list drops it too.
    notifications.remove(item)
    viewModel.removeUserNotification(item)
}
