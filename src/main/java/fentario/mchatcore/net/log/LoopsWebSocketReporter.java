/*
 * Contract for reporting web socket connect, receive and close events, each under a caller-given
 * tag.
 */
package fentario.mchatcore.net.log;

public interface LoopsWebSocketReporter {
    void reportConnected(String tag, String url);

    void reportDataReceived(String tag, String data);

    void reportClosed(String tag);
}
