/*
 * Wraps a GameStatusMsg in a final public field that is fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.game.GameStatusMsg;

public class ReceiveGameStatusMsg {
    public final GameStatusMsg msg;

    public ReceiveGameStatusMsg(GameStatusMsg msg) {
        this.msg = msg;
    }
}
