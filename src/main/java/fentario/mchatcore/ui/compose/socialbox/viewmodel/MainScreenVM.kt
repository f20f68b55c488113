package fentario.mchatcore.ui.compose.socialbox.viewmodel

import android.content.Context
import android.util.Log

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.event.lobah.EBRoom
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.GetRoomMessageRsp
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.websocket.chat.OnlineCountMsg
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.mchatcore.net.websocket.event.LiveFeedMsgV2
import fentario.mchatcore.net.websocket.event.LiveFeedUserV2
import fentario.mchatcore.net.websocket.event.RoomMicSeatChangeMsg
import fentario.mchatcore.net.websocket.event.RoomMsgNetworkEvent
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg
import fentario.mchatcore.net.websocket.event.UserNotification
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.MicManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager
import fentario.mchatcore.ui.compose.utils.ScoreFormatter
import fentario.mchatcore.util.Navigator
import fentario.rings.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 礼物
 */
const val DATA_TYPE_GIFT = 1
/**
 * 上麦
 */
const val DATA_TYPE_JOIN_MIC = 2
/**
 * 开始游戏
 */
const val DATA_TYPE_JOIN_GAME = 3
/**
 * 聊天
 */
const val DATA_TYPE_CHATTING = 4
/**
 * 游戏高分
 */
const val DATA_TYPE_HIGHEST_SCORE = 5
/**
 * winner 转盘库存
 */
const val DATA_TYPE_SPIN = 8
/**
 * 排行
 */
const val DATA_TYPE_RANKING_FIRST = 9

class MainScreenVM : ViewModel() {

    // Store callback to be called when avatar is clicked
    private var onAvatarClickCallback: ((LobahLiveBean) -> Unit)? = null

    enum class SocialScreenType {
        NONE,
        GIFT,
        FRIEND,
        ADD_FRIEND
    }

    private val _avatars = MutableStateFlow<List<AvatarUser>>(emptyList())
    val avatars: StateFlow<List<AvatarUser>> = _avatars.asStateFlow()

    private val _leaderboard = MutableStateFlow<List<LeaderboardUser>>(emptyList())
    val leaderboard: StateFlow<List<LeaderboardUser>> = _leaderboard.asStateFlow()

    // Store the full game ranking response for additional information
    private val _gameRankingResponse = MutableStateFlow<GameRankingResponse?>(null)
    val gameRankingResponse: StateFlow<GameRankingResponse?> = _gameRankingResponse.asStateFlow()

    private val _onlineCount = MutableStateFlow(0)
    val onlineCount: StateFlow<Int> = _onlineCount.asStateFlow()

    // Store the full viewer list response for additional information
    private val _viewerListResponse = MutableStateFlow<ViewerListResponse?>(null)
    val viewerListResponse: StateFlow<ViewerListResponse?> = _viewerListResponse.asStateFlow()

    // Store the selected user for detailed view
    private val _selectedUser = MutableStateFlow<Viewer?>(null)
    val selectedUser: StateFlow<Viewer?> = _selectedUser.asStateFlow()

    // Store live feed data for display on the page
    private val _liveFeedDataList = MutableStateFlow<List<LiveFeedDataV2>>(emptyList())
    val liveFeedDataList: StateFlow<List<LiveFeedDataV2>> = _liveFeedDataList.asStateFlow()

    // Flag to indicate whether there is live feed data to display
    private val _hasLiveFeedData = MutableStateFlow(false)
    val hasLiveFeedData: StateFlow<Boolean> = _hasLiveFeedData.asStateFlow()

    // Store the latest live feed message arrays - only the most recent message's data array
    private val _unreadFeedDataList = MutableStateFlow<List<LiveFeedDataV2>>(emptyList())
    val unreadFeedDataList: StateFlow<List<LiveFeedDataV2>> = _unreadFeedDataList.asStateFlow()

    // Switch for LiveFeed functionality - default enabled
    private val _isLiveFeedEnabled = MutableStateFlow(true)
    val isLiveFeedEnabled: StateFlow<Boolean> = _isLiveFeedEnabled.asStateFlow()

    // User notification messages for display
    private val _userMessageNotifyMsg = MutableStateFlow<UserMessageNotifyMsg?>(null)
    val userMessageNotifyMsg: StateFlow<UserMessageNotifyMsg?> = _userMessageNotifyMsg.asStateFlow()

    private val _roomInfo = MutableStateFlow<LobahLiveBean?>(null)

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    // Loop task for game ranking
    private var gameRankingTask: Disposable? = null

    // Current active social screen state
    private val _currentSocialScreen = MutableStateFlow(SocialScreenType.NONE)
    val currentSocialScreen: StateFlow<SocialScreenType> = _currentSocialScreen.asStateFlow()

    // Audio and voice state
    private val isAudioOnState = mutableStateOf(true)

    private val isVoiceOnState = mutableStateOf(false)

    init {
        // Register EventBus to listen for online count messages
        EventBus.getDefault().register(this)
        Log.d("MainScreenVM", "EventBus registered for online count messages")
    }

    private fun getRoomMessage(lobahLiveBean: LobahLiveBean) {
        LobahApiManager.getInstance().getRoomMessage(
            Configs.GetUserId().toString(),
            lobahLiveBean.hostId.toString(),
            lobahLiveBean.roomId,
            lobahLiveBean.sessionId
        ).subscribe(object : BaseHttpObserver<GetRoomMessageRsp>() {
            override fun onFailure(errno: Int) {
                super.onFailure(errno)
            }

            override fun onNext(bean: GetRoomMessageRsp) {
                // A null list leaves both feed lists untouched. Entries without a user get a null
                // user rather than an empty one.
                val list = bean.list
                if (list != null) {
                    val feedDataBeans = ArrayList<LiveFeedDataV2>()
                    for (item in list) {
                        val liveFeedDataV2 = LiveFeedDataV2()
                        liveFeedDataV2.id = item.id
                        liveFeedDataV2.dataType = item.dataType
                        liveFeedDataV2.title = item.title
                        liveFeedDataV2.content = item.content
                        val user = item.user
                        liveFeedDataV2.user = if (user != null) {
                            val feedUser = LiveFeedUserV2()
                            feedUser.userId = user.userId
                            feedUser.userName = user.userName
                            feedUser.avatar = user.avatar
                            feedUser
                        } else {
                            null
                        }
                        feedDataBeans.add(liveFeedDataV2)
                    }
                    // History fetched from the server is appended after any entries already in the
                    // list. The unread list is replaced with this batch alone, so only this batch
                    // is treated as unread.
                    _liveFeedDataList.value += feedDataBeans
                    _unreadFeedDataList.value = feedDataBeans
                }
                super.onNext(bean)
            }
        })
    }

    /**
     * Get user list for the current room
     * @param hostId The host ID of the room
     * @param roomId The room ID
     * @param sessionId The session ID
     */
    private fun gameRoomUserList(hostId: String, roomId: String, sessionId: String) {
        val disposable = LobahApiManager.getInstance()
            .gameRoomUserList(hostId, roomId, sessionId)
            .subscribe(
                {
                    // On success: Store the response and update avatar list
                    _viewerListResponse.value = it

                    // Convert viewers to AvatarUser format for display
                    val avatarList = mutableListOf<AvatarUser>()
                    // A viewer with no activity status is shown with status 0.
                    for (viewer in it.viewers) {
                        avatarList.add(
                            AvatarUser(
                                viewer.user.userId,
                                viewer.user.userName,
                                R.drawable.ic_swipe_return,  // Default avatar image
                                viewer.activityStatus?.activityStatus ?: 0,
                                viewer.user.avatar
                            )
                        )
                    }

                    // Update the avatars list
                    _avatars.value = avatarList

                    Log.d("==MainScreenVM", "User list updated successfully with ${avatarList.size} avatars")
                },
                {
                    // On error: Log the error
                    Log.e("==MainScreenVM", "Failed to get user list", it)
                }
            )

        compositeDisposable.add(disposable)
    }


    /**
     * Join a game room, either from the given game info or by requesting the game data for gameId
     */
    fun create(gameInfo: GameInfosBean?,
               gameId:Int,
               onRoomReady: (LobahLiveBean) -> Unit,
               onIMReady:(roomId:String,sessionId:String) -> Unit){
        // The speaker is set from the stored audio flag before joining, so the new room starts
        // with the user's current audio choice.
        MicManager.setSpeakerOnOff(isAudioOn())

        if (gameInfo != null) {
            RoomManager.joinSwipeGame(gameInfo, { roomInfo ->
                // success
                onJoinGameSuccess(roomInfo,onRoomReady)
            }, { imToken ->
                _roomInfo.value?.let { onIMReady(it.roomId, it.sessionId) }
            }, { error ->
                // failure
                Log.i("MainScreenVM","onError--111: ${error.message}")
            })
        } else {
            RoomManager.requestGameData(gameId = gameId, onSuccess = {
                RoomManager.joinRoom(it, onSuccess={ roomInfo ->
                    // success
                    onJoinGameSuccess(roomInfo,onRoomReady)
                }, onIMReady = { imToken ->
                    _roomInfo.value?.let { current -> onIMReady(current.roomId, current.sessionId) }
                }, onError = { error ->
                    // failure
                    Log.i("MainScreenVM","onError--222: ${error.message}")
                })
            }, onError = {errorCode ->
                Log.i("MainScreenVM","onError--333: $errorCode")
            })
        }
    }


    private fun onJoinGameSuccess(roomInfo: LobahLiveBean, onRoomReady: (LobahLiveBean) -> Unit){
        // The mic room is joined before room state is prepared and before the caller is told the
        // room is ready.
        MicManager.joinRoom(roomInfo.sessionId)
        prepareInfo(roomInfo)
        onRoomReady(roomInfo)

        // The game-ready report is fire-and-forget; its result is not observed here and errors are only logged.
        LobahApiManager.getInstance().reportGameReady().subscribe({}, { Log.e("MainScreenVM", "reportGameReady failed", it) })
    }

    /**
     * Initializes room information and perform all necessary operations
     */
    private fun prepareInfo(roomInfo: LobahLiveBean) {
        val currentGameId = _roomInfo.value?.gameId
        val newGameId = roomInfo.gameId
        val newSessionId = roomInfo.sessionId
        val newRoomId = roomInfo.roomId

        // Set room info first
        _roomInfo.value = roomInfo

        // Log the operation
        if (currentGameId != null && currentGameId != newGameId) {
            Log.d(
                "==MainScreenVM",
                "Game switched: oldGameId=$currentGameId -> newGameId=$newGameId, sessionId=$newSessionId"
            )
        } else {
            Log.d(
                "==MainScreenVM",
                "Room info updated: gameId=$newGameId, sessionId=$newSessionId, roomId=$newRoomId"
            )
        }

        // Set room info for managers
        RoomInfoManager.setRoomInfo(roomInfo)

        gameRoomUserList(roomInfo.hostId.toString(),roomInfo.roomId,roomInfo.sessionId)

        startLoopGameRanking(roomInfo)

        getRoomMessage(roomInfo)
    }

    /**
     * Request current game ranking immediately
     */
    private fun requestGameRanking() {
        // With no room info, nothing is requested. A loop tick that fires after _roomInfo is
        // cleared just logs and returns.
        val currentRoomInfo = _roomInfo.value ?: run {
            Log.w("==MainScreenVM", "Cannot request game ranking: room info is null")
            return
        }

        // The host flag comes from comparing the room's hostId with the local user id. It is sent
        // with the ranking request.
        val isHost = currentRoomInfo.hostId == Configs.GetUserId()
        val gameId = currentRoomInfo.gameId
        val sessionId = currentRoomInfo.sessionId
        val rankRoomId = RoomInfoManager.getRankRoomId()

        Log.d(
            "==MainScreenVM",
            "Requesting game ranking - gameId=$gameId, sessionId=$sessionId, rankRoomId=$rankRoomId, isHost=$isHost"
        )

        // Use game ranking V2 API and add to CompositeDisposable for lifecycle management
        val disposable = LobahApiManager.getInstance()
            .getGameRankingV2(gameId, sessionId, isHost, rankRoomId)
            .subscribe(
                { rankingResponse ->
                    // Double-check room info hasn't changed during API call
                    val latestRoomInfo = _roomInfo.value
                    // A response is applied only if the room still has the same gameId and
                    // sessionId as when the request was sent. After a game switch, a late reply
                    // for the old game is dropped instead of overwriting the new leaderboard.
                    if (latestRoomInfo != null && latestRoomInfo.gameId == gameId && latestRoomInfo.sessionId == sessionId) {
                        updateGameRankingFromResponse(rankingResponse)
                        Log.d(
                            "==MainScreenVM",
                            "Game ranking updated successfully with ${rankingResponse.participants.ranking.size} items for gameId=$gameId"
                        )
                    } else {
                        Log.w(
                            "==MainScreenVM",
                            "Game ranking response ignored - gameId mismatch. Expected=$gameId, Actual=${latestRoomInfo?.gameId}"
                        )
                    }
                },
                { error ->
                    Log.e(
                        "==MainScreenVM",
                        "Failed to get game ranking for gameId=$gameId",
                        error
                    )
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Start loop task for game ranking
     */
    private fun startLoopGameRanking(lobahLiveBean: LobahLiveBean) {
        // Disposing the previous loop first means only one ranking poller runs at a time. This
        // matters because it is restarted on every room switch and every visibility change.
        gameRankingTask?.dispose()
        gameRankingTask = null

        Log.d("==MainScreenVM", "Starting game ranking loop task with gameId=${lobahLiveBean.gameId}, sessionId=${lobahLiveBean.sessionId}")

        // An initial delay of 0 fires the first ranking request right away, then every 10 seconds.
        // observeOn moves each tick to the main thread, where _roomInfo is read.
        val disposable = Observable.interval(
            0,
            10, // 10 seconds interval
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // On each interval, request ranking (includes room info validation)
                    requestGameRanking()
                },
                { error ->
                    Log.e("==MainScreenVM", "Game ranking loop error", error)
                }
            )

        gameRankingTask = disposable

        // Add to CompositeDisposable for lifecycle management when page is destroyed
        compositeDisposable.add(disposable)

        Log.d("==MainScreenVM", "Started game ranking loop task")
    }

    /**
     * Update activity status
     */
    private fun updateActivityStatus(activityStatus: Int, lobahLiveBean: LobahLiveBean) {
        LobahApiManager.getInstance().updateActivityStatus(activityStatus, lobahLiveBean.roomId, lobahLiveBean.sessionId)
            .subscribe(object : BaseHttpObserver<AvatarStatus>() {
                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                }

                override fun onNext(bean: AvatarStatus) {
                    super.onNext(bean)
                }
            })
    }

    /**
     * Manually refresh game ranking (for pull-to-refresh or manual refresh)
     */
    fun refreshGameRanking() {
        val currentRoomInfo = _roomInfo.value
        if (currentRoomInfo != null) {
            requestGameRanking()
            Log.d("MainScreenVM", "Manual refresh game ranking triggered for gameId=${currentRoomInfo.gameId}")
        } else {
            Log.w("MainScreenVM", "Cannot refresh ranking: room info is null")
        }
    }



    /**
     * Update game ranking from API response (new V2 format)
     */
    private fun updateGameRankingFromResponse(response: GameRankingResponse) {
        try {
            // Store the full response for additional information
            _gameRankingResponse.value = response

            // Extract ranking data from the new format
            val rankingRequest = response.participants?.ranking ?: emptyList()

            // Convert API ranking items to LeaderboardUser
            val leaderboardUsers = rankingRequest.map { rankingItem ->
                LeaderboardUser(
                    rank = rankingItem.ranking,
                    name = rankingItem.name,
                    time = ScoreFormatter.formatScore(rankingItem.score),
                    avatarUrl = rankingItem.avatar,
                    id=rankingItem.uid.toInt()
                )
            }
            _leaderboard.value = leaderboardUsers

            Log.d("==MainScreenVM", "Updated game ranking from new format with ${leaderboardUsers.size} items")
            rankingRequest.forEach { rankingItem ->
            }
            response.participants?.myRanking




        } catch (e: Exception) {
            Log.e("==MainScreenVM", "Failed to update game ranking from response: ${e.message}", e)
            // Clear current data on error
            _leaderboard.value = emptyList()
            _gameRankingResponse.value = null
        }
    }

    /**
     * Update the online count
     */
    private fun updateOnlineCount(count: Int) {
        Log.d("MainScreenVM","updateOnlineCount---> $count")
        _onlineCount.value = count
    }

    /**
     * Audio on/off state
     */
    fun isAudioOn(): Boolean {
        return isAudioOnState.value
    }

    fun setAudioOn(isOn: Boolean) {
        isAudioOnState.value = isOn
    }



    /**
     * Toggle audio on/off and set speaker accordingly
     */
    fun toggleAudio(onSuccess:()->Unit,onError:(message: String)->Unit) {
        // Does nothing when there is no room. Neither callback is called in that case.
        if(_roomInfo.value!=null){
            viewModelScope.launch {
                try {
                    setAudioOn(!isAudioOn())
                    MicManager.setSpeakerOnOff(isAudioOn())
                    onSuccess()
                }  catch (e: Exception) {
                    onError(e.message ?: "")
                }
            }
        }
    }


    fun isOnMic(): Boolean {
        return isVoiceOn()
    }

    /**
     * Voice on/off state
     */
    fun isVoiceOn(): Boolean {
        return isVoiceOnState.value
    }

    fun setVoiceOn(isOn: Boolean) {
        isVoiceOnState.value = isOn
    }

    /**
     * Toggle voice on/off and handle mic operations
     */
    fun toggleVoice(onSuccess:()->Unit,onError:(message: String)->Unit) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(43)
            .putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.getCurrentGameId())
            .putParam("session_id", RoomInfoManager.getCurrentSessionId())
            .putParam("type", 1))
        val roomInfo = _roomInfo.value
        if(roomInfo!=null){
            viewModelScope.launch {
                try {
                    if(isVoiceOn()){
                        // The voice flag is flipped only inside the mic success callback. A failed
                        // connect or disconnect leaves it unchanged.
                        MicManager.disconnect(roomInfo.roomId,roomInfo.hostId,roomInfo.sessionId,onSuccess = {
                            setVoiceOn(!isVoiceOn())
                        },onFailure = {error->
                            onError(error)
                        })
                    }else{
                        MicManager.connect(roomInfo.roomId,roomInfo.hostId,roomInfo.sessionId,onSuccess = {
                            setVoiceOn(!isVoiceOn())
                        },onFailure = { error->
                            onError(error)
                        })
                    }
                }  catch (e: Exception) {
                    onError(e.message ?: "")
                    return@launch
                }
                try {
                    // The activity status reported here comes from the voice flag as read at this
                    // point: 1006 when on mic, 0 otherwise.
                    if(isVoiceOn()){
                        StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(46)
                            .putParam("user_id", Configs.GetUserId())
                            .putParam("game_id", RoomInfoManager.getCurrentGameId())
                            .putParam("session_id", RoomInfoManager.getCurrentSessionId())
                            .putParam("type", 1))
                        // On-mic activity status
                        reportActivityStatus(1006)


                    }else{
                        reportActivityStatus(0)
                    }
                    onSuccess()
                }  catch (e: Exception) {
                    onError(e.message ?: "")
                }
            }
        }
    }

    /**
     * Destroy all resources and leave room
     */
    fun destroy() {
        val roomInfo = _roomInfo.value
        // Not viewModelScope: leaving the room clears the view model before the box's composition ends.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            try {
                // Exiting the mic room runs in a coroutine, and _roomInfo is cleared in finally
                // whether or not the exit succeeded. The room info is captured beforehand so it is
                // still available to exit with.
                if(roomInfo!=null){
                    MicManager.exitRoom(roomInfo)
                }
            }  catch (e: Exception) {
                Log.e("MainScreen", "destroy ${e.message}")
            } finally {
                _roomInfo.value = null
            }
        }
        RoomManager.leaveRoom()

        // Clear live feed data when leaving room
        _liveFeedDataList.value = emptyList()
        _hasLiveFeedData.value = false

        // Clear user list data when leaving room
        _avatars.value = emptyList()
        _leaderboard.value = emptyList()
        // Resetting the count to 0 means the first online count message after rejoining is always
        // treated as a change.
        updateOnlineCount(0)
        _viewerListResponse.value = null
        _selectedUser.value = null
        _userMessageNotifyMsg.value = null

        // Reset audio and voice state
        setAudioOn(true)  // Default audio on
        // Audio and voice go back to their defaults: audio on, voice off.
        setVoiceOn(false) // Default voice off
    }

    /**
     * Leave the mic room of the current room and join it again
     */
    fun resetMic(){
        // Exceptions from exiting and from rejoining are swallowed separately. A failed exit still
        // attempts the rejoin.
        if(_roomInfo.value!=null){
            viewModelScope.launch {
                try {
                    MicManager.exitRoom(_roomInfo.value)
                }  catch (e: Exception) {

                }


                try {
                    MicManager.joinRoom(_roomInfo.value!!.sessionId)
                }  catch (e: Exception) {

                }
            }

        }
    }

    /**
     * Initialize with existing room information instead of creating a new room
     * This method should be called when the activity already has room information
     */
    fun initWithExistingRoom(hostId: String, roomId: String, sessionId: String,
                           onRoomReady: (LobahLiveBean) -> Unit,
                           onIMReady: (roomId: String, sessionId: String) -> Unit) {

        Log.d("MainScreenVM", "Initializing with existing room: hostId=$hostId, roomId=$roomId, sessionId=$sessionId")

        MicManager.setSpeakerOnOff(isAudioOn())
        MicManager.joinRoom(sessionId)

        // Create a basic LobahLiveBean with the provided info
        val liveBean = LobahLiveBean().apply {
            // hostId must be numeric; toInt throws NumberFormatException otherwise. Only hostId,
            // roomId and sessionId are filled in here.
            this.hostId = hostId.toInt()
            this.roomId = roomId
            this.sessionId = sessionId
        }

        // Initialize room state
        prepareInfo(liveBean)
        onRoomReady(liveBean)

        // Trigger IM ready callback
        onIMReady(roomId, sessionId)

        Log.d("MainScreenVM", "Existing room initialization completed")
    }

    /**
     * Get current room info
     */
    fun getRoomInfo(): LobahLiveBean? {
        return _roomInfo.value
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlGameRankingTask(event: EBSocial.ControlGameRankingTask) {
        Log.d("MainScreenVM", "Received ControlGameRankingTask event: isVisible=${event.isVisible}")
        controlGameRankingByVisibility(event.isVisible)
    }

    /**
     * Control game ranking loop task based on page visibility
     * @param isVisible Whether the page is visible to user
     */
    fun controlGameRankingByVisibility(isVisible: Boolean) {
        val currentRoomInfo = _roomInfo.value
        // Without room info the loop is neither started nor stopped.
        if (currentRoomInfo != null) {
            if (isVisible) {
                // Page is visible - start loop task for game ranking
                startLoopGameRanking(currentRoomInfo)
                Log.d("MainScreenVM", "Page visible - Started game ranking loop task for gameId=${currentRoomInfo.gameId}")
            } else {
                // Page is not visible - stop loop task
                stopGameRankingLoop()
                Log.d("MainScreenVM", "Page hidden - Stopped game ranking loop task")
            }
        } else {
            Log.w("MainScreenVM", "Cannot control game ranking: room info is null")
        }
    }

    /**
     * Stop the game ranking loop task
     */
    fun stopGameRankingLoop() {
        gameRankingTask?.dispose()
        gameRankingTask = null
        Log.d("MainScreenVM", "Stopped game ranking loop task")
    }


    // ================ WebSocket Message Handling ================

    /**
     * Handle WebSocket room messages: live feed, notifications, online count, etc.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomMsgNetworkEvent(event: RoomMsgNetworkEvent) {
        try {
            Log.d("MainScreenVM", "Received RoomMsgNetworkEvent, msgType: ${event.msg.msgType}")

                if (event.msg.msgType == 3) {
                    Log.d("MainScreenVM", "Processing ONLINE_COUNT message")
                    // A hard cast. If the message type and class disagree, the ClassCastException
                    // is caught by the outer handler and the message is dropped.
                    val onlineCountMsg = event.msg as OnlineCountMsg
                    val onlineData = onlineCountMsg.onlineCount
                    if (onlineData != null) {
                        val onlineCount = onlineData.concurrentUsers
                        val currentCount = _onlineCount.value
                        if (currentCount != onlineCount) {
                            Log.d("MainScreenVM", "Online count changed: $currentCount -> $onlineCount")
                            updateOnlineCount(onlineCount)
                            // The user list is refetched only when the online count drops. An
                            // increase only updates the counter.
                            if(onlineCount<currentCount){
                                _roomInfo.value?.let { gameRoomUserList(it.hostId.toString(),it.roomId,it.sessionId) }
                            }
                        } else {
                            Log.d("MainScreenVM", "Online count unchanged: $onlineCount")
                        }
                    } else {
                        Log.w("MainScreenVM", "OnlineCountBean is null")
                    }
                }
                else if (event.msg.msgType == 111) {
                    Log.d("MainScreenVM", "Processing LIVE_FEED_V2 message")
                    // Only process LiveFeed messages if LiveFeed is enabled
                    if (_isLiveFeedEnabled.value) {
                        val liveFeedMsg = event.msg as LiveFeedMsgV2
                        // When the message carries no data, this is an empty list. The unread list
                        // below then becomes empty while the full list is unchanged.
                        val messageDataList = liveFeedMsg.data?.let { listOf(it) } ?: emptyList()

                        // Add new messages to the full list - only process the most recent message
                        val previousList = _liveFeedDataList.value
                        // Live messages are put in front of the existing list, so the newest entry
                        // is first. Contrast this with the server history, which is appended at
                        // the end.
                        val updatedList = messageDataList + previousList

                        _liveFeedDataList.value = updatedList
                        // Store only the newest message data array for playback
                        _unreadFeedDataList.value = messageDataList

                        // Update the flag
                        _hasLiveFeedData.value = _liveFeedDataList.value.isNotEmpty()

                        // A feed entry of dataType 8 throws away the preloaded spin page and
                        // preloads it again, so the next open shows fresh content.
                        if (liveFeedMsg.data?.dataType == 8) {
                            // Reload the preloaded spin page
                            SpinManager.clearPreloadedWebView()
                            SpinManager.preloadSpin(CoreApp.getInst())
                        }

                        Log.d("MainScreenVM", "LiveFeed message processed and added to list")
                    } else {
                        Log.d("MainScreenVM", "LiveFeed message ignored - LiveFeed is disabled")
                    }
                }
                else if (event.msg.msgType == 302) {
                    Log.d("MainScreenVM", "Processing USER_MESSAGE_NOTIFY message")
                    // A safe cast. If the class does not match, the current notification is
                    // cleared to null instead of throwing.
                    val notifyMsg = event.msg as? UserMessageNotifyMsg
                    _userMessageNotifyMsg.value = notifyMsg
                }
                else if (event.msg.msgType == 15) {
                    // Mic seat change
                    val guestUsers = (event.msg as RoomMicSeatChangeMsg).guestUsers
                    val msg = EBRoom.MicSeatChange(guestUsers)
                    MicManager.onMicSeatChange(msg)
                }

                else if (event.msg.msgType == 303) {
                    Log.d("MainScreenVM", "USER_UPDATE_AVATAR 303")
                    _roomInfo.value?.let { gameRoomUserList(it.hostId.toString(),it.roomId,it.sessionId) }
                }
        } catch (e: Exception) {
            Log.e("MainScreenVM", "Error processing live feed message", e)
        }
    }


    /**
     * Clean up resources
     */
    override fun onCleared() {
        super.onCleared()
        // Unregistering balances the EventBus registration in init. Clearing the composite also
        // disposes the ranking loop, since that loop was added to it.
        EventBus.getDefault().unregister(this)
        compositeDisposable.clear()

        // Cancel game ranking loop task
        gameRankingTask?.dispose()
        gameRankingTask = null

        Log.d("==MainScreenVM", "EventBus unregistered and disposables cleared")
    }

    // EventBus observer methods for popup screens
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAddFriendScreen(event: EBSocial.ShowAddFriendScreen) {
        _currentSocialScreen.value = SocialScreenType.ADD_FRIEND
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFriendScreen(event: EBSocial.ShowFriendScreen) {
        _currentSocialScreen.value = SocialScreenType.FRIEND
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowGiftScreen(event: EBSocial.ShowGiftScreen) {
        _currentSocialScreen.value = SocialScreenType.GIFT
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotificationMsg(event: EBSocial.UpdateNotificationMsg) {
        Log.e("MainScreenVM","onUpdateNotificationMsg,size --> ${event.msg.userNotifications?.size}, onlineCount-->${event.msg.onlineUserCount}")
        val msg = event.msg
        // Truncate userNotifications to maximum 5 items
        if (msg.userNotifications != null && msg.userNotifications!!.size > 5) {
            msg.userNotifications = msg.userNotifications!!.take(5)

        }

        _userMessageNotifyMsg.value = msg
        // A missing online user count resets the counter to 0.
        updateOnlineCount(msg.onlineUserCount ?: 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFeeds(event: EBSocial.UpdateFeeds) {
        event.msg?.let { msg ->
            _liveFeedDataList.value += msg
        }
    }

    /**
     * LiveFeed enabled state (external API) - delegating to internal _isLiveFeedEnabled
     */
    fun isLiveFeedEnabled_2(): Boolean {
        return _isLiveFeedEnabled.value
    }

    /**
     * Set the LiveFeed enabled state (external API)
     */
    fun setLiveFeedEnabled(enabled: Boolean) {
        _isLiveFeedEnabled.value = enabled
        Log.d("MainScreenVM", "LiveFeed enabled: $enabled")
    }

    fun clearUserNotifications() {
        _userMessageNotifyMsg.value = null
        Log.d("MainScreenVM", "User notifications cleared")
    }

    /**
     * Remove a specific notification from the list
     */
    fun removeUserNotification(notify: UserNotification) {
        val currentMsg = _userMessageNotifyMsg.value
        if (currentMsg != null && currentMsg.userNotifications != null) {
            // Drops every entry equal to the given one, not just the first. When none remain, the
            // whole message is set to null.
            val updatedNotifications = currentMsg.userNotifications!!.filter { it != notify }
            if (updatedNotifications.isEmpty()) {
                _userMessageNotifyMsg.value = null
                Log.d("MainScreenVM", "All notifications removed, setting to null")
            } else {
                currentMsg.userNotifications = updatedNotifications
                _userMessageNotifyMsg.value = currentMsg
                Log.d("MainScreenVM", "Removed specific notification, remaining: ${updatedNotifications.size}")
            }
        }
    }

    /**
     * Drop notifications of group type 1 and clear the spin red count
     */
    fun removeSpinMsg() {
        _userMessageNotifyMsg.update { current ->
            current?.let { msg ->
                val updatedMsg = UserMessageNotifyMsg()
                // Only the notifications other than group type 1 are copied into a new message
                // object. No other fields of the old message are carried over.
                updatedMsg.userNotifications = msg.userNotifications?.filter { it.notiGroupType != 1 }
                updatedMsg
            }
        }
        // The server request is fire-and-forget; its result is not observed here and errors are only logged.
        LobahApiManager.getInstance().clearSpinRedCount().subscribe({}, { Log.e("MainScreenVM", "clearSpinRedCount failed", it) })
    }

    /**
     * Report user activity status for the current room
     *
     * @param activityStatus The activity status to report
     */
    fun reportActivityStatus(activityStatus: Int) {
        _roomInfo.value?.let { roomInfo ->
            updateActivityStatus(activityStatus, roomInfo)
            Log.d("MainScreenVM", "Reported activity status: $activityStatus")
        } ?: run {
            Log.w("MainScreenVM", "Cannot report activity status: room info is null")
        }
    }

    /**
     * Report mic status based on current voice on state
     */
    fun reportMicStatus() {
        if (isOnMic()) {
            reportActivityStatus(1006)
        } else {
            reportActivityStatus(0)
        }
    }

    fun setOnAvatarClickCallback(callback: (LobahLiveBean) -> Unit) {
        onAvatarClickCallback = callback
    }

    /**
     * Select the viewer with the given user id and notify the avatar click callback
     */
    fun onAvatarClick(userId: Int) {
        // If no viewer has this id, the selected user is cleared to null. The callback still fires
        // as long as a room is set.
        val viewer = _viewerListResponse.value?.viewers?.firstOrNull { it.user.userId == userId }
        _selectedUser.value = viewer
        RoomInfoManager.setSelectedUser(viewer)
        _roomInfo.value?.let { roomInfo ->
            onAvatarClickCallback?.invoke(roomInfo)
        }
    }

    fun setSelectedUser(viewer: Viewer) {
        _selectedUser.value = viewer
        RoomInfoManager.setSelectedUser(viewer)
    }

    fun openSpinPage(context: Context, sessionId: String? = null) {
        // Both branches set room type 1. A null or empty sessionId is passed on as an empty
        // string.
        if (!sessionId.isNullOrEmpty()) {
            SpinManager.roomType = 1
            Navigator.openSpinScreen(context, "inside_room", sessionId, 1)
        } else {
            SpinManager.roomType = 1
            Navigator.openSpinScreen(context, "inside_room", "", 1)
        }
    }

    fun updateCurrentSocialScreen(screenType: SocialScreenType) {
        _currentSocialScreen.value = screenType
    }
}
