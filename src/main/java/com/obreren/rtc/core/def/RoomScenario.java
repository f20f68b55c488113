package com.obreren.rtc.core.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间连接场景定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RoomScenario {
    /**
     * 标准视频通话。
     */
    int STANDARD_VIDEO_CALL = 4;
    /**
     * 高质量视频通话。
     */
    int HIGH_QUALITY_VIDEO_CALL = 5;
    /**
     * 标准聊天室。
     */
    int STANDARD_CHATROOM = 6;
    /**
     * 高质量聊天室。
     */
    int HIGH_QUALITY_CHATROOM = 7;
    /**
     * 直播。
     */
    int BROADCAST = 8;
    /**
     * K 歌
     */
    int KARAOKE = 9;
    /**
     * 标准语音通话
     */
    int STANDARD_AUDIO_CALL = 10;
    /**
     * 默认
     */
    int DEFAULT = 3;
}
