/*
 * RoomMsg subclass carrying the sender's UserBean and id, level, name and avatar, plus the message
 * text, a verified flag, a bubble id, a subscript, a badge id and a gift-user flag. It has getters
 * only and no constructor, so its fields can only be filled reflectively, for example by a JSON
 * parser. Otherwise they stay at null, 0 or false.
 */
package fentario.mchatcore.net.websocket.chat;

import fentario.mchatcore.net.retrofit.entities.UserBean;

/**
 * Paid "flying" chat message; shown as a bullet and also copied into the chat as a TextMsg.
 */
public class BulletMsg extends RoomMsg {
    /**
     * A whole UserBean sits alongside the separate sender fields, and this class does nothing to
     * keep the two consistent.
     */
    private UserBean user;
    private int senderId;
    private int senderLevel;
    private String senderName;
    private String senderAvatar;
    private String msgText;
    private boolean verifiedSender;
    private String msgBubbleId;
    private String subscript;
    private String memberLevelBadgeId;
    private boolean giftUser;

    public UserBean getUser() {
        return user;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getMsgText() {
        return msgText;
    }

    public boolean isVerifiedSender() {
        return verifiedSender;
    }

    public String getMsgBubbleId() {
        return msgBubbleId;
    }

    public String getSubscript() {
        return subscript;
    }

    public String getMemberLevelBadgeId() {
        return memberLevelBadgeId;
    }

    public boolean isGiftUser() {
        return giftUser;
    }
}
