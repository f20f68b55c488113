package fentario.mchatcore.net.websocket.game;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class GameBroadcastMsg extends RoomMsg {
}
