/*
 * Four summary figures with getters and setters: a duration, page views, received diamonds and
 * received gifts; no unit for duration is fixed here.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class EndRoomResp {
    /**
     * Only duration is a long; the three counters are int, so values above Integer.MAX_VALUE would
     * not fit them.
     */
    private long duration;
    private int pageViews;
    private int receivedDiamonds;
    private int receivedGifts;

    public long getDuration() {
        return duration;
    }

    public int getPageViews() {
        return pageViews;
    }

    public int getReceivedDiamonds() {
        return receivedDiamonds;
    }

    public int getReceivedGifts() {
        return receivedGifts;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setReceivedDiamonds(int receivedDiamonds) {
        this.receivedDiamonds = receivedDiamonds;
    }

    public void setReceivedGifts(int receivedGifts) {
        this.receivedGifts = receivedGifts;
    }
}
