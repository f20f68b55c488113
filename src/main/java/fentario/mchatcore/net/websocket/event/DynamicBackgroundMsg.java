/*
 * Immutable holder of a single url string, which is set once in the constructor.
 */
package fentario.mchatcore.net.websocket.event;

public class DynamicBackgroundMsg {
    public final String url;

    public DynamicBackgroundMsg(String url) {
        this.url = url;
    }
}
