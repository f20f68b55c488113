// Stand-in for RongCloud IM's RongIMClient, not the real SDK: an in-process IM service that stores and delivers text messages.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * One service for the whole process: every user's messages live in {@link #store}. A token is the
 * user id it stands for. A private message waits until its recipient connects and is then handed
 * to the receive listeners (offline) and counted unread; a chat room keeps its messages as history.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final List<Message> store = new ArrayList<>();
    private final Set<Integer> delivered = new HashSet<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Set<String> joinedRooms = new HashSet<>();
    /** "owner>blocked" pairs, set by the app's server (the backend stand-in) when a user blocks another. */
    private final Set<String> blacklist = new HashSet<>();
    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final Map<UnReadMessageManager.IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private ConnectionStatusListener statusListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String userId;
    private int lastMessageId;
    private long lastSentTime;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Only the four codes this service raises; the real enum has many more.
     */
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * One value here; the real enum lists many connect failures.
     */
    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public enum TimestampOrder { RC_TIMESTAMP_DESC, RC_TIMESTAMP_ASC }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, CONN_USER_BLOCKED, SIGN_OUT, SUSPEND, TIMEOUT
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public void onDatabaseOpened(DatabaseOpenStatus code) {
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListeners.remove(listener);
    }

    /** Connects the user the token names, then hands over the private messages that waited for them. */
    public static void connect(String token, int timeLimit, ConnectCallback callback) {
        // timeLimit is ignored here; the real client takes it as a connect timeout in seconds and
        // keeps retrying when it is 0 or less.
        INSTANCE.doConnect(token, callback);
    }

    private synchronized void doConnect(String token, ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        if (userId != null) disconnect();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        userId = token.trim();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // These callbacks run at once on the caller's thread; the real client calls them after the
        // server answers.
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
        }
        List<Message> waiting = new ArrayList<>();
        for (Message m : store) {
            if (m.getConversationType() == Conversation.ConversationType.PRIVATE
                    && userId.equals(m.getTargetId()) && delivered.add(m.getMessageId())) {
                waiting.add(m.copyWithTarget(m.getSenderUserId()));
                unread.merge(unreadKey(m.getConversationType(), m.getSenderUserId()), 1, Integer::sum);
            }
        }
        for (int i = 0; i < waiting.size(); i++) {
            deliver(waiting.get(i), waiting.size() - 1 - i, true);
        }
        notifyUnread();
    }

    public synchronized void disconnect() {
        joinedRooms.clear();
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public void logout() {
        // Same as disconnect here; in the real client, disconnect still lets remote pushes arrive,
        // while logout stops them.
        disconnect();
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public synchronized void joinExistChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (userId == null) {
            if (callback != null) callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        joinedRooms.add(roomId);
        RongChatRoomClient.notifyJoined(roomId);
        // answered later, as over the network: callers finish what follows the join call first
        if (callback != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(callback::onSuccess);
        // A count of 0 or less fetches nothing here; in the real client, -1 fetches none, 0
        // fetches ten and at most fifty are fetched.
        if (defMessageCount > 0) {
            List<Message> last = conversation(Conversation.ConversationType.CHATROOM, roomId, true);
            last = last.subList(Math.max(0, last.size() - defMessageCount), last.size());
            for (int i = 0; i < last.size(); i++) deliver(last.get(i), last.size() - 1 - i, false);
        }
    }

    public synchronized void quitChatRoom(String roomId, OperationCallback callback) {
        joinedRooms.remove(roomId);
        RongChatRoomClient.notifyQuited(roomId);
        if (callback != null) callback.onSuccess();
    }

    /** The server-side blacklist: a private message to a user who blacklisted the sender is refused. */
    public static void setBlacklisted(String userId, String blockedUserId, boolean on) {
        synchronized (INSTANCE) {
            if (on) INSTANCE.blacklist.add(userId + ">" + blockedUserId);
            else INSTANCE.blacklist.remove(userId + ">" + blockedUserId);
        }
    }

    /** Stores the message as sent by the connected user; its recipient gets it when they connect. */
    public synchronized void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here; the real client uses them as the remote push
        // text and its extra data.
        if (userId == null) {
            if (callback != null) callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM && !joinedRooms.contains(message.getTargetId())) {
            if (callback != null) callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE && blacklist.contains(message.getTargetId() + ">" + userId)) {
            if (callback != null) callback.onError(message, ErrorCode.REJECTED_BY_BLACKLIST);
            return;
        }
        message.setSenderUserId(userId);
        message.setMessageId(++lastMessageId);
        // The sent time comes from the local clock, raised by 1 ms when needed so it always grows;
        // in the real SDK the server sets it.
        lastSentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1);
        message.setSentTime(lastSentTime);
        if (callback != null) callback.onAttached(message);
        store.add(message);
        if (callback != null) callback.onSuccess(message);
    }

    /** Local history: what this user sent or received in the conversation, newest first, before oldestMessageId (-1: from the newest). */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        if (userId == null || count <= 0) {
            callback.onError(userId == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> result = new ArrayList<>();
        if (type != Conversation.ConversationType.CHATROOM || joinedRooms.contains(targetId)) {
            for (Message m : newestFirst(conversation(type, targetId, false))) {
                if (oldestMessageId > 0 && m.getMessageId() >= oldestMessageId) continue;
                if (result.size() < count) result.add(m);
            }
        }
        callback.onSuccess(result);
    }

    /** Server history of a chat room; syncTime is the sent time of the last message returned. */
    public synchronized void getChatroomHistoryMessages(String roomId, long recordTime, int count, TimestampOrder order, IRongCallback.IChatRoomHistoryMessageCallback callback) {
        if (userId == null || count <= 0) {
            callback.onError(userId == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        boolean asc = order == TimestampOrder.RC_TIMESTAMP_ASC;
        List<Message> all = conversation(Conversation.ConversationType.CHATROOM, roomId, true);
        List<Message> result = new ArrayList<>();
        for (Message m : asc ? all : newestFirst(all)) {
            boolean inRange = recordTime <= 0 || (asc ? m.getSentTime() > recordTime : m.getSentTime() < recordTime);
            if (inRange && result.size() < count) result.add(m);
        }
        callback.onSuccess(result, result.isEmpty() ? 0 : result.get(result.size() - 1).getSentTime());
    }

    /** Server history of a conversation, newest first, sent before dateTime (0: up to now). */
    public synchronized void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, ResultCallback<List<Message>> callback) {
        if (userId == null || count <= 0) {
            callback.onError(userId == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> result = new ArrayList<>();
        for (Message m : newestFirst(conversation(type, targetId, true))) {
            if ((dateTime <= 0 || m.getSentTime() < dateTime) && result.size() < count) result.add(m);
        }
        callback.onSuccess(result);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (unread.remove(unreadKey(type, targetId)) != null) notifyUnread();
    }

    public synchronized void addUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        observer.onCountChanged(unreadCount(types));
    }

    public synchronized void removeUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    /** The conversation as the connected user sees it, oldest first; remote also counts undelivered messages. */
    private List<Message> conversation(Conversation.ConversationType type, String targetId, boolean remote) {
        List<Message> result = new ArrayList<>();
        for (Message m : store) {
            if (m.getConversationType() != type) continue;
            if (type != Conversation.ConversationType.PRIVATE) {
                if (m.getTargetId().equals(targetId)) result.add(m);
            } else if (userId.equals(m.getSenderUserId()) && m.getTargetId().equals(targetId)) {
                result.add(m);
            } else if (targetId.equals(m.getSenderUserId()) && userId.equals(m.getTargetId())
                    && (remote || delivered.contains(m.getMessageId()))) {
                result.add(m.copyWithTarget(targetId));
            }
        }
        return result;
    }

    private static List<Message> newestFirst(List<Message> messages) {
        List<Message> copy = new ArrayList<>(messages);
        Collections.reverse(copy);
        return copy;
    }

    private void deliver(Message message, int left, boolean offline) {
        for (OnReceiveMessageWrapperListener l : receiveListeners) l.onReceived(message, left, false, offline);
    }

    private String unreadKey(Conversation.ConversationType type, String targetId) {
        return userId + "|" + type + "|" + targetId;
    }

    private int unreadCount(Conversation.ConversationType[] types) {
        int total = 0;
        if (userId == null) return 0;
        for (Conversation.ConversationType type : types) {
            String prefix = userId + "|" + type + "|";
            for (Map.Entry<String, Integer> e : unread.entrySet()) {
                if (e.getKey().startsWith(prefix)) total += e.getValue();
            }
        }
        return total;
    }

    private void notifyUnread() {
        for (Map.Entry<UnReadMessageManager.IUnReadMessageObserver, Conversation.ConversationType[]> e : unreadObservers.entrySet()) {
            e.getKey().onCountChanged(unreadCount(e.getValue()));
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) statusListener.onChanged(newStatus);
    }
}
