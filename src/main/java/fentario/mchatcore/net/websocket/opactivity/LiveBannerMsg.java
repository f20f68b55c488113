package fentario.mchatcore.net.websocket.opactivity;

import java.util.List;

import fentario.mchatcore.net.websocket.chat.RoomMsg;

public class LiveBannerMsg extends RoomMsg {
    private List<LiveBannerBean> banners;

    public List<LiveBannerBean> getBanners() {
        return banners;
    }
}
