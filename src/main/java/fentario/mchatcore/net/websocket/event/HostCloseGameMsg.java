/*
 * RoomMsg subclass that adds no fields beyond the shared header.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class HostCloseGameMsg extends RoomMsg {
}
