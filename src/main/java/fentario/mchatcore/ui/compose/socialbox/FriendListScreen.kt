/*
 * Shows a friends dialog where each row has an avatar, a name, a remark and an action button, and
 * replaces the dialog with a profile screen when an avatar is tapped. FriendListDialog first seeds
 * FriendListScreenVM with the list it was given, then calls gameRoomUserList. It renders the view
 * model's friendsData when that is non-null and falls back to the given list otherwise. Taps on
 * the action button are routed by the row's friendState. The tapped viewer is kept both in local
 * state and in RoomInfoManager, and both are cleared when the profile screen goes back or is
 * dismissed.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.FriendListScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.FriendStatusButton
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.ui.compose.socialbox.widget.SocialText
import fentario.mchatcore.util.Navigator
import fentario.rings.R

/**
 * Renders one viewer row. The index is returned together with the user id so the caller can look
 * the row up again in its own list. isFirst and isLast enlarge the outer vertical padding at the
 * ends of the list.
 */
@Composable
fun FriendListItem(
    friend: Viewer,
    index: Int,
    onButtonClick: (Int, Int) -> Unit,
    onAvatarClick: (() -> Unit)? = {},
    isFirst: Boolean = false,
    isLast: Boolean = false
) {
    // Vertical padding is 12dp at a list edge and 8dp inside the list. A middle row gets 8/8, the
    // first of several gets 12 top and 8 bottom, and a single-item list gets 12/12.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = if (isFirst) 12.dp else 8.dp,
                end = 16.dp,
                bottom = if (isLast) 12.dp else 8.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 用户头像
        AvatarWithStatus(friend, onAvatarClick)

        Spacer(modifier = Modifier.width(12.dp))

        // 用户信息
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val userName = friend.user.userName
            SocialText(
                text = userName,
                fontSize = SocialBoxTheme.Typography.BodySmall, // 使用规范的字体样式
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.height(4.dp))

            // A null remark is drawn as empty text, so the second line is still placed rather than
            // omitted.
            SocialText(
                text = friend.remark ?: "",
                color = SocialBoxTheme.Colors.TextSecondary, // 使用规范的颜色
                fontSize = SocialBoxTheme.Typography.BodyXSmall, // 使用规范的字体样式
                modifier = Modifier.padding(end = SocialBoxTheme.Dimensions.SpacingXSmall),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Action 按钮
        Spacer(modifier = Modifier.width(8.dp))
        // The row for the signed-in user has no action button. A fixed 64dp spacer takes its place
        // at the end of the row instead.
        if (friend.user.userId != Configs.GetUserId()) {
            val friendState = friend.friendState
            // The button callback sends only the index and user id. The caller re-reads
            // friendState from the list at that index rather than getting it from here.
            FriendActionButton(friendState) {
                onButtonClick.invoke(index, friend.user.userId)
            }
        } else {
            Spacer(modifier = Modifier.width(64.dp))
        }
    }
}

/**
 * Shows the avatar at the large theme size along with the online flag. The nested activity status
 * becomes null when the viewer has no activityStatus object.
 */
@Composable
fun AvatarWithStatus(friend: Viewer, onClick: (() -> Unit)? = {}) {
    SocialAvatar(
        friend.user.avatar,
        SocialBoxTheme.Dimensions.AvatarLarge,
        friend.online,
        friend.activityStatus?.activityStatus,
        onClick
    )
}

/**
 * Passes friendState and the click handler straight through to FriendStatusButton.
 */
@Composable
fun FriendActionButton(friendState: Int, onClick: () -> Unit) {
    FriendStatusButton(friendState, onClick)
}

/**
 * list is the initial data. The three callbacks let the host react to close, back and dismiss.
 * onChatClick is optional, and when it is null, rows in chat state do nothing on tap.
 */
@Composable
fun FriendListDialog(
    list: List<Viewer>?,
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onChatClick: ((viewer: Viewer) -> Unit)? = null,
    bean: LobahLiveBean? = null
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same view
    // model and its friendsData persist across recompositions.
    val friendsListViewModel: FriendListScreenVM = viewModel()
    val friends = friendsListViewModel.friendsData.collectAsState()
    
    // State for profile screen navigation
    var showProfileScreen by remember { mutableStateOf(false) }
    // selectedUser and showProfileScreen together decide which screen is drawn. The profile screen
    // is shown only when the flag is true and a viewer is set.
    var selectedUser by remember { mutableStateOf<Viewer?>(null) }
    val context = LocalContext.current
    // 在 Compose 中，需要通过 LaunchedEffect 等方式处理副作用
    LaunchedEffect(list) {
        // The effect is keyed on list, so it runs again whenever a different list is passed.
        // Seeding comes before gameRoomUserList, so friendsData already holds the given list when
        // that refresh call is made.
        friendsListViewModel.setFriendsData(list)
        // 调用 gameRoomUserList 接口
        friendsListViewModel.gameRoomUserList()
    }
    
    // 如果需要监听 ViewModel 中的数据变化，可以直接使用 state
    val friendsState = friends.value ?: list
    
    // Show profile screen if needed
    if (showProfileScreen && selectedUser != null) {
        // onBack and onDismiss both hide the profile screen and clear the selected user locally
        // and in RoomInfoManager. onChatClick hides it but leaves both selections set. onClose
        // only forwards to the host.
        ProfileScreen(
            onClose = {
                onClose.invoke()
            },
            onBack = {
                showProfileScreen = false
                selectedUser = null
                // Clear selectedUser from RoomInfoManager
                RoomInfoManager.clearSelectedUser()
            },
            onDismiss = {
                showProfileScreen = false
                selectedUser = null
                // Clear selectedUser from RoomInfoManager
                RoomInfoManager.clearSelectedUser()
            },
            onChatClick = { viewer ->
                showProfileScreen = false
                onChatClick?.invoke(viewer)
            }
        )
    } else {
        // The title counts the rendered list and shows 0 when it is null. The dialog's close
        // handler reports 101, back and dismiss both report 102, and each passes 2 before calling
        // its host callback.
        CommonDialog(
            title = "Friends (${friendsState?.size ?: 0})",
            content = {
                if (friendsState != null && friendsState.isNotEmpty()) {
                    // 固定高度
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(SocialBoxTheme.CommonDialogHeight)
                    ) {
                        // Rows are built by position over friendsState. The same list is indexed
                        // again inside the click handler, so the index and the row always refer to
                        // the same snapshot.
                        items(friendsState.size) { i ->
                            val viewer = friendsState[i]
                            FriendListItem(
                                friend = viewer,
                                index = i,
                                onButtonClick = { index, userId ->
                                    val friendState = friendsState[index].friendState
                                    when (friendState) {
                                        // friendState 0 or 2 leads to a friend request. A guest is
                                        // sent to the login page instead, and nothing is logged or
                                        // requested for them.
                                        0, 2 -> {
                                            // 添加好友
                                            if (Configs.getGuest()) {
                                                Navigator.openLoginPage(context)
                                            } else {
                                                // An event is recorded with the current user id, the
                                                // other user id, the current game id and type 8
                                                // before requestFriend is called with userId and 1.
                                                StatisticsFactory.getLoginStatIns().addEventReportLog(
                                                    LogObject(4)
                                                        .putParam(
                                                            "user_id",
                                                            Configs.GetUserId()
                                                        )
                                                        .putParam("other_user_id", userId)
                                                        .putParam("game_id", RoomInfoManager.getCurrentGameId())
                                                        .putParam("type", 8)
                                                )
                                                friendsListViewModel.requestFriend(userId, 1)
                                            }
                                        }
                                        // friendState 3 opens a chat for that row's viewer, but
                                        // only when onChatClick was supplied. Any other
                                        // friendState value falls through the when block and does
                                        // nothing.
                                        3 -> {
                                            // 打开聊天
                                            if (onChatClick != null) {
                                                onChatClick.invoke(friendsState[index])
                                            }
                                        }
                                    }
                                },
                                onAvatarClick = {
                                    println("FriendListScreen: Avatar clicked, viewer: $viewer")
                                    selectedUser = viewer
                                    // Store selectedUser in RoomInfoManager
                                    RoomInfoManager.setSelectedUser(viewer)
                                    println("FriendListScreen: Set selectedUser in RoomInfoManager: ${RoomInfoManager.getSelectedUser()}")
                                    showProfileScreen = true
                                    reportProfileClick(1)
                                },
                                isFirst = (i == 0),
                                isLast = (i == friendsState.size - 1)
                            )
                        }
                    }
                } else {
                    // 空状态显示
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp, bottom = 8.dp)
                            .height(SocialBoxTheme.CommonDialogHeight), // 固定高度
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null or empty list shows this placeholder at the same fixed dialog
                        // height as the list, so the dialog keeps its size.
                        EmptyWidget(
                            imageResId = R.drawable.ic_online_friends,
                            text = stringResource(R.string.social_no_online_players)
                        )
                    }
                }
            },
            onClose = {
                reportCloseAndDismiss(101, 2)
                onClose.invoke()
            },
            onBack = {
                reportCloseAndDismiss(102, 2)
                onBack.invoke()
            },
            onDismiss = {
                reportCloseAndDismiss(102, 2)
                onDismiss.invoke()
            }
        )
    }
}
