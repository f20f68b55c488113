/*
 * Holds guardian bidding state: whether someone is guarding and who, the leading bidder with their
 * highest bid, the minimum current bid, and countdown timing. The bidder getters read through the
 * stored UserBean and fall back to an empty string or 0 when no bidder is set, so they never
 * return null. Values are only stored and returned as given, with no checks between bids.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;

public class GuardViewModel implements Serializable {

    private boolean isGuarding; // 是否是守护者
    private int guardianId; // 守护者id
    private String guardianName; // 守护者名字
    private String guardianAvartarUrl; // 守护者头像

    private boolean havingBid;
    private UserBean highestBidUser;
    /**
     * Exposed as getHighestCoinsBided and setHighestCoinsBided, and starts at 0.
     */
    private long maxCoinsBided = 0L;
    private long minCurBidCoins;

    /**
     * Starts at 10. It is read by getLeftSeconds and written by setSecLeft, so callers must update
     * it themselves.
     */
    private long sec = 10; // 倒计时剩余秒数
    private long startTime;
    private int interval;

    private static final int ID_BIDING = -1;

    public String getHighestBidderAvaterUrl() {
        // With no bidder this returns an empty string instead of null. With a bidder, whatever
        // getProfile_url returns is passed through unchanged.
        return highestBidUser == null ? "" : highestBidUser.getProfile_url();
    }

    public String getHighestBidderName() {
        return highestBidUser == null ? "" : highestBidUser.getNameToDisplay();
    }

    public boolean isGuarding() {
        return isGuarding;
    }

    public void setGuarding(boolean isGuarding) {
        this.isGuarding = isGuarding;
    }

    public int getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(int guardianId) {
        this.guardianId = guardianId;
    }

    public boolean isHavingBid() {
        return havingBid;
    }

    public void setHavingBid(boolean havingBid) {
        this.havingBid = havingBid;
    }

    public void setHighestBidUser(UserBean user) {
        this.highestBidUser = user;
    }

    public int getHighestBidderUid() {
        // Falls back when highestBidUser is null, as the name and avatar getters do, but here to 0
        // instead of an empty string.
        return highestBidUser == null?0:highestBidUser.getId();
    }

    public UserBean getHighestBidUser() {
        // Unlike the bidder getters above, this returns null when no bidder has been set.
        return this.highestBidUser;
    }


    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianAvartarUrl() {
        return guardianAvartarUrl;
    }

    public void setGuardianAvartarUrl(String guardianAvartarUrl) {
        this.guardianAvartarUrl = guardianAvartarUrl;
    }

    public long getMinCurBidCoins() {
        return minCurBidCoins;
    }

    public void setMinCurBidCoins(long minCurBidCoins) {
        this.minCurBidCoins = minCurBidCoins;
    }

    public long getHighestCoinsBided() {
        return maxCoinsBided;
    }

    public void setHighestCoinsBided(long coins) {
        this.maxCoinsBided = coins;
    }

    public long getLeftSeconds() {
        return sec;
    }
    public void setSecLeft(long sec) {
        this.sec = sec;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long timeSec) {
        this.startTime = timeSec;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
