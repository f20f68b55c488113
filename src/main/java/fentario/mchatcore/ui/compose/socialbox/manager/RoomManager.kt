/*
 * Coordinates a viewer's entry into and exit from a live game room, combining REST calls on the
 * Lobah API service, a WebSocket connection and a RongIM chat room. `joinSwipeGame` and
 * `requestGameData` build a `LobahLiveBean` from game info and store it in `liveBean`, which
 * `joinIM` uses by default. `joinRoom` runs checkPrivateRoom, then verifyPwd for private rooms,
 * then enterBroadcast, then getGameFromId. After that it opens the WebSocket, records
 * `currentLiveBean` and joins IM. `leaveRoom` and `leaveIM` act only while `currentLiveBean` has a
 * session id. The rest wraps IM history queries, sending, and two receive listeners that stay
 * registered until explicitly removed.
 */
package fentario.mchatcore.ui.compose.socialbox.manager

import android.util.Log
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.rong.im.IMManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.UserManager
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.RetrofitManager
import fentario.mchatcore.net.retrofit.entities.BodyEnterBroadcast
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo
import fentario.mchatcore.net.websocket.WebSocketManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

object RoomManager {
    private const val TAG = "RoomManager"

    // read on each use: RetrofitManager.init() makes new services when the API base changes
    internal val api get() = RetrofitManager.getLobahApiService()
    
    /**
     * Room built by `joinSwipeGame` or `requestGameData`; it is the default room for `joinIM`.
     * Nothing in this object clears it, so it keeps the last built room after leaving.
     */
    internal var liveBean: LobahLiveBean? = null
    /**
     * Last game info received by `requestGameData`; each response with a detail bean replaces it.
     */
    internal var mGameInfosBean: GameInfosBean? = null
    /**
     * Set only once the whole `joinRoom` chain succeeds. `leaveIM` and `leaveRoom` do nothing
     * while it or its session id is null, and nothing here resets it after leaving.
     */
    var currentLiveBean: LobahLiveBean? = null
    /**
     * Written by `requestGameData` when the response has a public game room.
     */
    var currentSessionId:String?=null
    // Password of the private room being entered (RoomActivity's KEY_PWD_INFO)
    var invitePwd: String? = null
    // Java-style accessor, as SwipeGameFragment writes it
    @JvmName("currentSessionIdOf") fun getCurrentSessionId() = currentSessionId

    /**
     * Non-null exactly while a chat-room listener is registered with IMManager; the null check in
     * register and the reset in unregister keep at most one registered.
     */
    private var messageListener: RongIMClient.OnReceiveMessageWrapperListener? = null

    /**
     * Same single-registration rule as `messageListener`, for private-chat messages.
     */
    private var privateMessageListener:RongIMClient.OnReceiveMessageWrapperListener? = null

    /**
     * Returns null when the profile manager instance is null or no owner profile is cached.
     * Callers then skip setting the IM user info.
     */
    fun getCurrentUser(): SimpleUserInfo? {
        val owner = ProfileDataManager.getInstance()?.cachedOwnerProfile
        return owner?.let { SimpleUserInfo.shortFromUserBean(it.user) }
    }


    /**
     * Reads the locally stored history of one conversation, anchored at message id -1. There is no
     * sync time in this case, so `onSuccess` always receives 0 for it.
     */
    fun getLocalChatRoomMessages(
        type: Conversation.ConversationType = Conversation.ConversationType.CHATROOM,
        sessionId: String,
        count: Int = 50,
        onSuccess: (list: List<Message>, syncTime: Long) -> Unit,
        onError: (t: Throwable) -> Unit = {}
    ) {
        RongIMClient.getInstance().getHistoryMessages(
            type,
            sessionId,
            -1,
            count,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>?) {
                    Log.e(
                        TAG,
                        "getLocalChatRoomMessages success: ${messages?.size} (${sessionId})"
                    )
                    // A null list becomes empty. Otherwise messages are sorted ascending by
                    // sentTime; for example, sent times 300, 100, 200 arrive as 100, 200, 300.
                    onSuccess.invoke(messages?.sortedBy { it.sentTime } ?: emptyList(), 0)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    Log.e(TAG, "getLocalChatRoomMessages error: ${errorCode?.code}-${errorCode?.message}")
                    // A null error code or message still produces a Throwable, carrying a fixed
                    // fallback text.
                    onError.invoke(Throwable(errorCode?.message ?: "IM history error"))
                }
            }
        )
    }


    /**
     * 获取历史消息 (单次调用，无客户端缓存、无循环; 按 sentTime 升序返回)
     */
    fun getChatRoomHistoryMessages(
        sessionId: String,
        count: Int = 50,
        recordTime: Long = 0L,
        order: RongIMClient.TimestampOrder = RongIMClient.TimestampOrder.RC_TIMESTAMP_DESC,
        onSuccess: (list: List<Message>, syncTime: Long) -> Unit,
        onError: (error: Throwable) -> Unit = {}
    ) {
        // Fetches chat-room history from the server starting at `recordTime`, in the given order
        // (newest-first by default). The server's `syncTime` is forwarded to the caller unchanged.
        RongIMClient.getInstance().getChatroomHistoryMessages(
            sessionId,
            recordTime,
            count,
            order,
            object : IRongCallback.IChatRoomHistoryMessageCallback {
                override fun onSuccess(messages: List<Message>?, syncTime: Long) {
                    Log.e(
                        TAG,
                        "getChatroomHistoryMessages success: ${messages?.size} (${sessionId}), syncTime=$syncTime"
                    )
                    // Whatever `order` was requested, the caller always gets the list in ascending
                    // sentTime.
                    onSuccess.invoke(messages?.sortedBy { it.sentTime } ?: emptyList(), syncTime)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    Log.e(
                        TAG,
                        "getChatroomHistoryMessages error: ${errorCode?.code}-${errorCode?.message}"
                    )
                    onError.invoke(Throwable(errorCode?.message ?: "IM history error"))
                }
            }
        )
    }

    /**
     * 获取私聊历史消息 (单次调用，无客户端缓存、无循环; 按 sentTime 升序返回)
     */
    fun getPrivateChatHistoryMessages(
        targetId: String,
        count: Int = 50,
        recordTime: Long = 0L,
        onSuccess: (list: List<Message>, syncTime: Long) -> Unit,
        onError: (error: Throwable) -> Unit = {}
    ) {
        // Fetches remote private-conversation history with the same ascending sort as the
        // chat-room variant.
        RongIMClient.getInstance().getRemoteHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            targetId,
            recordTime,
            count,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>?) {
                    Log.e(
                        TAG,
                        "getPrivateChatHistoryMessages success: ${messages?.size} ($targetId), recordTime=$recordTime"
                    )
                    // The second argument is the `recordTime` the caller passed in, not a value
                    // returned by the server.
                    onSuccess.invoke(messages?.sortedBy { it.sentTime } ?: emptyList(), recordTime)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    Log.e(
                        TAG,
                        "getPrivateChatHistoryMessages error: ${errorCode?.code}-${errorCode?.message}"
                    )
                    onError.invoke(Throwable(errorCode?.message ?: "IM private history error"))
                }
            }
        )
    }

    /**
     * If a profile is cached, sets the IM user info first, then joins the chat room named by the
     * bean's sessionId. With a null bean no join happens and `onIMReady` is never called.
     */
    fun joinIM(
        liveBean: LobahLiveBean? = this.liveBean,
        onIMReady: ((String) -> Unit)?
    ) {
        val user = getCurrentUser()
        if (user != null) {
            IMManager.getInstance().setIMCurrentUserInfo(
                user.userId.toString(), user.name, user.avatar
            )
        }
        liveBean?.let {
            IMManager.getInstance().joinChatRoom(
                it.sessionId,
                object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        Log.e(TAG, "RongIMClient join room onSuccess(${it.sessionId})")
                        onIMReady?.invoke(it.sessionId)
                    }

                    // A failed join is only logged, so `onIMReady` is not invoked and the caller
                    // receives no failure signal.
                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        Log.e(TAG, "RongIMClient onError: ${errorCode?.message}")
                    }
                }
            )
        }
    }

    /**
     * Runs the room-entry requests in sequence; any error in a step skips the remaining steps and
     * goes to `onError`. The returned Disposable cancels the pending chain. The `invitePwd`
     * parameter shadows the object's property of the same name.
     */
    fun joinRoom(
        liveBean: LobahLiveBean,
        invitePwd: String? = null,
        onSuccess: (LobahLiveBean) -> Unit,
        onIMReady: (String) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        val checkRoomParams = mapOf<String, Any>(
            "hostId" to liveBean.hostId.toString(),
            "sessionId" to liveBean.sessionId ,
        )

        Log.d(TAG, "Checking room with hostId: ${liveBean.hostId}, sessionId: ${liveBean.sessionId}")

        return api.checkPrivateRoom(checkRoomParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response ->
                Log.d(TAG, "checkPrivateRoom response: sessionEnded=${response.sessionEnded}, type=${response.type}")
                // An ended session stops the chain before any password, enter or game request is
                // made. The caller receives the "Session Ended" error.
                if (response.sessionEnded) {
                    Log.e(TAG, "Session has ended for hostId: ${liveBean.hostId}, sessionId: ${liveBean.sessionId}")
                    return@flatMap Observable.error(Throwable("Session Ended"))
                }
                // Mutates the bean passed in; a response type of 1 marks it private, and any other
                // value marks it public.
                liveBean.isPrivateRoom = response.type == 1
                if (liveBean.isPrivateRoom) {
                    // For a private room, a null or empty password fails immediately, without
                    // calling verifyPwd.
                    if (invitePwd.isNullOrEmpty()) {
                        return@flatMap Observable.error(Throwable("Need password"))
                    }
                    val verifyParams = mapOf(
                        "password" to invitePwd,
                        "hostId" to liveBean.hostId,
                        "sessionId" to liveBean.sessionId,
                        "userId" to Configs.GetUserId()
                    )
                    // The verify reply's content is ignored and the original check response is
                    // passed on. Only an error emitted by verifyPwd stops the chain.
                    api.verifyPwd(verifyParams)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            Observable.just(response)
                        }
                } else {
                    Observable.just(response)
                }
            }
            .flatMap {
                // The enter request is built from the room bean and the current user id, not from
                // the check response.
                val enterBody = BodyEnterBroadcast().apply {
                    sessionId = liveBean.sessionId
                    uid = Configs.GetUserId()
                    hid = liveBean.hostId
                    roomId = liveBean.roomId
                    enterResource = 0
                    from = 0
                }
                api.enterBroadcast(enterBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .flatMap { enterResponse ->
                if (enterResponse.host != null) {
                    // Host and game info from the enter reply overwrite the bean only when
                    // present, so null fields keep what the bean already had.
                    liveBean.host = enterResponse.host
                }
                if (enterResponse.game_info != null) {
                    liveBean.game_info = enterResponse.game_info
                }
                val gameIdParams = mapOf(
                    "hostId" to liveBean.hostId.toString(),
                    "sessionId" to liveBean.sessionId,
                    "roomId" to liveBean.roomId,
                    "userId" to Configs.GetUserId()
                )
                // The game fetched by id always replaces `game_info`, including a value just taken
                // from the enter reply. The chain then emits the same bean object.
                api.getGameFromId(gameIdParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { gameInfo ->
                        liveBean.game_info = gameInfo
                        liveBean
                    }
            }
            .subscribe(
                {
                    // Runs on the main thread after every request has succeeded. The WebSocket
                    // opens before IM is joined.
                    WebSocketManager.getInst()
                        .startConnect(liveBean.roomId.toInt(), Configs.GetUserId(), liveBean.sessionId, Configs.getZone(), Configs.getCountry())
                    // The success lambda's `it` is the same bean as `liveBean`, as emitted by the
                    // last map.
                    currentLiveBean = it


                    // Call joinIM to join the chat room
                    joinIM(liveBean = liveBean, onIMReady = onIMReady)

                    // Set IM current user info
                    getCurrentUser()?.let { user ->
                        IMManager.getInstance().setIMCurrentUserInfo(
                            user.userId.toString(), user.name, user.avatar
                        )
                    }

                    // Called right after the IM join is started, so `onSuccess` runs before
                    // `onIMReady`, which arrives later from the IM callback.
                    onSuccess.invoke(it)
                },
                {
                    // Receives errors from any step, including the "Session Ended" and "Need
                    // password" Throwables created above.
                    onError.invoke(it)
                }
            )
    }

    /**
     * Join swipe game directly from game info
     */
    fun joinSwipeGame(
        gameInfo: GameInfosBean,
        onSuccess: (LobahLiveBean) -> Unit,
        onIMReady: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Without a public game room there is no session to join, so it fails before any network
        // request.
        if(gameInfo.publicGameRoom==null)
        {
            onError.invoke(Throwable("Game room information is not available"))
            return
        }
        // Builds a bean whose room, session and host ids come from the game's public room, with
        // the current user as host info.
        val liveBean = LobahLiveBean().apply {
            game_info = gameInfo
            host = SimpleUserInfo.shortFromUserBean(UserManager.getInstance().user)
            hostId=gameInfo.publicGameRoom!!.hostId
            setRoomType(0)
            setPlayingGame(true)
            this.sessionId=gameInfo.publicGameRoom!!.sessionId
            currentSessionId=this.sessionId
            this.roomId=gameInfo.publicGameRoom!!.roomId
        }
        // Stored before joining, so later `joinIM` calls without a bean argument target this room.
        this.liveBean=liveBean
        // Uses the object's `invitePwd`. The Disposable returned by `joinRoom` is dropped here, so
        // this join cannot be cancelled by the caller.
        joinRoom(liveBean,invitePwd,{
            onSuccess.invoke(it)
        },{
            onIMReady.invoke(it)
        },{
            onError.invoke(it)

        })

    }

    /**
     * Leave IM room
     */
    fun leaveIM(onResult: ((Boolean) -> Unit)? = null) {
        // When there is no current room, it returns without calling `onResult`.
        if(this.currentLiveBean==null||this.currentLiveBean?.sessionId==null)
        {
            return
        }
        IMManager.getInstance().quitChatRoom(
            currentLiveBean?.sessionId,
            object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    Log.e(TAG, "RongIMClient quitChatRoom onSuccess")
                    onResult?.invoke(true)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // Reads `currentLiveBean` when the callback fires, so it logs the session
                    // current at that moment.
                    Log.e(TAG, "RongIMClient quitChatRoom onError: ${errorCode?.message} (${currentLiveBean?.sessionId})")
                    onResult?.invoke(false)
                }
            }
        )
    }

    /**
     * Leave room and cleanup resources
     */
    fun leaveRoom() {
        // The elvis `return` exits `leaveRoom` itself when there is no current session, so no
        // request is sent.
        val params = mapOf(
            "sessionId" to (currentLiveBean?.sessionId?:return),
            "userId" to Configs.GetUserId()
        )
        // The WebSocket is stopped and IM is left only after the server accepts the leave. On
        // error both stay connected and the failure is only logged.
        api.watcherLeaveRoom(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stop WebSocket
                WebSocketManager.getInst().stop()
                
                // Leave IM
                leaveIM()
                
                Log.d(TAG, "leaveRoom success")
            }, {
                Log.e(TAG, "leaveRoom error")
            })
    }

    /**
     * Register chat room message listener
     */
    fun registerChatRoomMessageListener(
        roomId: String,
        onMessage: (Message) -> Unit
    ) {
        // Registers only on the first call. Later calls keep the first `onMessage` until
        // `unregisterChatRoomMessageListener` runs.
        if (messageListener == null) {
            messageListener = object : RongIMClient.OnReceiveMessageWrapperListener() {
                override fun onReceived(
                    message: Message?,
                    left: Int,
                    hasPackage: Boolean,
                    offline: Boolean
                ): Boolean {
                    // Filters by conversation type only. Messages from every chat room reach
                    // `onMessage`, whatever `roomId` was passed.
                    if (message != null && message.conversationType == Conversation.ConversationType.CHATROOM) {
                        Log.e(TAG, "registerChatRoomMessage: ${message.content}")
                        onMessage.invoke(message)
                    }
                    Log.e(TAG, "invalid: ${message?.content}")
                    // Returning false for every message, whether or not it was delivered to
                    // `onMessage`.
                    return false
                }
            }
            IMManager.getInstance().addOnReceiveMessageListener(messageListener!!)
        }
    }
    fun registerPrivateChatMessageListener(
        targetId:String,
        onMessage: (Message) -> Unit
    ) {
        // `targetId` is captured at first registration. Calls for other targets have no effect
        // until the listener is unregistered.
        if (privateMessageListener == null) {
            privateMessageListener = object : RongIMClient.OnReceiveMessageWrapperListener() {
                override fun onReceived(
                    message: Message?,
                    left: Int,
                    hasPackage: Boolean,
                    offline: Boolean
                ): Boolean {
                    // Only private messages whose targetId equals the captured one are delivered.
                    if (message != null && message.targetId==targetId&&message.conversationType== Conversation.ConversationType.PRIVATE) {
                        Log.e(TAG, "registerPrivateChatMessage: ${message.content}")
                        onMessage.invoke(message)
                    }
                    return false
                }
            }
            IMManager.getInstance().addOnReceiveMessageListener(privateMessageListener!!)
        }
    }


    /**
     * Send text message to chat room
     */
    fun sendChatRoomMessage(
        privateChat:Boolean=false,
        roomId: String,
        sessionId: String,
        text: String,
        type: Conversation.ConversationType = Conversation.ConversationType.CHATROOM,
        onSuccess: (message: Message) -> Unit = {},
        onError: (error: Throwable) -> Unit = {}
    ) {
        // `sessionId` is the message target. `privateChat` does not change the conversation type,
        // which callers set through `type`.
        val message = Message.obtain(
            sessionId, type, TextMessage.obtain(text)
        )
        // For private chat, the room id is attached as an expansion entry, so receivers can tell
        // which room the message came from.
        if(privateChat) {
            message.setCanIncludeExpansion(true)
            val extensionInfo = HashMap<String, String>()
            extensionInfo["roomId"] = roomId
            message.setExpansion(extensionInfo)
        }
        IMManager.getInstance()
            .sendTextMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                override fun onSuccess(message: Message?) {
                    // `onSuccess` fires only if the SDK returns a non-null message.
                    message?.let { onSuccess.invoke(it) }
                }

                override fun onError(
                    message: Message?,
                    errorCode: RongIMClient.ErrorCode?
                ) {
                    Log.e(TAG,"sendTextMessage error: ${errorCode?.code}-${errorCode?.message} (${sessionId})")
                    onError.invoke(Throwable(errorCode?.message ?: "IM send error"))
                }

                override fun onAttached(message: Message?) {
                }
            })

    }

    /**
     * Unregister chat room message listener
     */
    fun unregisterChatRoomMessageListener() {
        // Clearing the field lets the next register call create and add a fresh listener.
        messageListener?.let {
            IMManager.getInstance().removeOnReceiveMessageListener(it)
            messageListener = null
        }
    }


    fun unregisterPrivateChatMessageListener() {
        privateMessageListener?.let {
            IMManager.getInstance().removeOnReceiveMessageListener(it)
            privateMessageListener = null
        }
    }

    /**
     * Request game data from API
     */
    fun requestGameData(
        gameId: Int,
        onSuccess: (LobahLiveBean) -> Unit,
        onError: (Int) -> Unit
    ) {
        // Loads game details and builds a room bean from them. The bean is stored in `liveBean`
        // and passed to `onSuccess`; it does not join the room.
        LobahApiManager.getInstance().getGameDetail(gameId).subscribe(object : BaseHttpObserver<GameDetailResp>() {
            override fun onFailure(error: Int) {
                super.onFailure(error)
                Log.e(TAG, "getGameDetail failed with error: $error")
                // Forwards the integer error code from `BaseHttpObserver` unchanged.
                onError.invoke(error)
            }

            override fun onNext(response: GameDetailResp) {
                super.onNext(response)
                Log.d(TAG, "getGameDetail response received: ${response.gameDetailBean != null}")
                if (response.gameDetailBean != null) {
                    // Replaced on every response that has a detail bean, even when its public room
                    // is null.
                    mGameInfosBean = response.gameDetailBean.gameInfosBean
                    Log.d(TAG, "GameInfosBean: id=${mGameInfosBean?.id}, name=${mGameInfosBean?.name}")
                    val publicGameRoom = mGameInfosBean?.publicGameRoom
                    Log.d(TAG, "publicGameRoom: ${if (publicGameRoom == null) "null" else "PublicGameRoom(sessionId=${publicGameRoom.sessionId}, roomId=${publicGameRoom.roomId}, hostId=${publicGameRoom.hostId})"}")

                    // Create a LobahLiveBean from the response
                    val newLiveBean = LobahLiveBean()
                    
                    // Prefer using publicGameRoom info if available, otherwise use defaults
                    if (mGameInfosBean?.publicGameRoom != null) {
                        Log.d(TAG, "Using publicGameRoom info to create liveBean")
                        // Fills the bean the same way `joinSwipeGame` does, and also records the
                        // session in `currentSessionId`.
                        newLiveBean.apply {
                            game_info = mGameInfosBean
                            host = SimpleUserInfo.shortFromUserBean(UserManager.getInstance().user)
                            hostId = mGameInfosBean!!.publicGameRoom!!.hostId
                            setRoomType(0)
                            setPlayingGame(true)
                            sessionId = mGameInfosBean!!.publicGameRoom!!.sessionId
                            roomId = mGameInfosBean!!.publicGameRoom!!.roomId
                            currentSessionId=mGameInfosBean!!.publicGameRoom!!.sessionId
                        }
                        RoomManager.liveBean = newLiveBean
                        Log.d(TAG, "Created liveBean with sessionId: ${newLiveBean.sessionId}, roomId: ${newLiveBean.roomId}")
                    } else {
                        Log.w(TAG, "No publicGameRoom info available, creating basic liveBean")
                        // Without a public room, the current user id becomes the host id and no
                        // room id is set.
                        newLiveBean.apply {
                            game_info = mGameInfosBean
                            host = SimpleUserInfo.shortFromUserBean(UserManager.getInstance().user)
                            hostId = Configs.GetUserId()
                            setRoomType(0)
                            setPlayingGame(true)
                            // Assigns the bean's sessionId to itself, so it keeps whatever value a
                            // new `LobahLiveBean` starts with.
                            sessionId = newLiveBean.sessionId
                        }
                        RoomManager.liveBean = newLiveBean
                        Log.w(TAG, "Created basic liveBean with global sessionId: ${newLiveBean.sessionId}")
                    }
                    
                    // Both branches store the bean in `liveBean` before reporting it.
                    onSuccess.invoke(newLiveBean)
                } else {
                    Log.e(TAG, "gameDetailBean is null in response")
                    // A response without a detail bean is reported with code -1 and leaves
                    // `liveBean` unchanged.
                    onError.invoke(-1)
                }
            }
        })

    }


}
