/*
 * RoomMsg subclass that adds nothing to the shared header fields.
 */
package fentario.mchatcore.net.websocket.chat;

public class GuardianMsg extends RoomMsg {
}
