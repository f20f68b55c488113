/*
 * Immutable wrapper giving an EnterRoomMsg its own event type, set only in the constructor.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.EnterRoomMsg;

public class ReceiveEnterRoomMsg {
    public final EnterRoomMsg msg;

    public ReceiveEnterRoomMsg(EnterRoomMsg msg) {
        this.msg = msg;
    }
}
