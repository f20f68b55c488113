/*
 * RoomMsg subclass with no fields of its own.
 */
package fentario.mchatcore.net.websocket.chat;

public class SelectGuestMsg extends RoomMsg {
}
