/*
 * Keeps private messages and their conversation sessions in step. Adding a message stores it,
 * recomputes the session's last message, timestamp and count, may set the session's friend flag,
 * then notifies session and message listeners. Instance reads and writes are synchronized on the
 * singleton, the same lock DBMigrator takes. doDBOperation runs arbitrary work on a ten-thread
 * pool and delivers the result on the Android main thread. Creating the singleton rewrites every
 * message with localMsgStatus 1 to 3 before any caller gets it.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fentario.mchatcore.logic.UserManager;
import fentario.mchatcore.logic.rx.BaseObserver;
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMessageBean;
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMsgSessionBean;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

public class PrivateMsgDBOperation {
    /**
     * Shared by every doDBOperation call, so at most ten operations run at once and the rest
     * queue.
     */
    private static ExecutorService dbThreadPool = Executors.newFixedThreadPool(10);
    private static PrivateMsgDBOperation sInstance;
    private List<OnPrivateMsgChanged> privateMsgCallbackList = new ArrayList();
    private List<OnPrivateSessionChanged> sessionCallbackList = new ArrayList();

    /**
     * doDBOperation calls doOperation on the pool thread and onResult on the main thread.
     */
    public interface DBOperationCallback<T> {
        T doOperation();

        void onResult(T t);
    }

    private PrivateMsgDBOperation() {
        // Runs on whichever thread first calls getsInstance, and queries the database on that
        // thread.
        updateSendingMsgToSendFailed();
    }

    /**
     * The conversation key is the other party: the sender's id when the current uid is the
     * receiver, otherwise the receiver's id. This is called before the insert, so the new message
     * is compared with the newest stored one; the label is shown when there is none or when
     * Util.isAtSameDay says the two timestamps fall on different days.
     */
    private void checkShowTimeLable(PrivateMessageBean msg) {
        PrivateMessageBean _latestMsg = getLatestMessage(msg.getReceiverId() == UserManager.getInstance().uid().intValue() ? msg.getSenderId() : msg.getReceiverId());
        if (_latestMsg == null || !Util.isAtSameDay(msg.getTimestamp(), _latestMsg.getTimestamp())) {
            msg.setShowTimeLable(true);
        } else {
            msg.setShowTimeLable(false);
        }
    }

    private void dispatchMsgCallback(PrivateMessageBean privateMessageBean) {
        Iterator<OnPrivateMsgChanged> it = this.privateMsgCallbackList.iterator();
        while (it.hasNext()) {
            OnPrivateMsgChanged msgChanged = it.next();
            // A listener fires when its user id matches either side, so messages in both
            // directions of a conversation reach it.
            if (msgChanged.getUserId() == privateMessageBean.getReceiverId() || msgChanged.getUserId() == privateMessageBean.getSenderId()) {
                msgChanged.onMessageChanged(privateMessageBean);
            }
        }
    }

    private void dispatchSessionCallback() {
        for (OnPrivateSessionChanged sessionChanged : this.sessionCallbackList) {
            sessionChanged.onSessionChanged();
        }
    }

    /**
     * Work runs on dbThreadPool and the result is observed on the main thread. An exception thrown
     * from doOperation reaches onError, which logs its message.
     */
    public static <T> void doDBOperation(final DBOperationCallback<T> callback) {
        Observable.<T>create(emitter -> emitResult(callback, emitter))
                .subscribeOn(Schedulers.from(dbThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<T>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MoLog.d("UPLOAD_LOG_TAG", e.getMessage());
            }

            @Override
            public void onNext(T result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    // Runs the operation on the db thread and emits its result
    private static <T> void emitResult(DBOperationCallback<T> callback, ObservableEmitter<T> emitter) {
        if (callback != null) {
            T result = callback.doOperation();
            // RxJava 3 rejects null in onNext, so a null result bypasses the emitter and
            // onResult(null) is posted straight to the main thread.
            if (result == null) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onResult(null));
            } else {
                emitter.onNext(result);
            }
        }
    }

    public static PrivateMsgDBOperation getsInstance() {
        if (sInstance == null) {
            synchronized (PrivateMsgDBOperation.class) {
                if (sInstance == null) {
                    sInstance = new PrivateMsgDBOperation();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each matching message goes through addPrivateMessage, so its session row is refreshed as for
     * a new message. The list is never null, because query returns an empty list on failure.
     */
    private synchronized void updateSendingMsgToSendFailed() {
        List<PrivateMessageBean> privateMessageBeans = OrmLiteDBUtil.query(new PrivateMessageBean(), "localMsgStatus= 1");
        if (privateMessageBeans != null && !privateMessageBeans.isEmpty()) {
            for (PrivateMessageBean messageBean : privateMessageBeans) {
                messageBean.setLocalMsgStatus(3);
                addPrivateMessage(messageBean);
            }
        }
    }

    /**
     * Does nothing unless a session row already exists for the id. When the row exists and a
     * newest message is found, it copies the message text (prefixed with # for messageType 2), its
     * timestamp and the count into the row and sets sessionStatus to 1. Session listeners are
     * notified even when no message is found.
     */
    private synchronized void updateSessionMessage(long sessionId) {
        List<PrivateMsgSessionBean> sessionBeans = OrmLiteDBUtil.query(new PrivateMsgSessionBean(), "sessionId=" + sessionId);
        if (!sessionBeans.isEmpty()) {
            PrivateMsgSessionBean session = sessionBeans.get(0);
            PrivateMessageBean latestMessage = getLatestMessage(sessionId);
            // originId 0 with abovePage false means id > 0, so every localMsgStatus 4 row in the
            // conversation is counted.
            int cnt = getUnreadMessageCount(sessionId, 0, false);
            if (latestMessage != null) {
                if (latestMessage.getMessageType() == 2) {
                    session.setLastMessage("#" + latestMessage.getMessage());
                } else {
                    session.setLastMessage(latestMessage.getMessage());
                }
                session.setSessionStatus(1);
                session.setLastMessageTimestamp(latestMessage.getTimestamp());
                session.setCount(cnt);
                session.setLastMessageBean(latestMessage);
                OrmLiteDBUtil.insertOrUpdate(session);
            }
            dispatchSessionCallback();
        }
    }

    public synchronized void addPrivateMessage(PrivateMessageBean messageBean) {
        PrivateMsgSessionBean session;
        // Only beans with id 0 get the label recomputed; any other bean keeps the flag it already
        // carries.
        if (messageBean.getId() == 0) {
            checkShowTimeLable(messageBean);
        }
        OrmLiteDBUtil.insertOrUpdate(messageBean);
        // Same other-party rule as checkShowTimeLable: for uid 7, a message from 7 to 9 and one
        // from 9 to 7 both map to session 9.
        long sessionId = messageBean.getReceiverId() == UserManager.getInstance().uid().intValue() ? messageBean.getSenderId() : messageBean.getReceiverId();
        updateSessionMessage(sessionId);
        // When the current user is the sender and the stored session's friend flag is not 1, the
        // flag is set to 1 and saved, and session listeners are notified a second time.
        if (messageBean.getSenderId() == UserManager.getInstance().uid().intValue() && (session = getSessionById(sessionId)) != null && session.getFriend().intValue() != 1) {
            session.setFriend(1);
            OrmLiteDBUtil.insertOrUpdate(session);
            dispatchSessionCallback();
        }
        // Message listeners run last, after both the message row and the session row are written.
        dispatchMsgCallback(messageBean);
    }

    public synchronized PrivateMessageBean getLatestMessage(long userId) {
        List<PrivateMessageBean> list;
        // Long.MAX_VALUE with abovePage true and size 1 selects the single row with the highest id
        // in the conversation.
        list = getPrivateMessage(userId, Long.MAX_VALUE, true, 1);
        if (list.isEmpty()) {
            list = null;
        }
        return list == null ? null : list.get(0);
    }

    public synchronized List<PrivateMessageBean> getPrivateMessage(long sessionId, long originId, boolean abovePage, int size) {
        List<PrivateMessageBean> privateMessageBeans;
        // Example: sessionId 9, originId 100 and abovePage true give "(receiverId=9 or senderId=9)
        // and id<100" ordered id desc, so the rows nearest 100 are taken first. The result is then
        // reversed so the caller gets ascending ids; a size of 0 or below means no limit.
        String where = "(receiverId=" + sessionId + " or senderId=" + sessionId + ") and id" + (abovePage ? "<" : ">") + originId;
        String orderBy = abovePage ? "id desc" : "id asc";
        privateMessageBeans = OrmLiteDBUtil.query(new PrivateMessageBean(), where, orderBy, size);
        if (abovePage) {
            Collections.reverse(privateMessageBeans);
        }
        return privateMessageBeans;
    }

    public synchronized PrivateMsgSessionBean getSessionById(long sessionId) {
        List<PrivateMsgSessionBean> sessionBeans;
        sessionBeans = OrmLiteDBUtil.query(new PrivateMsgSessionBean(), "sessionId=" + sessionId);
        if (sessionBeans.isEmpty()) {
            sessionBeans = null;
        }
        // Only the first row is returned; any further rows with the same sessionId are ignored.
        return sessionBeans == null ? null : sessionBeans.get(0);
    }

    /**
     * Loads every localMsgStatus 4 row in the conversation beyond originId and returns the list
     * size.
     */
    public synchronized int getUnreadMessageCount(long sessionId, long originId, boolean abovePage) {
        return OrmLiteDBUtil.query(new PrivateMessageBean(), "(receiverId=" + sessionId + " or senderId=" + sessionId + ") and id" + (abovePage ? "<" : " >") + originId + " and localMsgStatus=4").size();
    }
}
