/*
 * RoomMsg subclass whose body is empty, so it carries only the header.
 */
package fentario.mchatcore.net.websocket.chat;

public class TextNoticeMsg extends RoomMsg {
}
