/*
 * Abstract base for a real-time audio/video engine adapter that keeps the room id, the scenario, a
 * concurrent map from stream id to RTCStreamInfo, the local publish info and local device flags.
 * Its public control methods log when debug is on and record flags, and subclasses can override
 * them. The protected update methods change the stream map and publish info, then pass events to
 * the two callbacks installed through setRoomEventCallback and setRoomPublisherChangedCallback.
 * loginRoom has to run before publisher updates can record anything, because it creates the
 * publish info, and clearRoomCache resets the room state again.
 */
package com.obreren.rtc.core;

import android.app.Application;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.obreren.rtc.core.callback.RoomEventCallback;
import com.obreren.rtc.core.callback.RoomPublisherChangedCallback;
import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.obreren.rtc.core.entity.RTCUserInfo;

import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class EnginAdapter {
    protected Application mApplication;
    protected boolean isDebug = false;
    protected String mRoomId = "";
    /**
     * Replaced by createEngine and switchRoom; loginRoom takes its own scenario argument rather
     * than reading this field.
     */
    protected int mRoomScenario = 6;
    /**
     * Keyed by stream id; the map object itself is handed to onRoomPublisherChange, so receivers
     * see the live map rather than a snapshot.
     */
    protected Map<String, RTCStreamInfo> mRoomStreamMap = new ConcurrentHashMap<>();
    /**
     * Uses the runtime class name, so log lines carry the concrete subclass's name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Created by loginRoom, filled with stream id and state by updatePublisherState, and set back
     * to null by clearRoomCache.
     */
    private RTCStreamInfo mPublishStreamInfo;
    //用户状态
    private boolean isEnableCamera = false;
    private boolean isUseFrontCamera = false;
    private boolean isMuteMicrophone = false;
    private boolean isMuteSpeaker = false;
    private boolean isAudioRouteToSpeaker = false;
    private RoomEventCallback mRoomEventCallback;
    private RoomPublisherChangedCallback mRoomPublisherChangedCallback;

    protected abstract boolean checkEnginCreate();

    /*
     * 清除缓存
     * */
    public void clearRoomCache() {
        // The resets go through the overridable setters, so a subclass's engine calls for speaker,
        // microphone, camera and audio route also run.
        if (isDebug) {
            Log.d(TAG, "clearRoomCache");
        }
        mRoomId = "";
        mRoomStreamMap.clear();
        muteSpeaker(false);
        muteMicrophone(false);
        enableCamera(false);
        // After a reset the route flag is true, unlike the field's initial false.
        setAudioRouteToSpeaker(true);
        // Cleared last, so isPublishing returns false from here on.
        mPublishStreamInfo = null;
    }

    /**
     * 初始化
     */
    public void createEngine(int roomScenario) {
        if (isDebug) {
            Log.d(TAG, "createEngine - RoomScenario=" + roomScenario);
        }
        // Only records the scenario; nothing else is created at this level.
        mRoomScenario = roomScenario;
    }

    /**
     * 销毁引擎
     */
    public void destroyEngine() {
        if (isDebug) {
            Log.d(TAG, "destroyEngine");
        }
    }

    /*
     * 开启或者关闭摄像头
     * */
    public void enableCamera(boolean enable) {
        if (isDebug) {
            Log.d(TAG, "enableCamera - isEnable=" + enable);
        }
        isEnableCamera = enable;
    }

    public RTCStreamInfo getPublishStreamInfo() {
        return mPublishStreamInfo;
    }

    /**
     * @return 获取当前流列表 一般用于展示
     */
    public Map<String, RTCStreamInfo> getRoomStreamMap() {
        return mRoomStreamMap;
    }

    public void init(Application application, String appId, String appSign, boolean isDebug) {
        // This checks the argument, not the field, so init logs even while the field is still
        // false.
        if (isDebug) {
            Log.d(TAG, "init - appId=" + appId);
        }
        mApplication = application;
        this.isDebug = isDebug;

    }

    public boolean isAudioRouteToSpeaker() {
        return isAudioRouteToSpeaker;
    }

    public boolean isEnableCamera() {
        return isEnableCamera;
    }

    public boolean isMuteMicrophone() {
        return isMuteMicrophone;
    }

    public boolean isMuteSpeaker() {
        return isMuteSpeaker;
    }

    /**
     * @return 是否正在推流
     */
    public boolean isPublishing() {
        // For example, after updatePublisherState("s1", 2, 0) this is true, and after
        // updatePublisherState("s1", 0, 0) it is false again.
        return mPublishStreamInfo != null && mPublishStreamInfo.streamPublishState != 0;
    }

    public boolean isUseFrontCamera() {
        return isUseFrontCamera;
    }


    public void loginRoom(int scenario, @NotNull String roomId, @NotNull RTCUserInfo userInfo) {
        if (isDebug) {
            Log.d(TAG, "loginRoom - roomId=" + roomId + " userId=" + userInfo.userId);
        }
        // Scenario 10 also starts sound level monitoring; the scenario is not stored in
        // mRoomScenario here.
        if (scenario == 10) {
            startSoundLevelMonitor();
        }
        // Each login replaces the publish info, dropping any earlier stream id and state; the room
        // stream map is left as it is.
        mPublishStreamInfo = new RTCStreamInfo();
        mPublishStreamInfo.user = userInfo;

    }

    public void logoutRoom() {
        if (isDebug) {
            Log.d(TAG, "logoutRoom - ");
        }
        // Only resets local state through clearRoomCache; leaving the engine room is left to
        // subclass overrides.
        clearRoomCache();
    }

    /*
     * 静音麦克风
     * */
    public void muteMicrophone(boolean isMute) {
        if (isDebug) {
            Log.d(TAG, "muteMicrophone - isMute=" + isMute);
        }
        isMuteMicrophone = isMute;

    }

    /*
     * 禁音推流的音频
     * */
    public void mutePublishStreamAudio(boolean isMute) {
        if (isDebug) {
            Log.d(TAG, "mutePublishStreamAudio - isMute：" + isMute);
        }
    }

    /*
     * 禁音推流的视频
     * */
    public void mutePublishStreamVideo() {
        if (isDebug) {
            Log.d(TAG, "mutePublishStreamVideo");
        }
    }

    /*
     * 禁音speaker
     * */
    public void muteSpeaker(boolean isMute) {
        if (isDebug) {
            Log.d(TAG, "muteSpeaker - isMute=" + isMute);
        }
        isMuteSpeaker = isMute;

    }

    /*
     * 是否默认路由扬声器
     * */
    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
        if (isDebug) {
            Log.d(TAG, "setAudioRouteToSpeaker - defaultToSpeaker=" + defaultToSpeaker);
        }
        isAudioRouteToSpeaker = defaultToSpeaker;
    }

    public void setDebugModel(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setRoomEventCallback(RoomEventCallback callback) {
        mRoomEventCallback = callback;
    }

    public void setRoomPublisherChangedCallback(RoomPublisherChangedCallback callback) {
        mRoomPublisherChangedCallback = callback;
    }

    /*
     * 开始拉流
     * */
    public void startPlayingStream(String streamId) {
        if (isDebug) {
            Log.d(TAG, "startPlayingStream - streamId=" + streamId);
        }
    }

    /*
     * 开始预览
     * */
    public void startPreview(TextureView currTexture) {
        if (isDebug) {
            Log.d(TAG, "startPreview");
        }
    }

    /*
     * 开始推流
     * */
    public void startPublishingStream(String streamId) {
        if (isDebug) {
            Log.d(TAG, "startPublishingStream - streamId=" + streamId);
        }
    }

    public void startSoundLevelMonitor() {
        if (isDebug) {
            Log.d(TAG, "startSoundLevelMonitor");
        }
    }

    /*
     * 停止拉流
     * */
    public void stopPlayingStream(String streamId) {

        if (isDebug) {
            Log.d(TAG, "stopPlayingStream - streamId=" + streamId);
        }
    }

    /*
     * 停止预览
     * */
    public void stopPreview() {
        if (isDebug) {
            Log.d(TAG, "stopPreview");
        }

    }

    /*
     * 停止推流
     * */
    public void stopPublishingStream() {
        if (isDebug) {
            Log.d(TAG, "stopPublishingStream");
        }
    }

    public void stopSoundLevelMonitor() {
        if (isDebug) {
            Log.d(TAG, "stopSoundLevelMonitor");
        }
    }

    /**
     * Only the scenario is recorded; mRoomId changes when updateRoomState reports state 0.
     */
    public void switchRoom(int scenario, @NotNull String roomId) {
        if (isDebug) {
            Log.d(TAG, "loginRoom - roomId=" + roomId);
        }
        mRoomScenario = scenario;
    }

    protected void updateCapturedSoundLevelInfo(ZegoSoundLevelInfo soundLevelInfo) {
        // Runs only while publishing and after the own stream was put in the map by
        // updatePublisherState with state 2. That entry is the same object as mPublishStreamInfo,
        // so the level write also shows there, and the put stores the same entry again.
        if (isPublishing() && mRoomStreamMap.containsKey(mPublishStreamInfo.streamId)) {
            RTCStreamInfo publishInfo = mRoomStreamMap.get(mPublishStreamInfo.streamId);
            if (publishInfo != null) {
                publishInfo.soundLevel = soundLevelInfo.soundLevel;
                mRoomStreamMap.put(mPublishStreamInfo.streamId, publishInfo);
                if (mRoomPublisherChangedCallback != null) {
                    mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
                }
            }
        }
    }

    /**
     * Pass-through: nothing is stored, the event goes straight to the room event callback.
     */
    protected void updatePlayerState(String streamId, int state, int code) {
        if (isDebug) {
            Log.d(TAG, "updatePlayerState - streamId=" + streamId + " StreamPlayState=" + state + " code=" + code);
        }
        if (mRoomEventCallback != null) {
            mRoomEventCallback.onPlayerStateUpdate(streamId, state, code);
        }
    }

    public void updatePlayingCanvas(String streamId, View currTexture) {
        if (isDebug) {
            Log.d(TAG, "updatePlayingCanvas- streamId=" + streamId);
        }
    }

    protected void updatePublisherState(String streamId, int state, int code) {
        if (isDebug) {
            Log.d(TAG, "updatePublisherState - streamId=" + streamId + " StreamPublishState=" + state + " code=" + code);
        }
        // The publish info is updated before listeners are called, so a listener reading
        // getPublishStreamInfo already sees the new id and state.
        if (mPublishStreamInfo != null) {
            mPublishStreamInfo.streamId = streamId;
            mPublishStreamInfo.streamPublishState = state;
        }
        if (mRoomEventCallback != null) {
            mRoomEventCallback.onPublisherStateUpdate(streamId, state, code);
        }
        // Only state 2 adds the own stream and only state 0 removes it; any other state leaves the
        // map alone and fires no publisher change.
        if (state == 2 && mPublishStreamInfo != null) {
            // This stores mPublishStreamInfo itself, so later changes to that object show through
            // the map entry; if there is no publish info, nothing is stored, since a
            // ConcurrentHashMap takes no null values.
            mRoomStreamMap.put(streamId, mPublishStreamInfo);
            if (mRoomPublisherChangedCallback != null) {
                mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
            }
        } else if (state == 0) {
            // On state 0 listeners are told only if the stream was actually in the map, so a
            // repeated stop fires no second notification.
            RTCStreamInfo info = mRoomStreamMap.remove(streamId);
            if (info != null) {
                if (mRoomPublisherChangedCallback != null) {
                    mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
                }
            }
        }
    }

    protected void updateRemoteCameraState(String streamId, int state) {
        if (isDebug) {
            Log.d(TAG, "updateRemoteCameraState - streamID=" + streamId + " RemoteDeviceState=" + state);
        }
        // Camera state is applied only to streams already known from the stream list or own
        // publishing; unknown ids are ignored without a callback.
        if (mRoomStreamMap.containsKey(streamId)) {
            RTCStreamInfo streamInfo = mRoomStreamMap.get(streamId);
            if (streamInfo != null) {
                streamInfo.cameraState = state;
            }
            mRoomStreamMap.put(streamId, streamInfo);
            if (mRoomPublisherChangedCallback != null) {
                mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
            }
        }


    }

    protected void updateRemoteMicState(String streamId, int state) {
        if (isDebug) {
            Log.d(TAG, "updateRemoteMicState - streamID=" + streamId + " RemoteDeviceState=" + state);
        }
        // Like the camera update, but the write and the callback both happen only when the stored
        // entry is non-null.
        if (mRoomStreamMap.containsKey(streamId)) {
            RTCStreamInfo streamInfo = mRoomStreamMap.get(streamId);
            if (streamInfo != null) {
                streamInfo.micState = state;
                mRoomStreamMap.put(streamId, streamInfo);
                if (mRoomPublisherChangedCallback != null) {
                    mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
                }
            }

        }
    }

    protected void updateRemoteSoundLevelInfo(HashMap<String, ZegoSoundLevelInfo> soundLevelInfo) {
        // Copies each incoming level onto the matching known stream; ids not in the room map are
        // skipped.
        soundLevelInfo.keySet().forEach(s -> {
            if (mRoomStreamMap.containsKey(s)) {
                ZegoSoundLevelInfo levelInfo = soundLevelInfo.get(s);
                RTCStreamInfo info = mRoomStreamMap.get(s);
                if (levelInfo != null && info != null) {
                    info.soundLevel = levelInfo.soundLevel;
                    mRoomStreamMap.put(s, info);
                }
            }
        });
        // Fires once per call after the loop, even when no id matched or the input was empty.
        if (mRoomPublisherChangedCallback != null) {
            mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
        }
    }

    protected void updateRemoteSpeakerState(String streamId, int state) {
        if (isDebug) {
            Log.d(TAG, "updateRemoteSpeakerState - streamID=" + streamId + " RemoteDeviceState=" + state);
        }
    }

    protected void updateRoomOnlineUserCount(String roomId, int count) {
        // Counts are forwarded only for the current room; mRoomId stays empty until
        // updateRoomState reports state 0, so earlier counts are dropped.
        if (Objects.equals(roomId, mRoomId) && mRoomEventCallback != null) {
            mRoomEventCallback.onRoomOnlineUserCountUpdate(roomId, count);
        }
    }

    protected void updateRoomState(String roomId, int state, int code, JSONObject data) {
        if (isDebug) {
            Log.d(TAG, "updateRoomState - roomId=" + roomId + " - reason=" + state + " - code:" + code + " - data" + data.toString());
        }
        // State 0 records the room id, and states 5 and 6 clear the whole room cache before
        // listeners hear of it; every state is still forwarded below.
        switch (state) {
            case 0:
                mRoomId = roomId;
                break;
            case 5:
            case 6:
                clearRoomCache();
                break;

        }

        if (mRoomEventCallback != null) {
            mRoomEventCallback.onRoomStateChanged(roomId, state, code);
        }
    }

    protected void updateRoomStreamList(String roomId, boolean isAdd, List<RTCStreamInfo> streamList) {
        if (isDebug) {
            Log.d(TAG, "updateRoomStreamList - roomId=" + roomId + " isAdd=" + isAdd);
        }
        // Added streams get publish state 2 and are stored by stream id, replacing any entry with
        // the same id, while removed streams are dropped by id.
        streamList.forEach(zegoStream -> {
            if (isAdd) {
                zegoStream.streamPublishState = 2;
                mRoomStreamMap.put(zegoStream.streamId, zegoStream);
            } else {
                mRoomStreamMap.remove(zegoStream.streamId);
            }
        });

        // Listeners are told once per call, even for an empty list.
        if (mRoomPublisherChangedCallback != null) {
            mRoomPublisherChangedCallback.onRoomPublisherChange(mRoomStreamMap);
        }
    }

    protected void updateRoomUserList(String roomId, boolean isAdd, List<RTCUserInfo> userList) {
        if (isDebug) {
            Log.d(TAG, "onRoomUserLeave - roomId=" + roomId + " isAdd=" + isAdd);
        }
        // Pass-through to the room event callback; the user list itself is not kept.
        if (mRoomEventCallback != null) {
            mRoomEventCallback.onRoomUserUpdate(roomId, isAdd, userList);
        }

    }

    /*
     * 切换前后置摄像头
     * */
    public void useFrontCamera(boolean isFront) {
        if (isDebug) {
            Log.d(TAG, "useFrontCamera - isFront=" + isFront);
        }
        isUseFrontCamera = isFront;

    }
}
