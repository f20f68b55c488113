/*
 * Holds the fields of a gift message as a mutable bean that extends RoomMsg. Each private field
 * has a getter and setter pair that only stores or returns the value. Callers may fill fields in
 * any order. Unset fields keep Java defaults: null for the strings and the list, 0 for the
 * numbers, and false for the flag.
 */
package fentario.mchatcore.net.websocket.chat;

import java.util.List;

public class GiftMsg extends RoomMsg {

    /**
     * Public and without accessors, unlike the other fields, so callers read and write it
     * directly.
     */
    public long id;
    private int senderId;
    private String senderName;
    private String senderAvatar;
    private String giftId;
    private String giftUrlStatic;
    private String bigGiftUrlDynamic;

    private int giftVersion;

    /**
     * getReceivers returns this same list reference, so changes made through it alter the message.
     */
    private List<Receiver> receivers;
    private long sendGiftsNum;

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    private int giftAmount;
    private boolean giftIsBig;

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public boolean isGiftIsBig() {
        return giftIsBig;
    }

    public void setGiftIsBig(boolean giftIsBig) {
        this.giftIsBig = giftIsBig;
    }

    public long getSendGiftsNum() {
        return sendGiftsNum;
    }

    public void setSendGiftsNum(long sendGiftsNum) {
        this.sendGiftsNum = sendGiftsNum;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    /**
     * Stores the list the caller passes in; a null argument leaves receivers null for later
     * readers.
     */
    public void setReceivers(List<Receiver> receivers) {
        this.receivers = receivers;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftUrlStatic() {
        return giftUrlStatic;
    }

    public void setGiftUrlStatic(String giftUrlStatic) {
        this.giftUrlStatic = giftUrlStatic;
    }

    public String getBigGiftUrlDynamic() {
        return bigGiftUrlDynamic;
    }

    public void setBigGiftUrlDynamic(String bigGiftUrlDynamic) {
        this.bigGiftUrlDynamic = bigGiftUrlDynamic;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
