/*
 * Keeps one app-wide WebSocket link to a chat room, opening it from an endpoint built from the
 * configured server address plus room, user, session, zone and country query parameters.
 * startConnect stores these values and connects. The client then calls back through onOpen,
 * onMessage, onClose and onConnectTimeout. onMessage reads each text frame's message type, maps it
 * to a concrete message class and posts it on the default EventBus. After a close or timeout, a
 * delayed KWeakTask comes back through handlerTask, which calls startConnect again with the stored
 * values. stop clears the room id so that no further retry reconnects.
 */
package fentario.mchatcore.net.websocket;

import java.net.URI;
import java.net.URISyntaxException;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBBroadcast;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.net.log.LoopsWebSocketReporter;
import fentario.mchatcore.net.log.LoopsWebSocketReporterImpl;
import fentario.mchatcore.net.websocket.chat.BulletMsg;
import fentario.mchatcore.net.websocket.chat.CloseGuestMsg;
import fentario.mchatcore.net.websocket.chat.EnterRoomMsg;
import fentario.mchatcore.net.websocket.chat.FollowHostMsg;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.net.websocket.chat.GuardianExpireMsg;
import fentario.mchatcore.net.websocket.chat.GuardianMsg;
import fentario.mchatcore.net.websocket.chat.GuestCountMsg;
import fentario.mchatcore.net.websocket.chat.NewUserEnterRoomMsg;
import fentario.mchatcore.net.websocket.chat.OfficialLiveMsg;
import fentario.mchatcore.net.websocket.chat.OnlineCountMsg;
import fentario.mchatcore.net.websocket.chat.RoomMsg;
import fentario.mchatcore.net.websocket.chat.SelectGuestMsg;
import fentario.mchatcore.net.websocket.chat.SessionOfflineMsg;
import fentario.mchatcore.net.websocket.chat.ShareBroadcastMsg;
import fentario.mchatcore.net.websocket.chat.TextMsg;
import fentario.mchatcore.net.websocket.chat.TextNoticeMsg;
import fentario.mchatcore.net.websocket.chat.TopFanMsg;
import fentario.mchatcore.net.websocket.chat.UnFollowHostMsg;
import fentario.mchatcore.net.websocket.chat.ValidRoomGuestMsg;
import fentario.mchatcore.net.websocket.event.HostCloseGameMsg;
import fentario.mchatcore.net.websocket.event.HostCreateGameStartMsg;
import fentario.mchatcore.net.websocket.event.HostCreateGameSuccessMsg;
import fentario.mchatcore.net.websocket.event.LiveFeedMsg;
import fentario.mchatcore.net.websocket.event.LiveFeedMsgV2;
import fentario.mchatcore.net.websocket.event.RoomHostSwitchMsg;
import fentario.mchatcore.net.websocket.event.RoomMicSeatChangeMsg;
import fentario.mchatcore.net.websocket.event.RoomMsgNetworkEvent;
import fentario.mchatcore.net.websocket.event.SocialAvatarUser;
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg;
import fentario.mchatcore.net.websocket.game.GameActionMsg;
import fentario.mchatcore.net.websocket.game.GameBroadcastMsg;
import fentario.mchatcore.net.websocket.game.GameStatusMsg;
import fentario.mchatcore.net.websocket.opactivity.LiveBannerMsg;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KWeakTask;
import fentario.mchatcore.util.Json;
import fentario.mchatcore.util.MoLog;

import org.greenrobot.eventbus.EventBus;

// TODO 应该将 StartConnect和Stop全部改造为async
public class WebSocketManager implements WebSocketClientListener, ITaskHandler {
    /**
     * Query-string keys put in front of each value when startConnect builds the endpoint;
     * SESSIONID_PARAMETER is also the text matched when the session id is masked for logging.
     */
    final static String SESSIONID_PARAMETER = "sessionid=";
    final static String UID_PARAMETER = "uid=";
    final static String ROOM_PARAMETER = "room=";
    final static String ZONE_PARAMETER = "zone=";
    final static String COUNTRY_PARAMETER = "country=";

    /**
     * Created lazily by getInst and never reset, so every caller shares the same connection state.
     */
    private static WebSocketManager gInstance;
    /**
     * The "what" code given to KWeakTask; handlerTask acts only on this value.
     */
    private static final int MSG_ON_RETRY_CONNECT_WEBSOCKET = 8944025;
    /**
     * Delay passed to PostToBG before a reconnect attempt.
     */
    private static final int RETRY_CONNECT_WEBSOCKET_INTERVAL = 5000;
    private final String TAG = WebSocketManager.class.getSimpleName();
    /**
     * Set by startConnect and kept afterwards, even after resetWSClient closes and destroys it.
     */
    private WebSocketHandler mWebSocketClient;
    /**
     * Room to stay joined to; null means no room is wanted, which stops retries in both
     * handlerTask and onClose.
     */
    private Integer mCurrentHostId;
    /**
     * Moves from EConnecting (startConnect) to EConnected (onOpen) and back to EIdle (close,
     * timeout, stop); startConnect reads it to skip reconnecting to a room that is already
     * connecting or connected.
     */
    private EWebSocketStatus mEWebSocketStatus = EWebSocketStatus.EIdle;
    /**
     * At most one pending retry is tracked; each scheduling path removes the previous one first,
     * so retries never stack.
     */
    private KWeakTask lastRetryConnectTask;
    /**
     * Incremented under the lock once for each startConnect call that gets past building the URI.
     */
    private int mWsSocketId = 0;

    /**
     * Last connection arguments, cached so a retry can call startConnect with the same values;
     * onMessage also compares incoming session ids against sessionId.
     */
    private int userId;
    private String sessionId;
    private String zone;
    private String country;
    private String serverSocketUrl;
    /**
     * Stays null unless MoLog was printable at construction, which is why each use is
     * null-checked.
     */
    private LoopsWebSocketReporter reporter;

    private WebSocketManager() {
        if (MoLog.isPrintable()) {
            reporter = LoopsWebSocketReporterImpl.getInstance();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized WebSocketManager getInst() {
        if (gInstance == null) {
            gInstance = new WebSocketManager();
        }
        return gInstance;
    }

    /**
     * Tears down the current client: the listener is cleared first, then the client is closed and
     * destroyed, but the field is not nulled.
     */
    private void resetWSClient() {
        if (mWebSocketClient != null) {
            mWebSocketClient.setWebSocketClientListener(null);
            mWebSocketClient.close("xxx");
            mWebSocketClient.destroy();
        }
    }

    /**
     * Runs when a scheduled retry fires and reconnects using the cached userId, sessionId, zone
     * and country.
     */
    @Override public void handlerTask(int what, int arg1, int arg2, Object obj) {
        if (what == MSG_ON_RETRY_CONNECT_WEBSOCKET) {
            // stop() may have run after the retry was posted; a null room id means the user left,
            // so nothing reconnects.
            if (mCurrentHostId == null)
                return;
            startConnect(mCurrentHostId, userId, sessionId, zone, country);
        }
    }

    /**
     * check whether websocket is open
     *
     * @return true if the websocket client exists and its status is open
     */
    public boolean isConnecting() {
        return mWebSocketClient != null && mWebSocketClient.getStatus() == ConnectStatus.Open;
    }

    /**
     * Connection lost: the old client is torn down and, if a room is still wanted, a single retry
     * is scheduled.
     */
    @Override public void onClose() {
        MoLog.u("onClose:");
        if (reporter != null) {
            reporter.reportClosed(TAG);
        }

        if (mWebSocketClient != null) {
            resetWSClient();
        }
        // Status is left unchanged when no room is set, because no reconnect will follow.
        if (mCurrentHostId == null)
            return;
        // Must be EIdle before the retry runs, otherwise startConnect's same-room guard would
        // return without connecting.
        mEWebSocketStatus = EWebSocketStatus.EIdle;
        // retry
        if (lastRetryConnectTask != null) {
            CoreApp.getInst().RemoveFromBG(lastRetryConnectTask);
            lastRetryConnectTask = null;
        }
        // Posts a fresh retry after RETRY_CONNECT_WEBSOCKET_INTERVAL.
        lastRetryConnectTask = new KWeakTask(this, MSG_ON_RETRY_CONNECT_WEBSOCKET);
        lastRetryConnectTask.PostToBG(null, RETRY_CONNECT_WEBSOCKET_INTERVAL);
    }

    @Override public void onConnectTimeout() {
        MoLog.u("onConnectTimeout");
        // A timeout sets mEWebSocketStatus to EIdle and schedules the same single retry as
        // onClose.
        mEWebSocketStatus = EWebSocketStatus.EIdle;
        if (lastRetryConnectTask != null) {
            CoreApp.getInst().RemoveFromBG(lastRetryConnectTask);
            lastRetryConnectTask = null;
        }
        lastRetryConnectTask = new KWeakTask(this, MSG_ON_RETRY_CONNECT_WEBSOCKET);
        lastRetryConnectTask.PostToBG(null, RETRY_CONNECT_WEBSOCKET_INTERVAL);
    }

    /**
     * Errors are only logged; no state change or retry happens here.
     */
    @Override public void onError(Throwable exception) {
        MoLog.u("ws error :" + exception.toString());
    }

    /**
     * Each frame is parsed twice: first as the base RoomMsg to read its type, then as the chosen
     * subclass. Unknown types, unparseable frames and frames for another session are dropped.
     */
    @Override public void onMessage(String message) {
        MoLog.u("onMessage：" + message);
        if (reporter != null) {
            reporter.reportDataReceived(TAG, message);
        }
        // A null result skips the frame completely, with no logging of type or class.
        RoomMsg roomMsg = Json.get().toObject(message, RoomMsg.class);
        if (roomMsg != null) {
            Class eventCls = null;
            // Several types share a class (1 and 29 map to TextMsg; 2 and 17 map to GiftMsg).
            switch (roomMsg.getMsgType()) {
                case 1:
                case 29:
                    // 文本消息
                    eventCls = TextMsg.class;
                    break;
                case 3:
                    // 返回在线的人数数量
                    eventCls = OnlineCountMsg.class;
                    break;
                case 2:
                case 17:
                    // Session-gated types (2, 17, 11, 15, 1001, 10005, 10006, 10007) are posted
                    // only when the frame's session id equals the cached one. For example, a type
                    // 17 frame carrying session "a" while sessionId is "b" leaves eventCls null,
                    // and nothing is posted.
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = GiftMsg.class;
                    }
                    break;
                case 101:
                    eventCls = EnterRoomMsg.class;
                    break;
                case 109:
                    eventCls = NewUserEnterRoomMsg.class;
                    break;
                case 102:
                    // 有人关注时通知主播
                    eventCls = FollowHostMsg.class;
                    break;
                case 103:
                    // 有人分享直播间之后回调
                    eventCls = ShareBroadcastMsg.class;
                    break;
                case 104:
                    // 有人取消关注后的通知消息
                    eventCls = UnFollowHostMsg.class;
                    break;
                case 105: {
                    eventCls = SessionOfflineMsg.class;
                    break;
                }
                case 106:
                    // 通知消息
                    eventCls = TextNoticeMsg.class;
                    break;
                case 110:
                    eventCls = LiveFeedMsg.class;
                    break;
                case 111:
                    eventCls = LiveFeedMsgV2.class;
                    break;
                case 107:
                    eventCls = OfficialLiveMsg.class;
                    break;
                case 201:
                    eventCls = GameActionMsg.class;
                    break;
                case 202:
                    //游戏广播
                    eventCls = GameBroadcastMsg.class;
                    break;
                case 203:
                    eventCls = GameStatusMsg.class;
                    break;
                case 301:
                    //运营文本消息
                    eventCls = LiveBannerMsg.class;
                    break;
                case 302:
                    //私信红点
                    eventCls = UserMessageNotifyMsg.class;
                    break;
                case 303:
                    //social avatar news
                    eventCls = SocialAvatarUser.class;
                    break;
                case 1001:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = RoomHostSwitchMsg.class;
                    }
                    break;
                case 11:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = BulletMsg.class;
                    }
                    break;
                case 8:
                    eventCls = TopFanMsg.class;
                    break;
                case 9:
                    eventCls = SelectGuestMsg.class;
                    break;
                case 10:
                    eventCls = GuestCountMsg.class;
                    break;
                case 401:
                    eventCls = GuardianMsg.class;
                    break;
                case 402:
                    eventCls = GuardianExpireMsg.class;
                    break;
                case 13:
                    eventCls = ValidRoomGuestMsg.class;
                    break;
                case 1501:
                    eventCls = CloseGuestMsg.class;
                    break;
                case 15:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = RoomMicSeatChangeMsg.class;
                    }
                    break;
                case 10005:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = HostCreateGameStartMsg.class;
                    }
                    break;
                case 10006:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = HostCreateGameSuccessMsg.class;
                    }
                    break;
                case 10007:
                    if (roomMsg.getSessionId() != null && sessionId != null &&
                        roomMsg.getSessionId().equals(sessionId)) {
                        eventCls = HostCloseGameMsg.class;
                    }
                    break;
                default:
                    //unhandled msg
                    eventCls = null;
                    break;
            }

            // Debug-only trace of type and chosen class; any exception here is swallowed so that
            // dispatch still happens.
            try {
                if (MoLog.isPrintable()) {
                    // Type 3 frames are left out of the trace, presumably because they arrive
                    // often.
                    if (roomMsg.getMsgType() != 3) {
                        MoLog.d("<-- WEBSOCKET", "[RoomMsg.type] " + roomMsg.getMsgType());
                        MoLog.d("<-- WEBSOCKET",
                            "[RoomMsg.class] " + (eventCls != null ? eventCls.getSimpleName() : "null"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reparses the raw message into the chosen class and wraps it, so subscribers receive
            // a RoomMsg subclass inside RoomMsgNetworkEvent.
            if (eventCls != null) {
                EventBus.getDefault()
                    .post(new RoomMsgNetworkEvent((RoomMsg) Json.get().toObject(message, (Class<?>) eventCls)));
            }
        }
    }

    /**
     * Marks the link connected, starts the keep-alive ping on the client and announces the room on
     * EventBus.
     */
    @Override public void onOpen() {
        MoLog.u("onOpen");
        mEWebSocketStatus = EWebSocketStatus.EConnected;
        mWebSocketClient.startPingpong();
        // Posts 0 as the room id if stop() cleared it before the open callback arrived.
        EventBus.getDefault().post(
            new EBBroadcast.ChatMessageConnected(mCurrentHostId == null ? 0 : mCurrentHostId));
        if (reporter != null) {
            reporter.reportConnected(TAG, serverSocketUrl);
        }
    }

    /**
     * startConnect the socket connecting
     *
     * @param hostUid User Id of broadcaster, it will also be room id
     */
    public void startConnect(int hostUid, int userId, String sessionId, String zone, String country) {
        // Negative host ids are ignored without touching any state.
        if (hostUid < 0) {
            return;
        } else if (mCurrentHostId != null && mCurrentHostId == hostUid &&
                   !mEWebSocketStatus.equals(EWebSocketStatus.EIdle)) {
            return;
        }

        // Cached before the URI is built, so a later retry uses these values even if this attempt
        // fails.
        this.mCurrentHostId = hostUid;
        this.userId = userId;
        this.sessionId = sessionId;
        this.zone = zone;
        this.country = country;
        if (mWebSocketClient != null) {
            resetWSClient();
        }
        try {
            // With host 42, user 7, zone "z1" and country "c1", this yields
            // "<server>?room=42&uid=7&sessionid=<sid>&zone=z1&country=c1"; values are appended as
            // they are, without encoding, and a null appends "null".
            StringBuilder websocketEndPoint =
                new StringBuilder(FireBaseConfigs.getInstance().getSettingGeneralConfig().getWebsocketServerIp());
            // todo 不要拼接字符串
            websocketEndPoint.append("?");
            websocketEndPoint.append(ROOM_PARAMETER);
            websocketEndPoint.append(hostUid);
            websocketEndPoint.append("&");
            websocketEndPoint.append(UID_PARAMETER);
            websocketEndPoint.append(userId);
            websocketEndPoint.append("&");
            websocketEndPoint.append(SESSIONID_PARAMETER);
            websocketEndPoint.append(sessionId);
            websocketEndPoint.append("&");
            websocketEndPoint.append(ZONE_PARAMETER);
            websocketEndPoint.append(zone);
            websocketEndPoint.append("&");
            websocketEndPoint.append(COUNTRY_PARAMETER);
            websocketEndPoint.append(country);
            // the session id is masked before the endpoint is logged
            String loggedEndPoint = websocketEndPoint.toString()
                .replace(SESSIONID_PARAMETER + sessionId, SESSIONID_PARAMETER + "***");
            MoLog.d("--> WEBSOCKET", "endpoint:" + loggedEndPoint);
            MoLog.u("wss connect:" + loggedEndPoint);
            // todo save to local variable prevent fetch value from firebase config
            URI originUrl = new URI(websocketEndPoint.toString());
            serverSocketUrl = originUrl.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            MoLog.u(e.getMessage());
            return;
        }
        // Guards creation or URL update of the shared client; the calls below run outside the
        // lock.
        synchronized (this) {
            mWsSocketId++;
            if (mWebSocketClient == null) {
                // Created only on the first connect; later connects reuse the same handler by
                // giving it the new URL.
                mWebSocketClient = WebSocketHandler.getInstance(serverSocketUrl);
            } else {
                mWebSocketClient.updateUrl(serverSocketUrl);
            }
        }
        // Re-attached because resetWSClient cleared the listener.
        mWebSocketClient.setWebSocketClientListener(this);
        mWebSocketClient.connect();
        // Status is set only after connect() returns, so the same-room guard treats this room as
        // busy from then on.
        mEWebSocketStatus = EWebSocketStatus.EConnecting;
    }

    /**
     * stop chat connection when leaving the broadcasting room
     */
    public void stop() {
        // Leaving the room: closes the client, forgets the room and cancels any pending retry.
        if (mWebSocketClient != null) {
            resetWSClient();
        }
        // With the room id null, a retry that still fires returns early and a late onClose
        // schedules nothing.
        mCurrentHostId = null;
        mEWebSocketStatus = EWebSocketStatus.EIdle;
        if (lastRetryConnectTask != null) {
            CoreApp.getInst().RemoveFromBG(lastRetryConnectTask);
            lastRetryConnectTask = null;
        }
    }

}
