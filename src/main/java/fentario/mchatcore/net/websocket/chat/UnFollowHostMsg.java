/*
 * RoomMsg subclass with a single public follower_count field and no user field.
 */
package fentario.mchatcore.net.websocket.chat;

public class UnFollowHostMsg extends RoomMsg {
    public int follower_count;
}
