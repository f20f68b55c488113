/*
 * Shows a dialog for one notification sender: a header with the sender's avatar, name and ID, then
 * a scrolling list of that sender's messages, each with action buttons. MessageScreen holds the
 * dialog's state (its own copy of the message list, the friend state, whether the add button
 * shows, a status text) and passes it down to each MessageRowV2. A button press goes through
 * handleActionClick, which picks gift, chat, add, accept or ignore handling by the action type
 * string. The friend state is read from FriendStatusManager's cache when present and otherwise
 * fetched through MessageScreenVM, and add requests write their outcome back to that cache. A
 * confirmed notice update sets the tapped action's image to 4 and hands the changed list back
 * through onUpdateSelectedNotify.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import java.text.SimpleDateFormat
import java.util.Date
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.statistics.Statistics
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.websocket.event.UserMessageSender
import fentario.mchatcore.net.websocket.event.UserNotification
import fentario.mchatcore.net.websocket.event.UserNotificationMessage
import fentario.mchatcore.ui.compose.socialbox.manager.FriendStatusManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MessageScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.User
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.util.Navigator
import fentario.rings.R

/**
 * A null timestamp gives the placeholder "--:--". Any other value is read as epoch milliseconds
 * and formatted as 24-hour hour and minute, using the default time zone and locale, so a time of
 * 14:05 local shows "14:05". A new formatter is built on each call.
 */
fun formatTimeHHmm(timestamp: Long?): String {
    if (timestamp == null) {
        return "--:--"
    }
    val date = Date(timestamp)
    val format = SimpleDateFormat("HH:mm")
    return format.format(date)
}

/**
 * Handles every action button tap. Guests are sent to the login page and nothing else happens.
 * SEND_GIFT forwards the sender. CHAT and REPLY store the sender as the selected user and open
 * chat. ADD marks the button pending and starts the request. ACCEPT and IGNORE or DISMISS report a
 * statistic and update the notice. With a null sender, SEND_GIFT, CHAT, REPLY and ACCEPT do
 * nothing, while IGNORE and DISMISS still run, using user id 0. A null or unknown type only prints
 * the message text.
 */
private fun handleActionClick(
    context: Context,
    type: String?,
    sender: UserMessageSender?,
    onSendGift: (UserMessageSender) -> Unit,
    onChatClick: (() -> Unit)?,
    onUpdateNotice: (actionCode: String, noticeId: Int, position: Int, actionIndex: Int) -> Unit,
    message: UserNotificationMessage,
    position: Int,
    actionIndex: Int,
    onAcceptFriend: (Int) -> Unit,
    onAddClick: () -> Unit,
    addPendingIndexState: MutableState<Set<Int>>
) {
    // The guest check comes first, so a guest tap sends no statistic, changes no pending set and
    // calls no callback.
    if (Configs.getGuest()) {
        Navigator.openLoginPage(context)
        return
    }

    when (type) {
        "SEND_GIFT" -> {
            sender?.let { 
                onSendGift(it)
            }
        }
        "CHAT", "REPLY" -> {
            // A null id, avatar or name becomes 0 or an empty string so the User can be built. The
            // other positional arguments of User and Viewer are fixed literal values, the same
            // ones handleAvatarClick uses.
            sender?.let { user ->

                val sendData = User(
                    userId = user.userId ?: 0,
                    avatar = user.avatar ?: "",
                    userName = user.name ?: "",
                    0
                )
                val viewer = Viewer(
                    user = sendData,
                    0, 0L, false, 0, false, "", null
                )

                // The selection is stored before onChatClick is invoked, so it is already in place
                // when the callback runs.
                RoomInfoManager.setSelectedUser(viewer)

                onChatClick?.invoke()

                // Only REPLY is reported, as event type 106. CHAT opens the chat without sending a
                // statistic.
                if (type == "REPLY") {
                    reportReplyClickEvent(viewer.user.userId, 106)
                }
            }
        }
        "ADD" -> {

            // The set is immutable, so a new set that includes actionIndex is assigned; this lets
            // the row recompose and show this ADD button as pending and disabled before the
            // request finishes. Tapping the same index twice leaves the set unchanged.
            addPendingIndexState.value = addPendingIndexState.value + actionIndex

            onAddClick()
            // A null message id is sent as notice id 0. The notice update and the friend request
            // started by onAddClick run side by side, and neither waits for the other.
            onUpdateNotice("ADD", message.id?.toInt() ?: 0, position, actionIndex)
        }
        "ACCEPT" -> {
            sender?.let {
                val targetId = it.userId
                // ACCEPT reports event 107 and requests the notice update before onAcceptFriend
                // sends the friend request. A null sender id becomes 0 in both calls.
                reportReplyClickEvent(targetId ?: 0, 107)
                onUpdateNotice("ACCEPT", message.id?.toInt() ?: 0, position, actionIndex)
                onAcceptFriend(targetId ?: 0)
            }
        }
        "IGNORE", "DISMISS" -> {
            // Event 108 covers both types. The type string goes through unchanged as the action
            // code, so onUpdateNotice receives "IGNORE" or "DISMISS" exactly as tapped.
            reportReplyClickEvent(sender?.userId ?: 0, 108)
            onUpdateNotice(type, message.id?.toInt() ?: 0, position, actionIndex)
        }
        else -> {
            println("Other action clicked for message: ${message.msg}")
        }
    }
}

/**
 * Builds the same placeholder Viewer from the sender that the CHAT branch builds and stores it as
 * the selected user. The original sender object, not the Viewer, is then passed to onAvatarClick.
 */
private fun handleAvatarClick(
    onAvatarClick: (UserMessageSender) -> Unit,
    sender: UserMessageSender
) {
    val sendData = User(
        userId = sender.userId ?: 0,
        avatar = sender.avatar ?: "",
        userName = sender.name ?: "",
        0
    )
    val viewer = Viewer(
        user = sendData,
        0, 0L, false, 0, false, "", null
    )

    // 记录选中的用户
    RoomInfoManager.setSelectedUser(viewer)

    onAvatarClick(sender)
}
/**
 * Sends a friend request optimistically. After the guest check it hides the add button and sets
 * friend state 1, which MessageRowV2 treats as pending, before the network call starts. The
 * request's callbacks then either keep that state and cache 1, or roll the add button and state
 * back to 0 and cache 0. stateInfoState only carries a status text.
 */
internal fun handleAddButtonClick(
    context: Context,
    vm: MessageScreenVM,
    sender: UserMessageSender?,
    showAddButtonState: MutableState<Boolean>,
    friendStateState: MutableState<Int?>,
    stateInfoState: MutableState<String>
) {
    if (Configs.getGuest()) {
        Navigator.openLoginPage(context)
        return
    }

    // These writes happen at once, on the tap, so the button turns into its pending form before
    // any reply arrives. A null sender sends the request for user id 0.
    showAddButtonState.value = false
    friendStateState.value = 1
    stateInfoState.value = "ADD button clicked, state updated immediately"

    vm.requestFriend(
        userId = sender?.userId ?: 0,
        onSuccess = {
            onAddRequestSucceeded(sender, stateInfoState)

        }, onFailure = {
            onAddRequestFailed(sender, stateInfoState, showAddButtonState, friendStateState)
        }
    )
}

/**
 * The local state set in handleAddButtonClick is kept. Writing 1 to FriendStatusManager means a
 * later refreshFriendStatus for this user reads 1 from the cache and makes no network call.
 */
private fun onAddRequestSucceeded(
    sender: UserMessageSender?,
    stateInfoState: MutableState<String>
) {
    val userId = sender?.userId ?: 0

    FriendStatusManager.setFriendStatus(userId, 1)
    println("ADD request success, saved to global state")
    stateInfoState.value = "Request successful"
}

/**
 * The add button and friend state 0 come back. Writing 0 to the cache means a dialog opened again
 * for this user also shows the add button, without fetching the status.
 */
private fun onAddRequestFailed(
    sender: UserMessageSender?,
    stateInfoState: MutableState<String>,
    showAddButtonState: MutableState<Boolean>,
    friendStateState: MutableState<Int?>
) {
    println("ADD request failed")
    stateInfoState.value = "Request failed"
    showAddButtonState.value = true
    friendStateState.value = 0

    val userId = sender?.userId ?: 0
    FriendStatusManager.setFriendStatus(userId, 0)
}

/**
 * Dialog composable for one notification. On first composition the message list is copied into
 * remembered state; after that it changes only when an onUpdateNotice call succeeds. Keyed effects
 * clear the sender's unread count and refresh the friend status whenever the sender id changes.
 * Effects keyed on Unit refresh the friend status and call onRefreshStatus once on entry. Each
 * close path reports a statistic before calling the caller's callback.
 */
@Composable
fun MessageScreen(
    selectedNotify: UserNotification?,
    onClose: () -> Unit = {},
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onAvatarClick: (UserMessageSender) -> Unit,
    onSendGift: (UserMessageSender) -> Unit,
    onChatClick: (() -> Unit)? = null, 
    onRefreshStatus: (() -> Unit)? = null, 
    onUpdateSelectedNotify: ((notice: UserNotification) -> Unit)? = null, 
) {
    // A null notification or a null message list gives an empty list, so the dialog shows the
    // header and no rows.
    val messages = selectedNotify?.messages ?: emptyList()
    val messagesState = remember { mutableStateOf(messages.toMutableList()) }

    val vm: MessageScreenVM = viewModel()

    val friendStateState = remember { mutableStateOf<Int?>(null) }
    val showAddButtonState = remember { mutableStateOf(true) }
    val hasRecommendFriend = selectedNotify?.messages?.any { it.type == "RECOMMEND_FRIEND" }
    val stateInfoState = remember { mutableStateOf("") }

    val context = LocalContext.current
    // This effect and the next one restart each time their key value changes, and they only print
    // that value.
    LaunchedEffect(friendStateState.value) {
        println("MessageScreen: friendState changed to: ${friendStateState.value}")
    }

    LaunchedEffect(showAddButtonState.value) {
        println("MessageScreen: showAddButton changed to: ${showAddButtonState.value}")
    }

    val sender = selectedNotify?.sender

    // With a null sender or a null sender id, no unread count is cleared.
    LaunchedEffect(sender?.userId) {
        sender?.userId?.let { userId ->
            vm.clearRedCount(userId)
        }
    }

    // Checks the cache first. A cached status sets the friend state, and the add button shows only
    // for 0. Otherwise the status is fetched through vm.getFriendStatus: a null result leaves the
    // friend state null and hides the add button, and only a non-null state is cached. For
    // example, a cached 3 gives friend state 3 and no add button, so the rows show REPLY and CHAT
    // and hide DISMISS and ACCEPT.
    fun refreshFriendStatus() {
        sender?.userId?.let { userId ->

            val cachedStatus = FriendStatusManager.getFriendStatus(userId)
            if (cachedStatus != null) {

                friendStateState.value = cachedStatus
                showAddButtonState.value = cachedStatus == 0
            } else {

                vm.getFriendStatus(userId.toString()) { friendStatus ->
                    friendStateState.value = friendStatus?.friendState
                    showAddButtonState.value = friendStatus?.friendState == 0

                    friendStatus?.friendState?.let { status ->
                        FriendStatusManager.setFriendStatus(userId, status)
                    }
                }
            }
        }
    }

    // On first composition this effect and the Unit-keyed one below both call refreshFriendStatus.
    // Unless the cache already holds a status, two fetches may go out; later, only a change of
    // sender id runs it again.
    LaunchedEffect(sender?.userId) {
        refreshFriendStatus()
    }
    
    androidx.compose.runtime.LaunchedEffect(Unit) {
        refreshFriendStatus()
    }
    
    // onRefreshStatus is called once each time the dialog enters composition, not when the sender
    // changes.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        onRefreshStatus?.invoke()
    }

    // The dialog title is the sender's name, or empty when there is no sender or no name.
    CommonDialog(
        title = sender?.name ?: "",
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.TopStart // 默认左上
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .align(Alignment.Center)

                    ) {
                        // The avatar badge type comes from the notification's activity status. A
                        // tap reaches handleAvatarClick only when the notification has a sender.
                        SocialAvatar(
                            url = sender?.avatar,
                            size = SocialBoxTheme.Dimensions.AvatarMedium,
                            false,
                            type = selectedNotify?.activityStatus?.activityStatus,
                            onClick = {
                                selectedNotify?.sender?.let { avatarSender ->
                                    handleAvatarClick(
                                        onAvatarClick = onAvatarClick,
                                        sender = avatarSender
                                    )
                                }
                            }
                        )
                        Spacer(modifier = Modifier.width(5.dp))

                        Column(
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = sender?.name ?: "",
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // A null user id shows "ID: " with nothing after it.
                            Text(
                                text = "ID: ${sender?.userId ?: ""}",
                                color = SocialBoxTheme.Colors.half_white,
                                fontSize = 10.sp,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The list area has a fixed height of 420dp, and the LazyColumn scrolls within it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(420.dp),
                    contentAlignment = Alignment.TopStart // 强制靠上显示
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Rows are addressed by their index in messagesState. idx is passed as the
                        // row's position and is also captured by onUpdateNotice to pick which
                        // entry to replace.
                        items(messagesState.value.size) { idx ->
                            val message = messagesState.value[idx]

                            // 每个消息行，调用handleActionClick时传递onUpdateNotice
                            MessageRowV2(message,
                                sender,
                                friendStateState.value,
                                onSendGift,
                                onChatClick,
                                onAcceptFriend = { userId ->
                                    // 调用 MessageScreenVM 的 addFriend 接口
                                    vm.requestFriend(
                                        userId = userId,
                                        onSuccess = {

                                            println("Friend accepted successfully")
                                            // 更新全局好友状态为已添加
                                            FriendStatusManager.setFriendStatus(userId, 1)
                                        },
                                        onFailure = {
                                            println("Failed to accept friend request")
                                        }
                                    )
                                },
                                onAddClick = {
                                    handleAddButtonClick(
                                        context,
                                        vm,
                                        sender,
                                        showAddButtonState,
                                        friendStateState,
                                        stateInfoState
                                    )
                                },
                                position = idx,
                                onUpdateNotice = { actionCode, noticeId, position, actionIndex ->

                                    vm.updateNotice(actionCode, noticeId, position) { data ->

                                        println("--- Social: 更新成功 added:${actionCode}, id:$noticeId ")
                                        
                                        // A new list is assigned so Compose sees a changed value.
                                        // Only the tapped action's image becomes 4; every other
                                        // action and message stays as it was. For example, a tap
                                        // on the second action of row 2 replaces entry 2 with a
                                        // copy whose actions[1].image is 4.
                                        messagesState.value = messagesState.value.toMutableList().apply {
                                            // The bounds check tests actionIndex against the
                                            // action count, the same index the write below
                                            // uses; idx and message are captured
                                            // from the row that built this callback, not from the
                                            // callback's position argument.
                                            if (message?.actions != null && actionIndex >= 0 && actionIndex < message.actions!!.size) {

                                                val action = message.actions!![actionIndex]
                                                this[idx] = message.copy(
                                                    actions = message.actions!!.toMutableList().apply {
                                                        this[actionIndex] = action.copy(image = 4)
                                                    },
                                                )
                                            }
                                            
                                        }
                                        // The notification's messages property is set to the
                                        // updated list on the same object, and that object is then
                                        // passed to onUpdateSelectedNotify so the caller sees the
                                        // change.
                                        if (selectedNotify != null) {
                                            println("--- Social: modify notification:${selectedNotify} ")
                                            selectedNotify.messages = messagesState.value
                                            onUpdateSelectedNotify?.invoke(selectedNotify)
                                        }

                                    }
                                },
                                vm = vm
                            )
                        }
                    }
                }


            }
        },
        onClose = {
            reportCloseAndDismiss(101, 9)
            onClose()
        },
        onBack = {
            reportCloseAndDismiss(102, 9)
            onBack()
        },
        onDismiss = {
            reportCloseAndDismiss(102, 9)
            onDismiss()

        },
    )
}
/**
 * Draws one notification row: an icon for the type, the message text with an optional remote
 * image, the HH:mm time, and a row of action buttons. Which buttons appear depends on friendState,
 * and a button is disabled while its add request is pending. Every tap goes to handleActionClick
 * along with the row's position and the action's index.
 */
@Composable
fun MessageRowV2(
    msg: UserNotificationMessage,
    sender: UserMessageSender?,
    friendState: Int?,
    onSendGift: (UserMessageSender) -> Unit,
    onChatClick: (() -> Unit)?,
    onAcceptFriend: (Int) -> Unit,
    onAddClick: () -> Unit,
    position: Int,
    onUpdateNotice: (actionCode: String, noticeId: Int, position: Int, actionIndex: Int) -> Unit,
    vm: MessageScreenVM,
    showTopPadding: Boolean = false,
    showBottomPadding: Boolean = false
) {
    val context = LocalContext.current

    // Remembered per row and starts empty. Entries are only ever added, by the ADD branch of
    // handleActionClick.
    val addPendingIndexState = remember { mutableStateOf<Set<Int>>(setOf()) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = if (showTopPadding) 12.dp else 8.dp,
                bottom = if (showBottomPadding) 12.dp else 8.dp
            ),
        verticalAlignment = Alignment.Top
    ) {

        Spacer(modifier = Modifier.width(12.dp))
        // A null or unknown type falls back to the friend icon, the same one FRIEND_REQUEST uses.
        val msgIcon =  when(msg.type){
            "SAY_HI" -> R.drawable.ic_message_hi
            "ROOM_PRIVATE_MSG" -> R.drawable.ic_message_msg
            "FRIEND_REQUEST" -> R.drawable.ic_message_friend
            "RECEIVE_GIFT" -> R.drawable.ic_message_gift
            else -> R.drawable.ic_message_friend
        }
        Image(
            painter = painterResource(msgIcon),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .offset(y=4.dp)
        )

        Spacer(modifier = Modifier.width(16.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 消息文本和时间戳
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = msg.msg ?: "",
                    color = Color.White,
                    fontSize = 14.sp
                )

                // Only RECEIVE_GIFT and SAY_HI can show an inline image. Every other type gives an
                // empty string, which the check below skips.
                val giftUrl = when(msg.type){
                    "RECEIVE_GIFT"-> msg.extras?.giftUrlStatic
                    "SAY_HI" -> msg.extras?.sayHiIcon
                    else -> ""
                }

                if (!giftUrl.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.width(4.dp))
                    // Placeholder is only used for an empty URL, otherwise the remote image is loaded
                    val giftPainter: Painter = painterResource(R.drawable.profile_avatar).takeIf { giftUrl.isEmpty() }
                        ?: rememberAsyncImagePainter(giftUrl)
                    Image(
                        painter = giftPainter,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                }
                
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // A null timestamp shows "--:--".
            Text(
                text = formatTimeHHmm( msg.timeStamp), 
                color = Color(0x99FFFFFF), 
                fontSize = 12.sp
            )
            
            // A null or empty action list draws neither the spacer nor the button row.
            if (!msg.actions.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    msg.actions?.forEachIndexed { actionIndex, action ->
                        val labelText = action.actionSetting?.labelText ?: ""

                        val isAddAction = action.type == "ADD"
                        // Only ADD actions can be pending. An ADD button is pending if its index
                        // was tapped in this row, or if friendState is 1. For example, once
                        // handleAddButtonClick sets friend state 1, every ADD button in every row
                        // shows the pending text and is disabled.
                        val isPendingFromConfirm = isAddAction && addPendingIndexState.value.contains(actionIndex)
                        val isPendingFromFriendState = isAddAction && friendState == 1
                        val isActionPending = isPendingFromConfirm || isPendingFromFriendState
                        
                        // Chat/reply only once the friend state is 3; dismiss/accept are hidden in that state
                        val isActionVisible = when (action.type) {
                            "REPLY", "CHAT" -> friendState == 3
                            "DISMISS", "ACCEPT" -> friendState != 3
                            else -> true
                        }
                        
                        // A hidden action takes no space, its trailing spacer included.
                        // actionIndex still counts hidden actions, so it always matches the
                        // action's position in msg.actions.
                        if (isActionVisible) {
                            // disabledContentColor is white, so a pending button keeps white text
                            // while it is disabled.
                            Button(
                                onClick = {

                                    handleActionClick(
                                        context = context,
                                        type = action.type,
                                        sender = sender,
                                        onSendGift = onSendGift,
                                        onChatClick = onChatClick,
                                        onUpdateNotice = onUpdateNotice,
                                        message = msg,
                                        position = position,
                                        actionIndex = actionIndex,
                                        onAcceptFriend = onAcceptFriend,
                                        onAddClick = onAddClick,
                                        addPendingIndexState = addPendingIndexState
                                    )
                                },
                                modifier = Modifier.height(32.dp),

                                enabled = !isActionPending, 
                                shape = RoundedCornerShape(16.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0x1AFFFFFF),
                                    contentColor = Color.White,
                                    disabledContentColor = Color.White
                                ),
                                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
                            ) {
                                // A pending button shows the pending_text string in place of its
                                // label. An action with no label setting shows an empty button.
                                Text(
                                    text = if (isActionPending) stringResource(R.string.pending_text) else labelText,
                                    fontSize = 12.sp
                                )
                            }
                            
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds a LogObject of the given event type and sends it through the login statistics instance.
 * In this file the types are 106 for reply, 107 for accept and 108 for ignore or dismiss. The log
 * carries the current user id, the game and session ids from RoomInfoManager, the owner's gender
 * from the cached profile, the other user's id and a panel value of 1. Callers pass 0 when the
 * other user's id is unknown.
 */
fun reportReplyClickEvent(userId: Int, type: Int) {
    val loginStatIns: Statistics = StatisticsFactory.getLoginStatIns()
    val logObject = LogObject(type).putParam("user_id", Configs.GetUserId())
    loginStatIns.addEventReportLog(
        logObject.putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("other_user_id", userId)
            .putParam("panel", 1)
    )
}
