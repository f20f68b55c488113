/*
 * Wraps one GuestCountMsg in a final public field that is set at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.GuestCountMsg;

public class ReceiveGuestCountMsg {
    public final GuestCountMsg msg;

    public ReceiveGuestCountMsg(GuestCountMsg msg) {
        this.msg = msg;
    }
}
