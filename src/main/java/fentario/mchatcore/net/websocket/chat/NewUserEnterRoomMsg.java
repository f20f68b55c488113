/*
 * RoomMsg subclass that declares no extra fields or methods.
 */
package fentario.mchatcore.net.websocket.chat;

public class NewUserEnterRoomMsg extends RoomMsg {
}
