package com.obreren.rtc.core.callback;

import com.obreren.rtc.core.entity.RTCUserInfo;

import java.util.List;

/**
 * 房间对外暴露的状态更改事件
 */
public interface RoomEventCallback {

    /**
     * 房间状态更新
     *
     * @param roomId    房间ID
     * @param reason    房间状态改变原因
     * @param errorCode 错误码
     */
    void onRoomStateChanged(String roomId, int reason, int errorCode);

    /**
     * 房间用户信息更新-用户进出房间时会调用
     *
     * @param roomId  房间ID
     * @param isIn    用户是进入，还是出去
     * @param userMap 用户信息
     */
    void onRoomUserUpdate(String roomId, boolean isIn, List<RTCUserInfo> userMap);

    /**
     * 房间在线人数更新回调
     *
     * @param roomId    房间ID
     * @param onlineNum 在线人数
     */
    void onRoomOnlineUserCountUpdate(String roomId, int onlineNum);


    /**
     * 自己的推流状态更新
     *
     * @param streamId  流ID
     * @param reason    变更原因
     * @param errorCode 错误码
     */
    void onPublisherStateUpdate(String streamId, int reason, int errorCode);

    /**
     * 自己的拉流状态更新
     *
     * @param streamId  流ID
     * @param reason    变更原因
     * @param errorCode 错误码
     */
    void onPlayerStateUpdate(String streamId, int reason, int errorCode);
}
