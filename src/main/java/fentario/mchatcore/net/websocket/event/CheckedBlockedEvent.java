package fentario.mchatcore.net.websocket.event;

/**
 * Posted after a gift request found the user blocked.
 */
public class CheckedBlockedEvent {
}
