/*
 * Marker event for a gift sent successfully; it carries no data.
 */
package fentario.mchatcore.event;

public class EBRoomMessage {

    public static class SendGiftSuccessEvent {
    }
}
