/*
 * Keeps one app-wide WebSocket connection to the chat server. It opens the connection once a user
 * id and token are available, and reopens it with backoff after a close or failure unless the
 * close was deliberate. A token-update event from EventBus calls connectIfNeeded, which calls
 * connect, and OkHttp then calls back into this same object's listener methods. onOpen resets the
 * backoff counter and starts a heartbeat, and onMessage acknowledges messages that ask for a reply
 * before routing them by type. The send helpers serialize a WebSocketMessage to whichever socket
 * is current, so reports made while no socket is set are dropped.
 */
package fentario.mchatcore.network.ws

import android.text.TextUtils
import android.util.Log

import androidx.annotation.MainThread

import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import fentario.mchatcore.Configs
import fentario.mchatcore.event.EBUpdateFriendList
import fentario.mchatcore.event.EBUser
import fentario.mchatcore.logic.network.NetworkChangeHandler
import fentario.mchatcore.logic.token.HttpTokenManager
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskTips
import fentario.mchatcore.network.ws.bean.WebSocketMessage
import fentario.mchatcore.network.ws.bean.WsMsg
import fentario.mchatcore.ui.activity.lobah.tools.PushManager
import fentario.mchatcore.util.Json
import fentario.mchatcore.util.MoLog

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as the listener for every socket it opens, so callbacks from replaced sockets also land
 * here and clearIfCurrent tells them apart.
 */
class GlobalWebSocketManager private constructor() : WebSocketListener() {
    private val TAG = "GlobalWS"
    private var webSocket: WebSocket? = null
    /**
     * With pingInterval set, OkHttp sends ping frames every 30 seconds, and a missed pong surfaces
     * as onFailure, which drives the reconnect path.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true) // 启用HTTP库自带的重试机制
        .build()
    /**
     * One thread runs both heartbeat ticks and delayed reconnects, so those two never run at the
     * same time.
     */
    private val scheduler = ScheduledThreadPoolExecutor(1)

    /**
     * Set by disconnect and cleared by connect; while set, onClosed and scheduleReconnect do not
     * reconnect.
     */
    @Volatile private var manualClosed = false
    /**
     * Counts reconnects scheduled since the last successful open and selects the backoff delay.
     */
    @Volatile private var reconnectAttempts = 0
    /**
     * Set just before connect closes a replaced socket, so the onClosed that follows does not
     * schedule another reconnect.
     */
    @Volatile private var suppressNextCloseReconnect = false
    private var heartbeatTask: ScheduledFuture<*>? = null

    init {
        // 只在单例创建时注册一次
        EventBus.getDefault().register(this)
    }

    companion object {
        /**
         * Volatile lets the unsynchronized first check in getInstance see a fully built instance,
         * and the inner check stops two threads from each constructing one and registering twice
         * with EventBus.
         */
        @Volatile private var sInstance: GlobalWebSocketManager? = null
        /**
         * Read on every connect, so a change takes effect at the next connect or reconnect.
         */
        @JvmStatic var WS_BASE = "wss://new-ws.chat.example/ws"

        @JvmStatic
        fun getInstance(): GlobalWebSocketManager {
            if (sInstance == null) {
                synchronized(GlobalWebSocketManager::class.java) {
                    if (sInstance == null) {
                        sInstance = GlobalWebSocketManager()
                    }
                }
            }
            return sInstance!!
        }
    }

    @Synchronized
    fun connect(userId: Int, token: String?) {
        val url = "$WS_BASE?userId=$userId&token=$token"
        val req = Request.Builder().url(url).build()
        manualClosed = false
        // The old socket is closed with normal code 1000 and dropped before the new one is
        // created, so at most one socket is current, and its later callbacks fail the identity
        // check in clearIfCurrent.
        if (webSocket != null) {
            try { 
                suppressNextCloseReconnect = true
                webSocket?.close(1000, "reconnect") 
            } catch (_: Throwable) {}
            webSocket = null
        }
        webSocket = okHttpClient.newWebSocket(req, this)
        // 不输出 token
        MoLog.d(TAG, "connecting: $WS_BASE?userId=$userId")
    }

    @MainThread
    fun connectIfNeeded() {
        val userId = Configs.GetUserId()
        val token = HttpTokenManager.getIns().token
        if (userId <= 0 || TextUtils.isEmpty(token)) {
            MoLog.d(TAG, "skip connect: no userId/token")
            return
        }
        // 只检查 WebSocket 是否已存在
        if (webSocket != null) {
            MoLog.d(TAG, "already connected or connecting, skip connectIfNeeded")
            return
        }
        connect(userId, token)
    }
    
    @MainThread
    fun reconnect() {
        val userId = Configs.GetUserId()
        val token = HttpTokenManager.getIns().token
        if (userId <= 0 || TextUtils.isEmpty(token)) {
            MoLog.d(TAG, "skip reconnect: no userId/token")
            return
        }
        // 强制断开现有连接并重新连接
        connect(userId, token)
    }

    @Synchronized
    fun disconnect(reason: String?) {
        // Set before closing so the onClosed that results does not schedule a reconnect.
        manualClosed = true
        try { 
            webSocket?.close(1000, reason ?: "manual") 
        } catch (_: Throwable) {}
        webSocket = null
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        MoLog.d(TAG, "onOpen")
        // A successful open restarts the backoff at 1 second.
        reconnectAttempts = 0
        try { 
            heartbeatTask?.cancel(false) 
        } catch (_: Throwable) {}
        // The first beat runs 1 second after open, then 30 seconds after each beat ends. The catch
        // matters because the executor stops a periodic task once it throws, and cancelling the
        // previous task keeps only one heartbeat running.
        heartbeatTask = scheduler.scheduleWithFixedDelay({
            try { sendHeartbeat() } catch (_: Throwable) {}
        }, 1, 30, TimeUnit.SECONDS)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        MoLog.d(TAG, "onMessage:$text")
        try {
            val msg = Json.get().toObject(text, WebSocketMessage::class.java)
            // needReply is a nullable Boolean, so only an explicit true sends the acknowledgement,
            // and it goes out before the message is dispatched.
            if (msg?.callback != null && msg.callback!!.needReply == true) {
                sendReply(msg)
            }
            handleMessageDispatch(msg)
        } catch (e: Throwable) {
            MoLog.e(TAG, "parse incoming error:${e.message}")
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        MoLog.d(TAG, "onClosed code=$code reason=$reason")
        // Clearing comes first, so a replaced socket's close uses up the suppress flag without
        // affecting the current socket.
        clearIfCurrent(webSocket)
        if (suppressNextCloseReconnect) {
            suppressNextCloseReconnect = false
            return
        }
        if (!manualClosed) scheduleReconnect()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        MoLog.e(TAG, "onFailure:${t.message}")
        // A failure from a replaced socket only clears suppressNextCloseReconnect; otherwise
        // scheduleReconnect still returns early when manualClosed is set or when userId or token
        // is missing.
        if (!clearIfCurrent(webSocket)) {
            suppressNextCloseReconnect = false
            return
        }
        scheduleReconnect()
    }

    @Synchronized
    private fun clearIfCurrent(ws: WebSocket): Boolean {
        // Compares by identity, so only the socket most recently created by connect counts as
        // current.
        if (webSocket !== ws) return false
        webSocket = null
        return true
    }

    private fun handleMessageDispatch(incoming: WebSocketMessage?) {
        val type = incoming?.data?.type
        if (type.isNullOrEmpty()) {
            MoLog.d(TAG, "message type is null or empty, do nothing....")
            return
        }
        MoLog.d(TAG, "message type is --> $type")
        // Any other type is logged and ignored.
        if (type == WsMsg.Type.REFRESH_FRIEND_LIST.value) {
            EventBus.getDefault().post(EBUpdateFriendList())
        } else if (type == WsMsg.Type.COMMON_NOTICE.value) {
            incoming?.let { PushManager.parsePushContent(it) }
        }
    }

    private fun normalizeNetworkType(): String {
        val detailed = NetworkChangeHandler.getDetailedNetworkType()
        // Checks run in order, so a value containing both WIFI and 5G reports WIFI, and a value
        // such as LTE gives UNKNOWN.
        if (TextUtils.isEmpty(detailed)) return "UNKNOWN"
        val u = detailed.uppercase(Locale.getDefault())
        if (u.contains("WIFI")) return "WIFI"
        if (u.contains("5G")) return "5G"
        if (u.contains("4G")) return "4G"
        return "UNKNOWN"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenUpdated(event: EBUser.TokenUpdated?) {
        // 收到 token 更新事件，按需连接
        connectIfNeeded()
    }

    private fun scheduleReconnect() {
        if (manualClosed) return
        // The user id and token are read now and captured for the delayed connect.
        val userId = Configs.GetUserId()
        val token = HttpTokenManager.getIns().token
        if (userId <= 0 || TextUtils.isEmpty(token)) return
        
        // 指数退避：1s, 2s, 4s, 8s, 16s, 之后保持32s
        val delay = minOf(60, 1 shl minOf(reconnectAttempts, 5)) * 1000L
        reconnectAttempts++
        
        scheduler.schedule({
            try { 
                connect(userId, token)
            } catch (_: Throwable) {}
        }, delay, TimeUnit.MILLISECONDS)
    }

    private fun sendHeartbeat() {
        MoLog.d(TAG, "sendHeartbeat triggered")
        val msg = WebSocketMessage()
        msg.msgEvent = WsMsg.Event.HEARTBEAT.value
        val data = WebSocketMessage.MessageData()
        data.type = WsMsg.Type.KEEP_ALIVE.value
        val networkType = normalizeNetworkType()
        // The payload is a JSON string nested inside the message, carrying the normalized network
        // type and the user agent.
        val payload = JSONObject().apply {
            put("networkType", networkType)
            put("userAgent", Configs.GetUserAgent())
        }.toString()
        data.payload = payload
        msg.data = data
        msg.timestamp = System.currentTimeMillis()
        send(msg)
    }

    private fun sendReply(incoming: WebSocketMessage?) {
        val reply = WebSocketMessage()
        reply.msgEvent = WsMsg.Event.REPLY.value
        reply.timestamp = System.currentTimeMillis()
        val data = WebSocketMessage.MessageData()
        data.type = WsMsg.Type.CONFIRM_RECEIVED.value
        val payload = JSONObject().apply {
            // org.json's put with a null value removes the key, so a null incoming message or
            // msgId yields a reply without receivedMsgId.
            put("receivedMsgId", incoming?.msgId)
        }.toString()
        data.payload = payload
        reply.data = data
        send(reply)
    }

    private fun send(msg: WebSocketMessage?): Boolean {
        // The current socket is read once. The method returns false without sending when no socket
        // is set, and also when OkHttp refuses the frame because the socket is closing or its
        // outgoing queue is full.
        val ws = webSocket ?: return false
        return try {
            val json = Json.get().toJson(msg)
            MoLog.e(TAG, "send data --> $json")
            ws.send(json) == true
        } catch (e: Throwable) {
            MoLog.e(TAG, "send error: ${e.message}")
            false
        }
    }

    fun sendBehavior(subType: String?, payloadJson: String?) {
        val msg = WebSocketMessage()
        msg.msgEvent = WsMsg.Event.BEHAVIOR_REPORT.value
        val data = WebSocketMessage.MessageData()
        data.type = subType
        // payloadJson is stored as-is in payload, so callers pass an already serialized JSON
        // string.
        data.payload = payloadJson
        msg.data = data
        msg.timestamp = System.currentTimeMillis()
        send(msg)
    }
    fun sendGameSwipeEvent(action: WsMsg.Action, duration: Long, gameId: Int) {
        val content = JSONObject().apply {
            put("action", action.value)
            put("currentPage", "swipe")
            put("networkType", normalizeNetworkType())
            put("duration", duration)
            // extra nests a JSON object holding gameId.
            put("extra", JSONObject().apply {
                put("gameId", gameId)
            })
        }.toString()
        
        sendBehavior(WsMsg.Type.GAME_SWIPE.value,content)
    }

    fun sendPageViewEvent(page: WsMsg.Page) {
        // duration is the time since the previous recorded page view, or 0 when none is recorded;
        // a lastTime 10000 ms before now gives 10000.
        var duration = 0L
        val lastTime = GlobalCache.lastTime
        if (lastTime != 0L) {
            duration = System.currentTimeMillis() - GlobalCache.lastTime
        }
        val content = JSONObject().apply {
            put("action", "enter")
            put("currentPage", page.value)
            put("lastPage", GlobalCache.lastPage?.value)
            put("networkType", normalizeNetworkType())
            put("duration", duration)
        }.toString()
        sendBehavior(WsMsg.Type.PAGE_VIEW.value,content)
        Log.d(TAG, "sendPageViewEvent: currentPage: $page , lastPage:${GlobalCache.lastPage}, duration: $duration")
        // Updating these after sending makes this page the previous page for the next call.
        GlobalCache.lastPage=page
        GlobalCache.lastTime=System.currentTimeMillis()
    }

    fun sendPushConfirm(action: WsMsg.Action, pushData: SpinCheckTaskTips?) {

        val content = JSONObject().apply {
            put("action", action.value)
            put("networkType", normalizeNetworkType())
            // As in sendReply, a null pushData or msgId leaves receivedMsgId out of the content.
            put("receivedMsgId", pushData?.msgId)
        }.toString()
        sendBehavior(WsMsg.Type.PUSH_CONFIRM.value,content);
    }

}
