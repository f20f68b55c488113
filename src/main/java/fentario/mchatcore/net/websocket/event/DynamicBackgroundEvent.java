/*
 * Immutable wrapper around one DynamicBackgroundMsg, which is fixed at construction.
 */
package fentario.mchatcore.net.websocket.event;

public class DynamicBackgroundEvent {
    public final DynamicBackgroundMsg msg;

    public DynamicBackgroundEvent(DynamicBackgroundMsg msg) {
        this.msg = msg;
    }
}
