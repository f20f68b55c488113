/*
 * Subclass of RoomMsg that adds nothing, so it carries only the shared header fields.
 */
package fentario.mchatcore.net.websocket.audio;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class VoiceGuestMessage extends RoomMsg {
}
