/*
 * RoomMsg subclass with a read-only guestId, which stays zero unless it is filled reflectively.
 */
package fentario.mchatcore.net.websocket.chat;

/**
 * The host took guestId off the mic.
 */
public class CloseGuestMsg extends RoomMsg {
    private int guestId;

    public int getGuestId() {
        return guestId;
    }
}
