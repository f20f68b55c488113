/*
 * Immutable wrapper that gives a BackpackMsg its own event type; its field is final.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.BackpackMsg;

public class ReceiveBackpackMsg {
    public final BackpackMsg msg;

    public ReceiveBackpackMsg(BackpackMsg msg) {
        this.msg = msg;
    }
}
