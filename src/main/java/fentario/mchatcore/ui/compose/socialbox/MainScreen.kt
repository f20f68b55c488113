/*
 * Builds the social box overlay: a dimmed full-screen layer with a central column. The column
 * holds a title bar, an avatar strip, a rotating live-feed bar, a top-five leaderboard and a chat
 * area, with an icon bar below them. MainScreen collects the avatar, leaderboard and unread-feed
 * flows from MainScreenVM and passes them to the panel composables. User actions leave through the
 * caller's callbacks or through Navigator. Four boolean states reveal the panels one at a time, 30
 * ms apart. The report functions at the end each build a LogObject from an event id plus the user,
 * game and session ids, and pass it to the login statistics instance.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import kotlinx.coroutines.delay
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.retrofit.entities.room.SocialParam
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.LeaderboardUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicChatVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SettingViewModel
import fentario.mchatcore.ui.compose.socialbox.widget.AnimatablePanel
import fentario.mchatcore.ui.compose.socialbox.widget.BottomIconBar
import fentario.mchatcore.ui.compose.socialbox.widget.ChatMessageWidget
import fentario.mchatcore.ui.compose.socialbox.widget.CommonPanel
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.mchatcore.util.Navigator
import fentario.rings.R

/**
 * Centres a horizontal lazy list of avatars. Every item gets the same onClick, which receives the
 * tapped AvatarUser.
 */
@Composable
fun AvatarRow(
    avatars: List<AvatarUser>,
    onClick: (AvatarUser) -> Unit = {}
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (avatars.isNotEmpty()) {
                // Items are addressed by position only, with no key. If avatars is reordered, rows
                // recompose by index rather than following each user.
                items(avatars.size) { index ->
                    AvatarRowItem(avatars[index], onClick)
                }
            } else {
                // placeholders while no avatars are loaded
                items(5) {
                    AvatarPlaceholderItem()
                }
            }

        }
    }
}

/**
 * Wraps ChatMessageWidget with a tap-only input bar. The hint pill cannot be edited, and tapping
 * anywhere in its row only calls onInputClick.
 */
@Composable
internal fun ChatPanel(
    vm: PublicChatVM,
    onSend: (String) -> Unit,
    onInputClick: () -> Unit = {}
) {
    ChatMessageWidget(
        modifier = Modifier
            .fillMaxSize(),
        inputBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                    .noRippleClickable { onInputClick() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .background(Color(0x6E000000), CircleShape),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = stringResource(R.string.chat_with_friends),
                        modifier = Modifier.padding(start = 10.dp),
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 10.sp,
                        style = TextStyle(color = Color(0x57FFFFFF))
                    )
                }
            }
        },
        vm = vm,
        onAvatarClick = onSend,
    )

}

/**
 * Shows an EmptyWidget when list is empty. Otherwise it draws at most the first five users in list
 * order, so a list of eight shows its first five entries whatever their rank values.
 */
@Composable
internal fun LeaderboardPanel(list: List<LeaderboardUser>) {
    if (list.isEmpty()) {

        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            EmptyWidget(
                imageResId = R.drawable.ic_online_ranking,
                text = stringResource(R.string.social_no_online_players),
                imageSize = 34
            )
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 12.dp, end = 12.dp, top = 5.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            list.take(5).forEach { user ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // rank drives both the number colour and the avatar border. Ranks 1, 2 and 3
                    // map to gold, silver and bronze; any other value gets white text and no
                    // border.
                    val rank = user.rank
                    Text(
                        text = "$rank",
                        color = when (rank) {
                            1 -> SocialBoxTheme.Colors.Gold
                            2 -> SocialBoxTheme.Colors.Silver
                            3 -> SocialBoxTheme.Colors.Bronze
                            else -> Color.White
                        },
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.width(24.dp)
                    )

                    val borderColor = when (rank) {
                        1 -> SocialBoxTheme.Colors.Gold
                        2 -> SocialBoxTheme.Colors.Silver
                        3 -> SocialBoxTheme.Colors.Bronze
                        else -> Color.Transparent
                    }
                    // Only ranks 1 to 3 get the 2 dp ring. For other ranks borderColor is
                    // transparent and the border modifier is skipped entirely.
                    val shouldAddBorder = rank in 1..3
                    // A non-empty avatarUrl is loaded asynchronously through Coil. A null or empty
                    // one falls back to the local avatarRes drawable.
                    Image(
                        painter = if (!user.avatarUrl.isNullOrEmpty()) {
                            rememberAsyncImagePainter(user.avatarUrl)
                        } else {
                            painterResource(user.avatarRes)
                        },
                        contentDescription = "avatar",
                        modifier = Modifier
                            .size(24.dp)
                            .then(
                                if (shouldAddBorder) Modifier.border(
                                    width = 2.dp,
                                    color = borderColor,
                                    shape = CircleShape
                                )
                                else Modifier
                            )
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )

                    Spacer(modifier = Modifier.width(8.dp))
                    // weight(1f) lets the name take the remaining width, which pushes the time to
                    // the row's end. Long names are cut to one line with an ellipsis.
                    Text(
                        text = user.name,
                        color = Color.White,
                        fontSize = SocialBoxTheme.Typography.BodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = user.time,
                        color = Color.LightGray,
                        fontSize = SocialBoxTheme.Typography.BodySmall
                    )
                }
            }
        }
    }
}

/**
 * Shows one LiveFeedDataV2 entry at a time and cycles through list. On each change the new entry
 * slides up from below while the old one leaves upward.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun LiveFeedBar(
    list: List<LiveFeedDataV2>,
) {
    // currentIndex survives recomposition through remember. count is a plain local, and the
    // running effect keeps the instance it captured when it started.
    var currentIndex by remember {
        mutableStateOf(0)
    }
    val messageCount = list.size
    var count = 0

    // rotate through the feed entries every 3 seconds, once per entry
    LaunchedEffect(key1 = messageCount) {
        // The effect restarts whenever the list size changes. An index past the new end is reset
        // to 0 before rotation begins.
        if (currentIndex >= messageCount) currentIndex = 0
        if (messageCount > 1) {
            // The loop advances exactly messageCount times and then stops on the entry it started
            // from. With 3 entries starting at 0, the index goes to 1, 2 and 0 at 3, 6 and 9
            // seconds. A single entry never rotates.
            while (count <= messageCount - 1) {
                delay(3000)
                currentIndex = (currentIndex + 1) % messageCount
                count++
            }
        }
    }

    // currentIndex is kept across count changes. If the list shrinks to a size at or below it,
    // getOrNull yields null and the bar draws nothing until the effect resets the index to 0.
    val liveData = list.getOrNull(currentIndex) ?: return

    // targetState is the entry itself, so the slide runs on a change of index and also on a
    // changed entry at the same index.
    AnimatedContent(
        targetState = liveData,
        transitionSpec = {
            slideInVertically { it } with slideOutVertically { -it }
        }
    ) { feed ->
        LiveFeedItem(feed)
    }
}

/**
 * Composes the whole social overlay from its callbacks and three view models. Each view model
 * defaults to a viewModel() instance scoped to the current owner.
 */
@Composable
fun MainScreen(
    visible: Boolean,
    onDismiss: () -> Unit,
    onOpenProfile: (LobahLiveBean) -> Unit,
    onOpenFriendList: () -> Unit,
    onOpenChat: (isSend: Boolean?) -> Unit,
    onOpenRanking: () -> Unit,
    onFeeds: () -> Unit,
    onGift: () -> Unit,
    onInvite: () -> Unit,
    onOpenSetting: () -> Unit,
    socialParam: SocialParam,
    mainVM: MainScreenVM = viewModel(),
    publicChatVM: PublicChatVM = viewModel(),
    settingViewModel: SettingViewModel = viewModel(),
    onBottomClick: (() -> Unit)? = null,
) {

    // This returns before any remember or effect. When visible turns false, all the state below
    // leaves composition, and showing the screen again recreates it and replays the staggered
    // reveal.
    if (!visible) return
    // Order matters here. Index 0 is the avatar panel, 1 the live feed, 2 the leaderboard and 3
    // the chat content.
    val panelStates = remember {
        listOf(
            mutableStateOf(false),
            mutableStateOf(false),
            mutableStateOf(false),
            mutableStateOf(false)
        )
    }
    // Each flow is collected as Compose state, so a new emission from MainScreenVM recomposes the
    // panels that read it.
    val avatars by mainVM.avatars.collectAsState()
    val leaderboard by mainVM.leaderboard.collectAsState()
    val liveFeedDataList by mainVM.unreadFeedDataList.collectAsState()
    var settingVisible by remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // Keyed on Unit, so the avatar callback is registered once each time the screen enters
    // composition. It keeps the onOpenProfile passed at that time. Each tap opens the profile and
    // then reports it with type 1.
    LaunchedEffect(Unit) {
        mainVM.setOnAvatarClickCallback { user ->
            onOpenProfile(user)
            reportProfileClick(1)
        }
    }

    // reveal the panels one after another
    LaunchedEffect(Unit) {
        // The states are cleared first, then set true one at a time with 30 ms between them. The
        // four panels therefore appear in order over about 120 ms.
        panelStates.forEach { it.value = false }
        for (state in panelStates) {
            delay(30)
            state.value = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Full-screen tap layer behind the column. A tap here logs event 101 with panel type 1 and
        // then dismisses, the same report the title bar's close button sends.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .noRippleClickable {
                    reportCloseAndDismiss(
                        101,
                        1
                    )
                    onDismiss()
                })
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            // The title bar is always visible and takes no part in the staggered reveal.
            AnimatablePanel(visible = true) {
                TitleBar(
                    onDismiss = onDismiss,
                ) {
                    // Passed as onReport. TitleBar calls it before onDismiss, so the close is
                    // logged before the screen is dismissed.
                    reportCloseAndDismiss(101, 1)
                }
            }

            AnimatablePanel(visible = panelStates[0].value) {
                CommonPanel(
                    modifier = Modifier
                        .fillMaxWidth(0.85f)
                        .height(75.dp)
                        .noRippleClickable {
                            onOpenFriendList()
                        }
                ) {

                    MainScreenAvatarPanel(
                        avatars = avatars,
                        mainVM = mainVM
                    )

                }
            }
            // While there are no unread entries, the live feed panel is left out of the column
            // altogether and the leaderboard moves up. panelStates[1] still toggles but has
            // nothing to show.
            if (liveFeedDataList.isNotEmpty()) {
                AnimatablePanel(panelStates[1].value) {
                    CommonPanel(
                        modifier = Modifier
                            .fillMaxWidth(0.85f)
                            .noRippleClickable {
                                reportMainClick(2)
                                onFeeds()
                            }
                            .height(44.dp)
                    ) {
                        MainScreenLiveFeedPanel(liveFeedDataList = liveFeedDataList)
                    }
                }
            }

            AnimatablePanel(visible = panelStates[2].value) {
                CommonPanel(
                    modifier = Modifier
                        .fillMaxWidth(0.85f)
                        .height(160.dp)
                        .noRippleClickable {
                            // One tap sends two reports: reportMainClick with type 3 under event
                            // 100, and reportRank with status 0 under event 52.
                            onOpenRanking()
                            reportMainClick(3)
                            reportRank(0, 52)
                        }
                ) {
                    MainScreenLeaderboardPanel(leaderboard)
                }
            }

            AnimatablePanel(visible = panelStates[3].value) {
                MainScreenPanelContent(
                    context = context, onOpenChat = onOpenChat,
                    publicChatVM = publicChatVM, mainVM = mainVM
                )
            }

            // The icon bar is outside the staggered reveal. onIconClick receives the tapped index,
            // and an index with no branch below does nothing.
            BottomIconBar(
                modifier = Modifier.padding(bottom = 24.dp),
                onIconClick = { index ->
                    when (index) {
                        0 -> {
                            // Guests are sent to the login page instead of the invite flow.
                            // reportRank records which branch ran under event 57, with status 1
                            // for a guest and 0 otherwise.
                            if (Configs.getGuest()) {
                                reportRank(1, 57)
                                Navigator.openLoginPage(context)
                            } else {
                                reportRank(0, 57)
                                onInvite()
                            }
                        }

                        1 -> {
                            // Gift sending needs a logged-in user. Guests go to login, and onGift
                            // is not called.
                            if (Configs.getGuest()) {
                                Navigator.openLoginPage(context)
                            } else {
                                onGift()
                            }
                        }

                        2 -> {
                            // Only a report happens here. type is 1 when mainVM.isAudioOn()
                            // returns true at tap time, and 0 otherwise.
                            reportSoundIconClick(mainVM.isAudioOn())
                        }

                        3 -> {
                            // For a logged-in user this index does nothing here; only guests are
                            // routed to login.
                            if (Configs.getGuest()) {
                                Navigator.openLoginPage(context)
                            }
                        }

                        4 ->{
                            onOpenSetting()
                            reportCommonClickEvent( 112)
                        }
                        5 ->{
                            // getRoomInfo() may return null, in which case openSpinPage receives a
                            // null session id.
                            mainVM.openSpinPage(context,mainVM.getRoomInfo()?.sessionId)
                        }
                    }
                },
                mainVM,
                onClose = onDismiss,
                dismiss = onBottomClick,
            )
            Spacer(modifier = Modifier.size(40.dp))
        }
    }
    // SettingScreen shows only while settingVisible is true. Its close, cancel and dismiss
    // callbacks all clear that flag.
    if (settingVisible) {
        SettingScreen(
            onClose = { settingVisible = false },
            onCancel = { settingVisible = false },
            onDismiss = { settingVisible = false },
            model = settingViewModel
        )
    }
}

/**
 * The label pill is centred in a box of 85% width, and the close button sits at the box's right
 * end. Tapping the button calls onReport, then onDismiss.
 */
@Composable
private fun TitleBar(
    onDismiss: () -> Unit,
    onReport: () -> Unit
) {

    Box(
        modifier = Modifier
            .fillMaxWidth(0.85f)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .background(Color(0x19000000), RoundedCornerShape(20.dp))
                .align(Alignment.Center),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.play_together),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 4.dp)
            )
        }
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp)
                .background(Color(0x80000000), CircleShape)
                .noRippleClickable {
                    onReport()
                    onDismiss()
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close",
                tint = Color.White,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}

/**
 * reportType is the event id and panelType is sent as type. The current game, session and room ids
 * are read from RoomInfoManager at call time.
 */
fun reportCloseAndDismiss(reportType: Int, panelType: Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(reportType).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("type", panelType)
            .putParam("room_type", RoomInfoManager.currentRoomId)
    )
}
/**
 * Like reportCloseAndDismiss but without the type or room fields. Instead it adds gender, read
 * from ProfileDataManager's cached owner profile at call time.
 */
fun reportCommonClickEvent(reportType: Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(reportType).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender",ProfileDataManager.getInstance().cachedOwnerProfile.gender)
    )
}
/**
 * Reports a gift send click with the other user's id, the panel and the number. status and type
 * are fixed at 1.
 */
public fun reportGiftSendClick(reportType: Int, otherUserId : Int, panelType : Int, number : String) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(reportType).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender",ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("other_user_id",otherUserId)
            .putParam("panel",panelType)
            .putParam("number",number)
            .putParam("status",1)
            .putParam("type",1)
    )
}

/**
 * reportType is not the event id here. The event is fixed at 100 and reportType goes into type, so
 * reportMainClick(3) logs event 100 with type 3.
 */
public fun reportMainClick(reportType: Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(100).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("type", reportType)
            .putParam("room_type", RoomInfoManager.currentRoomId)
    )
}
/**
 * Reports a tap on a profile button for otherUserId, with type fixed at 1 and the owner's gender
 * added.
 */
public fun reportProfileButtonClick(reportType: Int,otherUserId : Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(reportType).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("other_user_id",otherUserId)
            .putParam("type", 1)
    )
}

/**
 * The event id is fixed at 99 and reportType goes into type. MainScreen's avatar callback calls it
 * with 1.
 */
public fun reportProfileClick(reportType: Int) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(99).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("type",reportType)
    )
}
/**
 * type is always 1.
 */
fun reportRank(status :Int,eventId:Int){
    // eventId selects the event, and status is the only field that varies. MainScreen passes 0 or
    // 1 as status, with events 52 and 57.
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(eventId).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("status",status)
            .putParam("type",1)
    )
}
/**
 * Always event 114. The audio flag becomes type 1 when true and 0 when false.
 */
fun reportSoundIconClick(audioOn :Boolean){
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(114).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("type",if(audioOn)1 else 0)
    )
}
/**
 * Always event 41 with type 1. number carries the caller's value.
 */
fun reportToolbarEvent(number :Int){
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(41).putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.currentGameId)
            .putParam("session_id", RoomInfoManager.currentSessionId)
            .putParam("type", 1)
            .putParam("number",number)
            .putParam("gender",ProfileDataManager.getInstance().cachedOwnerProfile.gender)
    )
}
