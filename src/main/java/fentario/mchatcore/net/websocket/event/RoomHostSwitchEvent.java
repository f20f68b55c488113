/*
 * Wraps one RoomHostSwitchMsg in a public field that is set through the constructor.
 */
package fentario.mchatcore.net.websocket.event;

/**
 * websocket text(room message) push
 */
public class RoomHostSwitchEvent {

    public RoomHostSwitchMsg roomHostSwitchMsg;

    public RoomHostSwitchEvent(RoomHostSwitchMsg msg) {
        this.roomHostSwitchMsg = msg;
    }

}
