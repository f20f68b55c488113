/*
 * Models one room event message. The event string names its kind, and four EVENT_ constants hold
 * the known values; countDownTime and rankings carry its payload.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class JsRoomWsBean {

    public static final String EVENT_JOIN_COUNT_DOWN = "joinCountDown";

    public static final String EVENT_START_GAME = "startGame";

    public static final String EVENT_STOP_GAME = "stopGame";

    public static final String EVENT_UPDATE_RANKING = "updateRanking";

    /**
     * countDownTime defaults to 0 and rankings to null when an event carries neither.
     */
    private int countDownTime;
    private String event;
    private String status;
    private List<JsRoomGameRankInfo> rankings;

    public int getCountDownTime() {
        return countDownTime;
    }

    public String getEvent() {
        return event;
    }

    public List<JsRoomGameRankInfo> getRankings() {
        return rankings;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRankings(List<JsRoomGameRankInfo> rankings) {
        this.rankings = rankings;
    }

}
