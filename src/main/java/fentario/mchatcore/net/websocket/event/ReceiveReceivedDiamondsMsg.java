/*
 * Wraps a ReceivedDiamondsMsg in a final public field that is assigned once in the constructor.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.ReceivedDiamondsMsg;

public class ReceiveReceivedDiamondsMsg {
    public final ReceivedDiamondsMsg msg;

    public ReceiveReceivedDiamondsMsg(ReceivedDiamondsMsg msg) {
        this.msg = msg;
    }
}
