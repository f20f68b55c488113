/*
 * Stores one chat text message as a RoomMsg subclass that ORMLite maps to the TextMsg table. Each
 * field with @DatabaseField becomes a column; targetId has no annotation and is never saved or
 * loaded. The public no-argument constructor lets ORMLite create instances when reading rows. The
 * BulletMsg constructor copies a bullet into this form field by field. isClubMember and hostSender
 * derive flags from stored fields.
 */
package fentario.mchatcore.net.websocket.chat;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fentario.mchatcore.net.retrofit.entities.UserBean;

@DatabaseTable(tableName = "TextMsg")
public class TextMsg extends RoomMsg {

    public TextMsg() {

    }

    /**
     * Not persisted, so a TextMsg read back from the table always has targetId 0.
     */
    private int targetId;

    /**
     * Primary key assigned by the database on insert; until then it holds 0.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int key;

    @DatabaseField(columnName = "timestamp")
    private long timestamp;

    @DatabaseField(columnName = "privilege")
    private boolean privilege;

    /**
     * Stored with Java serialization as a byte blob, so UserBean must stay serializable, and
     * changes to its class can break reading older rows.
     */
    @DatabaseField(columnName = "user", dataType = DataType.SERIALIZABLE)
    private UserBean user;

    @DatabaseField(columnName = "senderId")
    private int senderId;

    @DatabaseField(columnName = "senderLevel")
    private int senderLevel;

    @DatabaseField(columnName = "senderName")
    private String senderName;

    @DatabaseField(columnName = "senderAvatar")
    private String senderAvatar;

    @DatabaseField(columnName = "msgText")
    private String msgText;

    @DatabaseField(columnName = "verifiedSender")
    private boolean verifiedSender;
    @DatabaseField(columnName = "bubbleId")
    private String bubbleId;
    @DatabaseField(columnName = "subscript")
    private String subscript;
    @DatabaseField(columnName = "memberLevelBadgeId")
    private String memberLevelBadgeId;
    @DatabaseField(columnName = "giftUser")
    private boolean giftUser;

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getMemberLevelBadgeId() {
        return memberLevelBadgeId;
    }

    public void setMemberLevelBadgeId(String memberLevelBadgeId) {
        this.memberLevelBadgeId = memberLevelBadgeId;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean isClubMember() {
        // Exact, case-sensitive match on club; a null or any other subscript gives false.
        return subscript != null && subscript.equals("club");
    }
    /**
     * Compares against the host id held by RoomMsg: with senderId 42, a host of 42 gives true and
     * a host of 7 gives false.
     */
    public boolean hostSender() {
        return senderId == getHostId();
    }

    public boolean isGiftUser() {
        return giftUser;
    }

    public void setGiftUser(boolean giftUser) {
        this.giftUser = giftUser;
    }

    public boolean isPrivilege() {
        return privilege;
    }

    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    public boolean isVerifiedSender() {
        return verifiedSender;
    }

    public void setVerifiedSender(boolean verifiedSender) {
        this.verifiedSender = verifiedSender;
    }

    /**
     * Copies the RoomMsg header and the sender fields from a bullet; timestamp, privilege,
     * targetId and key are not copied and keep 0 or false.
     */
    public TextMsg(BulletMsg bulletMsg) {
        setMsgType(bulletMsg.getMsgType());
        setHostId(bulletMsg.getHostId());
        setSequenceId(bulletMsg.getSequenceId());
        setSessionId(bulletMsg.getSessionId());
        this.user = bulletMsg.getUser();
        this.senderId = bulletMsg.getSenderId();
        this.senderLevel = bulletMsg.getSenderLevel();
        this.senderName = bulletMsg.getSenderName();
        this.senderAvatar = bulletMsg.getSenderAvatar();
        this.msgText = bulletMsg.getMsgText();
        this.verifiedSender = bulletMsg.isVerifiedSender();
        // The bullet's getMsgBubbleId feeds this class's bubbleId column.
        this.bubbleId = bulletMsg.getMsgBubbleId();
        this.subscript = bulletMsg.getSubscript();
        this.memberLevelBadgeId = bulletMsg.getMemberLevelBadgeId();
        this.giftUser = bulletMsg.isGiftUser();
    }
}
