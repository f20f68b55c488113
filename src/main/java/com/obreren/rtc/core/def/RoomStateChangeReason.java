package com.obreren.rtc.core.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间状态变化原因
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RoomStateChangeReason {
    /**
     * 正在登录房间。
     */
    int LOGGING = 0;
    /**
     * 成功登录房间。
     */
    int LOGINED = 1;

    /**
     * 登录房间失败。
     */
    int LOGIN_FAILED = 2;

    /**
     * 正在重连房间。
     */
    int RECONNECTING = 3;

    /**
     * 重连房间成功。
     */
    int RECONNECTED = 4;

    /**
     * 重连房间失败。
     */
    int RECONNECT_FAILED = 5;

    /**
     * 被踢出房间。
     */
    int KICK_OUT = 6;

    /**
     * 退出房间。
     */
    int LOGOUT = 7;

    /**
     * 退出房间失败。
     */
    int LOGOUT_FAILED = 8;
}
