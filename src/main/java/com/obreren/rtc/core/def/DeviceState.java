package com.obreren.rtc.core.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备运行状态定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceState {
    /**
     * 通用错误
     */
    int GENERIC_ERROR = 1;

    /**
     * 无效ID
     */
    int INVALID_ID = 2;

    /**
     * 没有授权
     */
    int NO_AUTHORIZATION = 3;

    /**
     * 零FPS
     */
    int ZERO_FPS = 4;

    /**
     * 被其他应用程序占用
     */
    int IN_USE_BY_OTHER = 5;

    /**
     * 设备已拔出
     */
    int UNPLUGGED = 6;

    /**
     * 请求重启
     */
    int REBOOT_REQUIRED = 7;

    /**
     * 系统媒体服务丢失
     */
    int SYSTEM_MEDIA_SERVICES_LOST = 8;

    /**
     * 禁用状态
     */
    int DISABLE = 9;

    /**
     * 静音
     */
    int MUTE = 10;

    /**
     * 中断
     */
    int INTERRUPTION = 11;

    /**
     * 应用在后台导致中断
     */
    int IN_BACKGROUND = 12;

    /**
     * 对多个前台应用中断
     */
    int MULTI_FOREGROUND_APP = 13;

    /**
     * 系统压力导致中断
     */
    int BY_SYSTEM_PRESSURE = 14;

    /**
     * 当前设备不支持
     */
    int NOT_SUPPORT = 15;

    /**
     * 开启
     */
    int OPEN = 0;
}
