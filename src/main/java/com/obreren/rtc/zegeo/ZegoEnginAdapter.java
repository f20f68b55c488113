/*
 * Connects the EnginAdapter base to the ZegoExpressEngine singleton: every override calls the base
 * method first, then forwards to ZegoExpressEngine.getEngine(). createEngine registers an event
 * handler that turns Zego callbacks into the base class's update methods, passing enum states as
 * their value() integers and Zego streams and users as RTCStreamInfo and RTCUserInfo. init must
 * run before the first createEngine, because the app id and sign are read only when the engine is
 * built. The remaining engine calls dereference getEngine() without a null check, so they need an
 * engine created by createEngine and not yet destroyed.
 */
package com.obreren.rtc.zegeo;

import android.app.Application;

import androidx.annotation.NonNull;

import com.obreren.rtc.core.EnginAdapter;
import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.obreren.rtc.core.entity.RTCUserInfo;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * zego的适配类，也是用来处理zego的发送和接收到的各种消息的
 */
public class ZegoEnginAdapter extends EnginAdapter {

    /**
     * App id handed to the engine profile; stays 0 unless init parses a non-blank appId.
     */
    private long mAppId = 0L;
    /**
     * App sign handed to the engine profile; init overwrites it only together with a successfully
     * parsed app id.
     */
    private String app_sign = "YOUR_APP_SIGN";

    /**
     * Reports whether the Zego engine singleton currently exists, independent of this adapter's
     * own fields.
     */
    @Override
    protected boolean checkEnginCreate() {
        return ZegoExpressEngine.getEngine() != null;
    }

    /**
     * Builds the engine only when none exists; otherwise it just applies the new scenario, so the
     * existing handler, app id and sign stay in place and later init values have no effect until
     * the engine is destroyed and created again.
     */
    @Override
    public void createEngine(int scenario) {
        super.createEngine(scenario);

        if (ZegoExpressEngine.getEngine() == null) {
            ZegoEngineProfile profile = new ZegoEngineProfile();
            profile.appID = mAppId;
            profile.appSign = app_sign;
            profile.application = mApplication;
            profile.scenario = ZegoScenario.getZegoScenario(scenario);
            // Each handler override calls the default implementation, then forwards to the
            // matching base-class update method.
            ZegoExpressEngine.createEngine(profile, new IZegoEventHandler() {
                @Override
                public void onCapturedSoundLevelInfoUpdate(ZegoSoundLevelInfo soundLevelInfo) {
                    super.onCapturedSoundLevelInfoUpdate(soundLevelInfo);
                    updateCapturedSoundLevelInfo(soundLevelInfo);
                }

                @Override
                public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
                    super.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
                    // state.value() passes Zego's own integer code; no translation to this
                    // module's state constants happens here.
                    updatePlayerState(streamID, state.value(), errorCode);
                }

                @Override
                public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
                    super.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
                    updatePublisherState(streamID, state.value(), errorCode);
                }

                @Override
                public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state) {
                    super.onRemoteCameraStateUpdate(streamID, state);
                    updateRemoteCameraState(streamID, state.value());
                }

                @Override
                public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
                    super.onRemoteMicStateUpdate(streamID, state);
                    updateRemoteMicState(streamID, state.value());
                }

                @Override
                public void onRemoteSoundLevelInfoUpdate(HashMap<String, ZegoSoundLevelInfo> soundLevelInfos) {
                    super.onRemoteSoundLevelInfoUpdate(soundLevelInfos);
                    updateRemoteSoundLevelInfo(soundLevelInfos);
                }

                @Override
                public void onRemoteSpeakerStateUpdate(String streamID, ZegoRemoteDeviceState state) {
                    super.onRemoteSpeakerStateUpdate(streamID, state);
                    updateRemoteSpeakerState(streamID, state.value());
                }

                @Override
                public void onRoomOnlineUserCountUpdate(String roomID, int count) {
                    super.onRoomOnlineUserCountUpdate(roomID, count);
                    updateRoomOnlineUserCount(roomID, count);
                }

                @Override
                public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
                    super.onRoomStateChanged(roomID, reason, errorCode, extendedData);
                    // Only the room-state callback forwards extendedData to the base class.
                    updateRoomState(roomID, reason.value(), errorCode, extendedData);
                }

                @Override
                public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                    super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
                    List<RTCStreamInfo> streamInfos = new ArrayList<>();
                    streamList.forEach(info -> {
                        // userName becomes the nickname; avatar stays null and gender 0.
                        RTCUserInfo userInfo = new RTCUserInfo(info.user.userID, info.user.userName);
                        streamInfos.add(new RTCStreamInfo(info.streamID, userInfo));
                        // Any update type other than ADD is treated as removal and stops playback;
                        // these calls go through this class's overrides, so the base methods run
                        // as well.
                        if (updateType == ZegoUpdateType.ADD) {
                            startPlayingStream(info.streamID);
                        } else {
                            stopPlayingStream(info.streamID);
                        }
                    });
                    updateRoomStreamList(roomID, updateType == ZegoUpdateType.ADD, streamInfos);
                }

                @Override
                public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
                    super.onRoomUserUpdate(roomID, updateType, userList);
                    List<RTCUserInfo> list = new ArrayList<>();
                    userList.forEach(info -> list.add(new RTCUserInfo(info.userID, info.userName)));
                    // Reports users the same way as streams, with isIn true only for ADD, but
                    // starts or stops no playback.
                    updateRoomUserList(roomID, updateType == ZegoUpdateType.ADD, list);
                }
            });

            // 默认开启回声抑制，噪音抑制，瞬态抑制
            ZegoExpressEngine.getEngine().enableAEC(true);
            ZegoExpressEngine.getEngine().enableANS(true);
            ZegoExpressEngine.getEngine().enableTransientANS(true);
        } else {
            // Existing engine: only the room scenario changes, and the audio processing flags are
            // not applied again.
            ZegoExpressEngine.getEngine().setRoomScenario(ZegoScenario.getZegoScenario(scenario));
        }
    }

    @Override
    public void destroyEngine() {
        super.destroyEngine();
        // clearRoomCache is passed as the completion callback, so the room cache is cleared when
        // the engine reports that destruction finished.
        ZegoExpressEngine.destroyEngine(this::clearRoomCache);
    }

    @Override
    public void enableCamera(boolean enable) {
        super.enableCamera(enable);
        ZegoExpressEngine.getEngine().enableCamera(enable);
    }

    /**
     * Runs the base init first. A null or blank appId keeps the current values. A non-numeric one
     * such as "abc" throws NumberFormatException inside the try, which is caught and leaves both
     * fields unchanged, while "12345" sets mAppId to 12345. The app_sign parameter shadows the
     * field, hence this.app_sign.
     */
    @Override
    public void init(Application application, String appId, String app_sign, boolean isDebug) {
        super.init(application, appId, app_sign, isDebug);
        if (appId != null && !appId.isBlank()) {
            try {
                this.mAppId = Long.parseLong(appId);
                this.app_sign = app_sign;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isAudioRouteToSpeaker() {
        // Returns the base class's value without querying the engine, unlike the two mute getters
        // below.
        return super.isAudioRouteToSpeaker();
    }

    @Override
    public boolean isMuteMicrophone() {
        // Reads the mute flag from the engine, not from base-class state.
        return ZegoExpressEngine.getEngine().isMicrophoneMuted();
    }

    @Override
    public boolean isMuteSpeaker() {
        return ZegoExpressEngine.getEngine().isSpeakerMuted();
    }

    @Override
    public void loginRoom(int scenario, @NonNull String roomId, @NonNull RTCUserInfo userInfo) {
        super.loginRoom(scenario, roomId, userInfo);
        // Applies the scenario before joining the room; only userId and nickname reach the
        // ZegoUser.
        ZegoExpressEngine.getEngine().setRoomScenario(ZegoScenario.getZegoScenario(scenario));
        ZegoExpressEngine.getEngine().loginRoom(roomId, new ZegoUser(userInfo.userId, userInfo.nickname));
    }

    @Override
    public void logoutRoom() {
        super.logoutRoom();
        ZegoExpressEngine.getEngine().logoutRoom();
    }

    @Override
    public void muteMicrophone(boolean mute) {
        super.muteMicrophone(mute);
        ZegoExpressEngine.getEngine().muteMicrophone(mute);
    }

    @Override
    public void mutePublishStreamAudio(boolean mute) {
        super.mutePublishStreamAudio(mute);
        ZegoExpressEngine.getEngine().mutePublishStreamAudio(mute);
    }

    @Override
    public void muteSpeaker(boolean mute) {
        super.muteSpeaker(mute);
        ZegoExpressEngine.getEngine().muteSpeaker(mute);
    }

    @Override
    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
        super.setAudioRouteToSpeaker(defaultToSpeaker);
        ZegoExpressEngine.getEngine().setAudioRouteToSpeaker(defaultToSpeaker);
    }

    @Override
    public void startPlayingStream(String streamId) {
        super.startPlayingStream(streamId);
        ZegoExpressEngine.getEngine().startPlayingStream(streamId);
    }

    @Override
    public void startPublishingStream(String streamId) {
        super.startPublishingStream(streamId);
        ZegoExpressEngine.getEngine().startPublishingStream(streamId);
    }

    @Override
    public void startSoundLevelMonitor() {
        super.startSoundLevelMonitor();
        // 1000 is the reporting interval in milliseconds; results come back through the captured
        // and remote sound-level handlers registered in createEngine.
        ZegoExpressEngine.getEngine().startSoundLevelMonitor(1000);
    }

    @Override
    public void stopPlayingStream(String streamId) {
        super.stopPlayingStream(streamId);
        ZegoExpressEngine.getEngine().stopPlayingStream(streamId);
    }

    @Override
    public void stopPublishingStream() {
        super.stopPublishingStream();
        ZegoExpressEngine.getEngine().stopPublishingStream();
    }

    @Override
    public void stopSoundLevelMonitor() {
        super.stopSoundLevelMonitor();
        ZegoExpressEngine.getEngine().stopSoundLevelMonitor();
    }

    @Override
    public void switchRoom(int scenario, @NonNull String roomId) {
        super.switchRoom(scenario, roomId);
        // Passes mRoomId, as it stands after super.switchRoom returns, as the room to leave; if it
        // is null or empty no engine call is made, and the scenario argument goes only to the base
        // method.
        if (mRoomId != null && !mRoomId.isEmpty()) {
            ZegoExpressEngine.getEngine().switchRoom(mRoomId, roomId);
        }
    }

    @Override
    public void useFrontCamera(boolean enable) {
        super.useFrontCamera(enable);
        ZegoExpressEngine.getEngine().useFrontCamera(enable);
    }
}
