/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package fentario.mchatcore.net.websocket.chat;

public final class ChatPlaceholder {
}
