/*
 * Final-field wrapper giving one TextMsg a distinct event type.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.TextMsg;

public class ReceiveTextMsg {
    public final TextMsg msg;

    public ReceiveTextMsg(TextMsg msg) {
        this.msg = msg;
    }
}
