/*
 * Holds the server's reply on entering a broadcast as a plain mutable bean: Gson fills the fields
 * from JSON, and callers read them through getters or overwrite them with setters. @SerializedName
 * fixes the JSON key for annotated fields, and every other field is matched under its own Java
 * name, so renaming such a field, including the snake_case ones, changes the key it reads. No
 * method validates or links values, so counts, flags and nested beans are only as consistent as
 * the payload was.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.net.websocket.opactivity.LiveBannerBean;

public class EnterBroadcastBeen {
    /**
     * Primitive fields absent from the JSON keep their Java defaults, so a missing count reads as
     * 0 and a missing flag as false, the same as a sent zero or false.
     */
    private int bcmStatus;
    private String sessionId;
    private long sessionStartTime;
    private int muted;
    private boolean silenced;
    @SerializedName("message_privileged")
    private boolean messagePrivileged;
    @SerializedName("guest_video_enabled")
    private boolean guestVideoEnabled;
    private String silenced_msg;
    private SimpleUserInfo host;
    @SerializedName("top_fans")
    private List<TopFanBean> topFans;
    @SerializedName("watching_count")
    private int watchingCount;
    @SerializedName("page_views")
    private int pageViews;
    private int topFansCount;
    @SerializedName("unique_views") // uv=unique view
    private int uniqueViews;
    private int receivedDiamonds;
    @SerializedName("online_count_msg")
    private OnlineCountBean onlineCountMsg;
    @SerializedName("valid_room_guest")
    private ValidRoomGuestBean validRoomGuestBean;
    @SerializedName("userRoomEffect")
    private UserRoomEffectBean userRoomEffectBean;
    /**
     * The Java name differs from the key: the dynamicBackgroundUrl key lands here, so searching
     * for the key will not find the getter name.
     */
    @SerializedName("dynamicBackgroundUrl")
    private String dynamicRoomThemeUrl;
    /**
     * Filled from the roomThemeEffect key, not from background, which is a separate key below, so
     * the two strings are independent.
     */
    @SerializedName("roomThemeEffect")
    private String backgroundRes;
    private String background;
    private List<LiveBannerBean> banners;
    private String roomPhoto;
    private boolean showPhotoWall;
    private int session_status;
    private int waitingMins;
    private boolean playing_game;
    /**
     * Unannotated, so it reads the game_info key and is null when that key is absent; nothing here
     * checks it against playing_game.
     */
    private GameInfosBean game_info;

    public String getBackground() {
        return background;
    }

    public String getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean; it is null if banners was not sent.
     */
    public List<LiveBannerBean> getBanners() {
        return banners;
    }

    public int getBcmStatus() {
        return bcmStatus;
    }

    public String getDynamicRoomThemeUrl() {
        return dynamicRoomThemeUrl;
    }

    public GameInfosBean getGame_info() {
        return game_info;
    }

    public SimpleUserInfo getHost() {
        return host;
    }

    public int getMuted() {
        return muted;
    }

    public OnlineCountBean getOnlineCountMsg() {
        return onlineCountMsg;
    }

    public int getPageViews() {
        return pageViews;
    }

    public int getReceivedDiamonds() {
        return receivedDiamonds;
    }

    public String getRoomPhoto() {
        return roomPhoto;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Held as a long, so a large epoch value fits without overflow.
     */
    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public int getSession_status() {
        return session_status;
    }

    public String getSilenced_msg() {
        return silenced_msg;
    }

    /**
     * As with getBanners, the stored list is returned directly and may be null.
     */
    public List<TopFanBean> getTopFans() {
        return topFans;
    }

    public int getTopFansCount() {
        return topFansCount;
    }

    public int getUniqueViews() {
        return uniqueViews;
    }

    public UserRoomEffectBean getUserRoomEffectBean() {
        return userRoomEffectBean;
    }

    public ValidRoomGuestBean getValidRoomGuestBean() {
        return validRoomGuestBean;
    }

    public int getWaitingMins() {
        return waitingMins;
    }

    public int getWatchingCount() {
        return watchingCount;
    }

    /**
     * Changes only through the guest_video_enabled key or the setter, and is false when the key is
     * missing.
     */
    public boolean isGuestVideoEnabled() {
        return guestVideoEnabled;
    }

    public boolean isMessagePrivileged() {
        return messagePrivileged;
    }

    public boolean isPlaying_game() {
        return playing_game;
    }

    public boolean isShowPhotoWall() {
        return showPhotoWall;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackgroundRes(String backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setBanners(List<LiveBannerBean> banners) {
        this.banners = banners;
    }

    public void setBcmStatus(final int bcmStatus) {
        this.bcmStatus = bcmStatus;
    }

    public void setDynamicRoomThemeUrl(String dynamicRoomThemeUrl) {
        this.dynamicRoomThemeUrl = dynamicRoomThemeUrl;
    }

    public void setGame_info(GameInfosBean game_info) {
        this.game_info = game_info;
    }

    public void setGuestVideoEnabled(boolean guestVideoEnabled) {
        this.guestVideoEnabled = guestVideoEnabled;
    }

    public void setHost(SimpleUserInfo host) {
        this.host = host;
    }

    public void setMessagePrivileged(boolean messagePrivileged) {
        this.messagePrivileged = messagePrivileged;
    }

    public void setMuted(final int muted) {
        this.muted = muted;
    }

    public void setOnlineCountMsg(OnlineCountBean onlineCountMsg) {
        this.onlineCountMsg = onlineCountMsg;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setPlaying_game(boolean playing_game) {
        this.playing_game = playing_game;
    }

    public void setReceivedDiamonds(int receivedDiamonds) {
        this.receivedDiamonds = receivedDiamonds;
    }

    public void setRoomPhoto(String roomPhoto) {
        this.roomPhoto = roomPhoto;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public void setSession_status(int session_status) {
        this.session_status = session_status;
    }

    public void setShowPhotoWall(boolean showPhotoWall) {
        this.showPhotoWall = showPhotoWall;
    }

    public void setSilenced(final boolean silenced) {
        this.silenced = silenced;
    }

    public void setSilenced_msg(String silenced_msg) {
        this.silenced_msg = silenced_msg;
    }

    public void setTopFans(List<TopFanBean> topFans) {
        this.topFans = topFans;
    }

    public void setTopFansCount(int topFansCount) {
        this.topFansCount = topFansCount;
    }

    public void setUniqueViews(int uniqueViews) {
        this.uniqueViews = uniqueViews;
    }

    public void setUserRoomEffectBean(UserRoomEffectBean userRoomEffectBean) {
        this.userRoomEffectBean = userRoomEffectBean;
    }

    public void setValidRoomGuestBean(ValidRoomGuestBean validRoomGuestBean) {
        this.validRoomGuestBean = validRoomGuestBean;
    }

    public void setWaitingMins(final int waitingMins) {
        this.waitingMins = waitingMins;
    }

    /**
     * Unlike the other setters the parameter is named count, but it writes watchingCount, the
     * field bound to the watching_count key.
     */
    public void setWatchingCount(final int count) {
        this.watchingCount = count;
    }
}
