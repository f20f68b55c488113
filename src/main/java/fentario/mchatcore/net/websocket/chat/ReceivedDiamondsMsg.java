/*
 * RoomMsg subclass with a read-only integer quantity and no setter.
 */
package fentario.mchatcore.net.websocket.chat;

/**
 * Diamonds the host (hostId) just received.
 */
public class ReceivedDiamondsMsg extends RoomMsg {
    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}
