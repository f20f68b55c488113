/*
 * Wraps one SessionOfflineMsg in a final public field that is assigned only in the constructor.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.SessionOfflineMsg;

public class ReceiveSessionOfflineMsg {
    public final SessionOfflineMsg msg;

    public ReceiveSessionOfflineMsg(SessionOfflineMsg msg) {
        this.msg = msg;
    }
}
