/*
 * Lets a listener receive a map of RTCStreamInfo entries keyed by string.
 */
package com.obreren.rtc.core.callback;

import com.obreren.rtc.core.entity.RTCStreamInfo;

import java.util.Map;

/**
 * 用来通知外部拉流数据更新
 */
public interface RoomPublisherChangedCallback {
    void onRoomPublisherChange(Map<String, RTCStreamInfo> map);
}
