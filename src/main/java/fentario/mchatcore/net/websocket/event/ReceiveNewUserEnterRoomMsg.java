/*
 * Wraps one NewUserEnterRoomMsg in a final public field that is assigned only in the constructor.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.NewUserEnterRoomMsg;

public class ReceiveNewUserEnterRoomMsg {
    public final NewUserEnterRoomMsg msg;

    public ReceiveNewUserEnterRoomMsg(NewUserEnterRoomMsg msg) {
        this.msg = msg;
    }
}
