/*
 * RoomMsg subclass that adds no fields, so only the shared header is carried.
 */
package fentario.mchatcore.net.websocket.chat;

public class EnterRoomMsg extends RoomMsg {
}
