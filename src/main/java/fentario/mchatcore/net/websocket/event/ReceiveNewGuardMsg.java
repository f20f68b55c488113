/*
 * Immutable wrapper giving a GuardianMsg its own event type, fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.GuardianMsg;

public class ReceiveNewGuardMsg {
    public final GuardianMsg msg;

    public ReceiveNewGuardMsg(GuardianMsg msg) {
        this.msg = msg;
    }
}
