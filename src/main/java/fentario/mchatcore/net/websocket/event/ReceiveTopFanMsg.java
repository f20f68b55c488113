/*
 * Final-field wrapper giving one TopFanMsg a distinct event type.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.TopFanMsg;

public class ReceiveTopFanMsg {
    public final TopFanMsg msg;

    public ReceiveTopFanMsg(TopFanMsg msg) {
        this.msg = msg;
    }
}
