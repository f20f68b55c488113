/*
 * RoomMsg subclass with an empty body, so it carries only the header fields.
 */
package fentario.mchatcore.net.websocket.chat;

public class GuestCountMsg extends RoomMsg {
}
