/*
 * Subclass of RoomMsg with no fields of its own beyond the inherited header.
 */
package fentario.mchatcore.net.websocket.chat;

public class BackpackMsg extends RoomMsg {
}
