/*
 * Final-field wrapper giving one GiftMsg its own event type.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.GiftMsg;

public class ReceiveGiftMsg {
    public final GiftMsg msg;

    public ReceiveGiftMsg(GiftMsg msg) {
        this.msg = msg;
    }
}
