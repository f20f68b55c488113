/*
 * Immutable wrapper giving one VoiceGuestMessage its own event type, with the reference fixed at
 * construction.
 */
package fentario.mchatcore.net.websocket.event.audio;

import fentario.mchatcore.net.websocket.audio.VoiceGuestMessage;

public class ReceivedVoiceGuestMsg {
    public final VoiceGuestMessage msg;

    public ReceivedVoiceGuestMsg(VoiceGuestMessage msg) {
        this.msg = msg;
    }
}
