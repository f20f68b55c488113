/*
 * RoomMsg subclass that adds nothing beyond the shared header.
 */
package fentario.mchatcore.net.websocket.chat;

public class SessionOfflineMsg extends RoomMsg {
}
