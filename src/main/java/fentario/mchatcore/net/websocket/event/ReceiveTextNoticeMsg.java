/*
 * Immutable wrapper around a TextNoticeMsg, whose reference is fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.TextNoticeMsg;

public class ReceiveTextNoticeMsg {
    public final TextNoticeMsg msg;

    public ReceiveTextNoticeMsg(TextNoticeMsg msg) {
        this.msg = msg;
    }
}
