/*
 * A room message for a host change. On top of RoomMsg, it holds the new host's user info, the
 * previous host's id and the new stream id, each with a plain getter and setter.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.net.websocket.chat.RoomMsg;

/**
 * websocket text(room message) push
 */
public class RoomHostSwitchMsg extends RoomMsg {

    private SimpleUserInfo host; // 新房主信息
    /**
     * Stays 0 if it is never set.
     */
    private int oldHostId; // 上一个房主 id
    private String streamId; // 新 streamId

    public SimpleUserInfo getHost() {
        return host;
    }

    public int getOldHostId() {
        return oldHostId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setHost(SimpleUserInfo host) {
        this.host = host;
    }

    public void setOldHostId(int oldHostId) {
        this.oldHostId = oldHostId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
