/*
 * Lifecycle states that WebSocketHandler assigns to its connection as callbacks arrive.
 */
package fentario.mchatcore.net.websocket;

public enum ConnectStatus {
    Connecting,
    Open,
    Closing,
    Closed,
    Canceled
}
