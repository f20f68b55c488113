/*
 * Immutable wrapper giving a SelectGuestMsg its own event type, fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.SelectGuestMsg;

public class ReceiveSelectGuestMsg {
    public final SelectGuestMsg msg;

    public ReceiveSelectGuestMsg(SelectGuestMsg msg) {
        this.msg = msg;
    }
}
