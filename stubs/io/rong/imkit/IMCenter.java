// Stand-in for RongCloud IM kit's IMCenter, not the real SDK: listener registry over the in-process RongIMClient.
package io.rong.imkit;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.FriendEventListener;
import io.rong.imlib.model.InitOption;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private final List<FriendEventListener> friendEventListeners = new CopyOnWriteArrayList<>();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** The in-process service needs no app key or region. */
    public static void init(Application application, String appKey, InitOption option) {
    }

    /** The IM server's friend-added event, as the app's server (the backend stand-in) raises it: only the connected user hears it, on the main thread. */
    public static void friendAdded(String userId, String friendId, String friendName) {
        if (!userId.equals(RongIMClient.getInstance().getCurrentUserId())) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (FriendEventListener l : INSTANCE.friendEventListeners) l.onFriendAdd(null, friendId, friendName, "", System.currentTimeMillis());
        });
    }

    public void addFriendEventListener(FriendEventListener listener) {
        friendEventListeners.add(listener);
    }

    public void removeFriendEventListener(FriendEventListener listener) {
        friendEventListeners.remove(listener);
    }

    public void addAsyncOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.addOnReceiveMessageListener(listener);
    }

    public void removeAsyncOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.removeOnReceiveMessageListener(listener);
    }
}
