/*
 * Wraps any RoomMsg, but unlike the sibling events its field is not final.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class RoomMsgNetworkEvent {
    public RoomMsg msg;

    public RoomMsgNetworkEvent(RoomMsg msg) {
        this.msg = msg;
    }
}
