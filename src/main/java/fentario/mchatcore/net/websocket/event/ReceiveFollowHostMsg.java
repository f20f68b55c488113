/*
 * Wraps one FollowHostMsg in a final public field that is set at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.FollowHostMsg;

public class ReceiveFollowHostMsg {
    public final FollowHostMsg msg;

    public ReceiveFollowHostMsg(FollowHostMsg msg) {
        this.msg = msg;
    }
}
