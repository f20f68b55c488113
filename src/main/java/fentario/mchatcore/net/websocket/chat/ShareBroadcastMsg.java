/*
 * RoomMsg subclass that adds one public mutable UserBean field.
 */
package fentario.mchatcore.net.websocket.chat;

import fentario.mchatcore.net.retrofit.entities.UserBean;

public class ShareBroadcastMsg extends RoomMsg {
    public UserBean user;
}
