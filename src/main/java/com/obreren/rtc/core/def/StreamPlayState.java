package com.obreren.rtc.core.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 流拉取状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StreamPlayState {
    /**
     * 未拉取
     */
    int NO_PLAY = 0;

    /**
     * 请求中
     */
    int PLAY_REQUESTING = 1;

    /**
     * 请求成功，拉流中
     */
    int PLAYING = 2;
}
