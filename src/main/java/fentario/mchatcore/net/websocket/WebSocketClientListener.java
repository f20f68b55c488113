/*
 * Events that WebSocketHandler delivers from its background task handler.
 */
package fentario.mchatcore.net.websocket;

public interface WebSocketClientListener {
    void onConnectTimeout();

    void onOpen();

    void onMessage(String text);

    void onError(Throwable t);

    void onClose();
}
