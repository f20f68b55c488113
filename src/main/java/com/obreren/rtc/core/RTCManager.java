/*
 * Process-wide singleton in front of one EnginAdapter that fans engine events out to any number of
 * listeners. initEngin builds the adapter through the factory, initialises it, installs one
 * forwarding callback of each kind and then creates the engine. Listeners can be added before or
 * after initEngin, because forwarding reads the current list each time an event arrives. getEngin
 * throws IllegalStateException until initEngin has run.
 */
package com.obreren.rtc.core;

import android.app.Application;

import com.obreren.rtc.core.callback.RoomEventCallback;
import com.obreren.rtc.core.callback.RoomPublisherChangedCallback;
import com.obreren.rtc.core.entity.RTCUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTCManager {


    /**
     * Copy-on-write lists: a listener may be added or removed while an event is being delivered on
     * another thread.
     */
    private List<RoomEventCallback> mRoomEventCallbackList = new CopyOnWriteArrayList<>();

    private List<RoomPublisherChangedCallback> mRoomPublisherChangedCallbackList = new CopyOnWriteArrayList<>();

    private EnginAdapter mEnginAdapter;

    private RTCManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and class
     * initialisation makes that creation thread-safe.
     */
    public static RTCManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private void checkAdapterInit() {
        if (mEnginAdapter == null) {
            throw new IllegalStateException("Engin not loaded.");
        }
    }

    public void addRoomEventCallback(RoomEventCallback callback) {
        // Duplicates are allowed: adding the same callback twice delivers each event to it twice,
        // and one remove call drops only one copy.
        mRoomEventCallbackList.add(callback);
    }

    public void addRoomPublisherChangedCallback(RoomPublisherChangedCallback callback) {
        mRoomPublisherChangedCallbackList.add(callback);
    }

    public EnginAdapter getEngin() {
        checkAdapterInit();
        return mEnginAdapter;
    }

    public void initEngin(EnginAdapterFactory factory, Application app, String appId, String appSign, boolean isDebug) {
        // A second call builds and installs a new adapter, after which getEngin returns only the
        // new one.
        mEnginAdapter = factory.buildAdapter();
        mEnginAdapter.init(app, appId, appSign, isDebug);
        // Each event is relayed in list order to every registered room event listener.
        mEnginAdapter.setRoomEventCallback(new RoomEventCallback() {
            @Override
            public void onPlayerStateUpdate(String streamId, int state, int errorCode) {
                mRoomEventCallbackList.forEach(callback -> {
                    callback.onPlayerStateUpdate(streamId, state, errorCode);
                });
            }

            @Override
            public void onPublisherStateUpdate(String streamId, int state, int errorCode) {
                mRoomEventCallbackList.forEach(callback -> {
                    callback.onPublisherStateUpdate(streamId, state, errorCode);
                });
            }

            @Override
            public void onRoomOnlineUserCountUpdate(String roomId, int count) {
                mRoomEventCallbackList.forEach(callback -> {
                    callback.onRoomOnlineUserCountUpdate(roomId, count);
                });
            }

            @Override
            public void onRoomStateChanged(String roomId, int reason, int errorCode) {
                mRoomEventCallbackList.forEach(callback -> {

                    callback.onRoomStateChanged(roomId, reason, errorCode);
                });
            }

            @Override
            public void onRoomUserUpdate(String roomId, boolean isAdd, List<RTCUserInfo> userList) {
                mRoomEventCallbackList.forEach(callback -> {
                    callback.onRoomUserUpdate(roomId, isAdd, userList);
                });
            }
        });
        // Relays the adapter's stream map unchanged to every registered publisher change listener.
        mEnginAdapter.setRoomPublisherChangedCallback(streamInfoMap -> {
            mRoomPublisherChangedCallbackList.forEach(callback -> {
                callback.onRoomPublisherChange(streamInfoMap);
            });
        });
        // Called last, so the adapter is already initialised and both forwarders are in place when
        // the engine is created with scenario 10.
        mEnginAdapter.createEngine(10);
    }


    public void removeRoomEventCallback(RoomEventCallback callback) {
        mRoomEventCallbackList.remove(callback);
    }

    public void removeRoomPublisherChangedCallback(RoomPublisherChangedCallback callback) {
        mRoomPublisherChangedCallbackList.remove(callback);
    }

    private static class SingletonHelper {
        private static final RTCManager INSTANCE = new RTCManager();
    }


}
