/*
 * An empty event class that carries no data or behaviour.
 */
package fentario.mchatcore.net.websocket.event;

public class CheckSpinTaskEvent {

}
