// Stand-in for Zego Express's ZegoExpressEngine, not the real SDK: keeps room, user and stream state and fires the events; no media.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

/**
 * Rooms are kept for the whole process (the stand-in's server side): who is in each room and which
 * streams are published there. Events fire on the calling thread; sound levels are 0.
 */
public final class ZegoExpressEngine {
    private static final int ERROR_NOT_LOGGED_IN = 1000002;
    private static final int ERROR_STREAM_ID_INVALID = 1003001;
    private static final Map<String, Map<String, ZegoUser>> roomUsers = new HashMap<>();
    private static final Map<String, Map<String, ZegoStream>> roomStreams = new HashMap<>();
    private static ZegoExpressEngine engine;

    private final IZegoEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> playing = new LinkedHashSet<>();
    private ZegoScenario scenario;
    private String roomId;
    private ZegoUser user;
    private String publishStreamId;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private Runnable soundLevelTask;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.scenario = profile.scenario;
        this.handler = handler;
    }

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        if (engine == null) engine = new ZegoExpressEngine(profile, handler);
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.stopSoundLevelMonitor();
            engine.logoutRoom();
            engine = null;
        }
        if (callback != null) callback.onDestroyCompletion();
    }

    /**
     * These audio and camera switches are ignored here; no media is captured or played.
     */
    public void enableAEC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void enableTransientANS(boolean enable) {
    }

    public void enableCamera(boolean enable) {
    }

    public void useFrontCamera(boolean enable) {
    }

    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
    }

    public void mutePublishStreamAudio(boolean mute) {
    }

    public void setRoomScenario(ZegoScenario scenario) {
        this.scenario = scenario;
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void muteSpeaker(boolean mute) {
        speakerMuted = mute;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    /** Leaves the current room first; reports the users and streams already in the new room. */
    public void loginRoom(String roomID, ZegoUser user) {
        if (roomId != null) logoutRoom();
        roomId = roomID;
        this.user = user;
        handler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINING, 0, new JSONObject());
        Map<String, ZegoUser> users = roomUsers.computeIfAbsent(roomID, k -> new LinkedHashMap<>());
        ArrayList<ZegoUser> others = new ArrayList<>(users.values());
        users.put(user.userID, user);
        handler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0, new JSONObject());
        // Always reported here; the real SDK sends user updates only when the room config enables
        // user status notification.
        if (!others.isEmpty()) handler.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, others);
        Map<String, ZegoStream> streams = roomStreams.get(roomID);
        if (streams != null && !streams.isEmpty()) {
            handler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, new ArrayList<>(streams.values()), new JSONObject());
        }
        handler.onRoomOnlineUserCountUpdate(roomID, users.size());
    }

    public void logoutRoom() {
        if (roomId == null) return;
        stopPublishingStream();
        playing.clear();
        Map<String, ZegoUser> users = roomUsers.get(roomId);
        if (users != null) users.remove(user.userID);
        String left = roomId;
        roomId = null;
        handler.onRoomStateChanged(left, ZegoRoomStateChangedReason.LOGOUT, 0, new JSONObject());
    }

    public void switchRoom(String fromRoomID, String toRoomID) {
        ZegoUser current = user;
        logoutRoom();
        loginRoom(toRoomID, current);
    }

    public void startPublishingStream(String streamID) {
        if (streamID == null || streamID.isEmpty()) {
            handler.onPublisherStateUpdate("", ZegoPublisherState.NO_PUBLISH, ERROR_STREAM_ID_INVALID, new JSONObject());
            return;
        }
        if (roomId == null) {
            handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, ERROR_NOT_LOGGED_IN, new JSONObject());
            return;
        }
        publishStreamId = streamID;
        handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject());
        ZegoStream stream = new ZegoStream();
        stream.streamID = streamID;
        stream.user = user;
        roomStreams.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(streamID, stream);
        handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
    }

    public void stopPublishingStream() {
        if (publishStreamId == null) return;
        String streamID = publishStreamId;
        publishStreamId = null;
        Map<String, ZegoStream> streams = roomStreams.get(roomId);
        if (streams != null) streams.remove(streamID);
        handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject());
    }

    /** Plays once the stream is published in the room; otherwise stays requesting. */
    public void startPlayingStream(String streamID) {
        playing.add(streamID);
        handler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject());
        Map<String, ZegoStream> streams = roomId == null ? null : roomStreams.get(roomId);
        // A stream published later does not move a waiting player to PLAYING, since nothing
        // rechecks the playing set here.
        if (streams != null && streams.containsKey(streamID)) {
            handler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject());
        }
    }

    public void stopPlayingStream(String streamID) {
        if (playing.remove(streamID)) {
            handler.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject());
        }
    }

    /** Every millisecond period: the captured level and one level per played stream, all 0 (no media). */
    public void startSoundLevelMonitor(int millisecond) {
        stopSoundLevelMonitor();
        soundLevelTask = new Runnable() {
            @Override
            public void run() {
                handler.onCapturedSoundLevelInfoUpdate(new ZegoSoundLevelInfo());
                HashMap<String, ZegoSoundLevelInfo> remote = new HashMap<>();
                for (String streamID : playing) remote.put(streamID, new ZegoSoundLevelInfo());
                handler.onRemoteSoundLevelInfoUpdate(remote);
                mainHandler.postDelayed(this, millisecond);
            }
        };
        // The period is not checked here against the real SDK's 100 to 3000 ms range.
        mainHandler.postDelayed(soundLevelTask, millisecond);
    }

    public void stopSoundLevelMonitor() {
        if (soundLevelTask != null) mainHandler.removeCallbacks(soundLevelTask);
        soundLevelTask = null;
    }
}
