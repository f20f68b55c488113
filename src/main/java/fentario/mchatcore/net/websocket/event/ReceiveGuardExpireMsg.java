/*
 * Immutable wrapper around a GuardianExpireMsg, assigned once in the constructor and never
 * changed.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.GuardianExpireMsg;

public class ReceiveGuardExpireMsg {
    public final GuardianExpireMsg msg;

    public ReceiveGuardExpireMsg(GuardianExpireMsg msg) {
        this.msg = msg;
    }
}
