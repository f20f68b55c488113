/*
 * Immutable wrapper around one OnlineCountMsg, which is fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.OnlineCountMsg;

public class ReceiveOnlineCountMsg {
    public final OnlineCountMsg msg;

    public ReceiveOnlineCountMsg(OnlineCountMsg msg) {
        this.msg = msg;
    }
}
