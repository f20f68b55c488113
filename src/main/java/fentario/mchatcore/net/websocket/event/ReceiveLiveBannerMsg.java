/*
 * Stores the banner list reference exactly as it is given, without copying it, so later changes to
 * that list show through this event.
 */
package fentario.mchatcore.net.websocket.event;

import java.util.List;

import fentario.mchatcore.net.websocket.opactivity.LiveBannerBean;

public class ReceiveLiveBannerMsg {
    public final List<LiveBannerBean> banners;

    public ReceiveLiveBannerMsg(List<LiveBannerBean> banners) {
        this.banners = banners;
    }
}
