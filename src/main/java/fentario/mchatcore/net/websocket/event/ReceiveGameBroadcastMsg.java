/*
 * Gives one GameBroadcastMsg its own event type, with a final public field assigned in the
 * constructor.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.game.GameBroadcastMsg;

public class ReceiveGameBroadcastMsg {
    public final GameBroadcastMsg msg;

    public ReceiveGameBroadcastMsg(GameBroadcastMsg msg) {
        this.msg = msg;
    }
}
