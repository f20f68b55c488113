/*
 * An event type with no data; only its class identifies it.
 */
package fentario.mchatcore.model.room;

public class ExitOldRoomEvent {
}
