/*
 * RoomMsg subclass exposing a read-only OnlineCountBean, which stays null until it is filled
 * reflectively.
 */
package fentario.mchatcore.net.websocket.chat;

import fentario.mchatcore.net.retrofit.entities.OnlineCountBean;

public class OnlineCountMsg extends RoomMsg {
    private OnlineCountBean onlineCount;

    public OnlineCountBean getOnlineCount() {
        return onlineCount;
    }
}
