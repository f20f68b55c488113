package fentario.mchatcore.net.websocket.message;

import java.util.List;

import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.net.websocket.chat.RoomMsg;

public interface RoomMsgContact {
    interface View {
        void addRoomMessage(List<RoomMsg> msgs);

        void showGifts(GiftMsg msg);
    }

    interface Presenter {
        void setView(View view);

        void clear();
    }
}
