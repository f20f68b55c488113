/*
 * RoomMsg subclass with two public mutable fields and no accessors.
 */
package fentario.mchatcore.net.websocket.chat;

import fentario.mchatcore.net.retrofit.entities.UserBean;

/**
 * user followed the host; follower_count is the host's new total.
 */
public class FollowHostMsg extends RoomMsg {
    public UserBean user;
    public int follower_count;
}
