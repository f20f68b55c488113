/*
 * RoomMsg subclass with a public mutable GameInfosBean field named gameinfo.
 */
package fentario.mchatcore.net.websocket.event;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class HostCreateGameSuccessMsg extends RoomMsg {
    public GameInfosBean gameinfo;
}
