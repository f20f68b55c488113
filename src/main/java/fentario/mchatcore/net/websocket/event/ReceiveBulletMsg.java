/*
 * Final-field wrapper giving one BulletMsg a distinct event type.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.BulletMsg;

public class ReceiveBulletMsg {
    public final BulletMsg msg;

    public ReceiveBulletMsg(BulletMsg msg) {
        this.msg = msg;
    }
}
