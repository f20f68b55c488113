/*
 * A room message that adds to RoomMsg a public list of mic seat statuses, assigned directly with
 * no accessors.
 */
package fentario.mchatcore.net.websocket.event;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicStatus;
import fentario.mchatcore.net.websocket.chat.RoomMsg;

/**
 * websocket text(room message) push
 */
public class RoomMicSeatChangeMsg extends RoomMsg {

    public List<LobahRoomMicStatus> guestUsers; // 新的麦位信息
}
