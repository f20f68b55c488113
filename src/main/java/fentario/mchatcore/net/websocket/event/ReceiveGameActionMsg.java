/*
 * Immutable wrapper around a GameActionMsg, whose reference is fixed when the event is built.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.game.GameActionMsg;

public class ReceiveGameActionMsg {
    public final GameActionMsg msg;

    public ReceiveGameActionMsg(GameActionMsg msg) {
        this.msg = msg;
    }
}
