/*
 * Eagerly created singleton that turns each web socket event into one debug log line under the
 * caller's tag.
 */
package fentario.mchatcore.net.log;

import fentario.mchatcore.util.MoLog;

/**
 * Writes web socket events to the debug log.
 */
public class LoopsWebSocketReporterImpl implements LoopsWebSocketReporter {
    private static final LoopsWebSocketReporterImpl INSTANCE = new LoopsWebSocketReporterImpl();

    public static LoopsWebSocketReporterImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void reportConnected(String tag, String url) {
        // The url is logged in full, query string included.
        MoLog.d(tag, "connected: " + url);
    }

    @Override
    public void reportDataReceived(String tag, String data) {
        // The whole payload is logged as received, however long it is.
        MoLog.d(tag, "received: " + data);
    }

    @Override
    public void reportClosed(String tag) {
        MoLog.d(tag, "closed");
    }
}
