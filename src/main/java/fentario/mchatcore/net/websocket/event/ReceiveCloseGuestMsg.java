/*
 * Wraps a CloseGuestMsg in a private final field that is read through a getter, unlike the sibling
 * events, which use public fields.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.CloseGuestMsg;

public class ReceiveCloseGuestMsg {
    private final CloseGuestMsg closeGuestMsg;

    public ReceiveCloseGuestMsg(CloseGuestMsg msg) {
        this.closeGuestMsg = msg;
    }

    public CloseGuestMsg getCloseGuestMsg() {
        return closeGuestMsg;
    }
}
