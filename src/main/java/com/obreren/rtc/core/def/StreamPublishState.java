package com.obreren.rtc.core.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 流推流状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StreamPublishState {

    /**
     * 未推流
     */
    int NO_PUBLISH = 0;

    /**
     * 请求中
     */
    int PUBLISH_REQUESTING = 1;

    /**
     * 请求成功，推流中
     */
    int PUBLISHING = 2;

}
