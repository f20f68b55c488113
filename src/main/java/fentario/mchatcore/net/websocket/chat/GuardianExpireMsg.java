/*
 * RoomMsg subclass with no fields beyond the inherited header.
 */
package fentario.mchatcore.net.websocket.chat;

public class GuardianExpireMsg extends RoomMsg {
}
