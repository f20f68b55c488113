/*
 * RoomMsg subclass that adds nothing beyond the inherited header.
 */
package fentario.mchatcore.net.websocket.chat;

public class OfficialLiveMsg extends RoomMsg {
}
