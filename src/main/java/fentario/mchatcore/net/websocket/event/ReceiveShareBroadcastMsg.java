/*
 * Gives a ShareBroadcastMsg its own event type, with a final field set once at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.ShareBroadcastMsg;

public class ReceiveShareBroadcastMsg {
    public final ShareBroadcastMsg msg;

    public ReceiveShareBroadcastMsg(ShareBroadcastMsg msg) {
        this.msg = msg;
    }
}
