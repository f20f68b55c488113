/*
 * Gives an OfficialLiveMsg its own event type, with a final field set once when the event is
 * built.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.OfficialLiveMsg;

public class ReceiveOfficialLiveMsg {
    public final OfficialLiveMsg msg;

    public ReceiveOfficialLiveMsg(OfficialLiveMsg msg) {
        this.msg = msg;
    }
}
