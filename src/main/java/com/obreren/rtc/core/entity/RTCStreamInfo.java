/*
 * Holds one stream's mutable state as public fields: stream id, publish and play states, owning
 * user, camera, microphone and speaker states, sound level, position and lock flag. Equality and
 * hashing cover every field except the publish and play states, and compare the user through
 * RTCUserInfo.equals by way of isUserContentSame.
 */
package com.obreren.rtc.core.entity;

import androidx.annotation.Nullable;

import com.obreren.rtc.core.def.DeviceState;
import com.obreren.rtc.core.def.StreamPlayState;
import com.obreren.rtc.core.def.StreamPublishState;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 推流单元，该单元包括对应的用户信息，与用户相关的设置列表
 */
public class RTCStreamInfo {
    public RTCStreamInfo() {
    }

    /**
     * Leaves every other field at its default, so a new instance starts unpublished and unplayed,
     * with all three devices OPEN and position -1.
     */
    public RTCStreamInfo(@NotNull String streamId, RTCUserInfo user) {
        this.streamId = streamId;
        this.user = user;
    }

    public String streamId;

    /**
     * 推流状态
     */
    @StreamPublishState
    public int streamPublishState = StreamPublishState.NO_PUBLISH;

    /**
     * 拉流状态
     */
    @StreamPlayState
    public int streamPlayState = StreamPlayState.NO_PLAY;

    /**
     * 用户信息
     */
    public RTCUserInfo user;

    /**
     * 摄像头状态
     */
    @DeviceState
    public int cameraState = DeviceState.OPEN;

    /**
     * 麦克风状态
     */
    @DeviceState
    public int micState = DeviceState.OPEN;

    /**
     * 扬声器状态
     */
    @DeviceState
    public int speakerState = DeviceState.OPEN;

    /**
     * 声浪
     */
    public float soundLevel = 0;

    /**
     * 用来标记当前用户在房间中的位置, -1表示没在房间中
     */
    public int position = -1;

    /**
     * 是否锁定
     */
    public boolean isLock = false;

    /**
     * Two infos that differ only in streamPublishState or streamPlayState compare equal;
     * soundLevel is compared with ==, and a null or non-RTCStreamInfo argument yields false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof RTCStreamInfo) {
            RTCStreamInfo info = (RTCStreamInfo) obj;
            return Objects.equals(info.streamId, this.streamId) && this.isUserContentSame(info.user)
                    && info.cameraState == this.cameraState && info.micState == this.micState
                    && info.speakerState == this.speakerState && info.soundLevel == this.soundLevel
                    && info.position == this.position && info.isLock == this.isLock;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Sums the fields that equals compares; for a default-constructed instance, streamId,
        // user, the device states, soundLevel and isLock each add 0 and position -1 adds -31,
        // giving -31.
        return Objects.hashCode(streamId) + cameraState * 31 + micState * 31 + speakerState * 31 +
                Float.floatToIntBits(soundLevel) + position * 31 + (isLock ? 1 : 0) + Objects.hashCode(user);
    }

    /**
     * Null-aware user comparison: both null is a match, exactly one null is not.
     */
    public boolean isUserContentSame(RTCUserInfo user2) {
        if (user2 == null && this.user == null) {
            return true;
        }

        if (user2 == null || this.user == null) {
            return false;
        }

        return user2.equals(this.user);
    }
}
