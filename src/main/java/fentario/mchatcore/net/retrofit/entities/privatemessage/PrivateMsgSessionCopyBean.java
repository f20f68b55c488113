/*
 * Maps the same PrivateMsgSession table as PrivateMsgSessionBean with the same columns, defaults
 * and constants except user. Rows loaded through it therefore carry no user object.
 * PrivateMsgSessionBean.initFromCopy turns an instance into a full session bean field by field. A
 * column added or renamed here has to change in both classes, or the conversion silently drops it.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Same tableName as PrivateMsgSessionBean, so column names and data types here must agree with
 * that class for both to read the same rows.
 */
@DatabaseTable(tableName = "PrivateMsgSession")
public class PrivateMsgSessionCopyBean {
    public static final int HIDE_QUICK_REPLY = 0;
    public static final int SESSION_STATUS_EMPTY = 0;
    public static final int SESSION_STATUS_HAS_MESSAGE = 1;
    public static final int SHOW_QUICK_REPLY = 1;
    public static final int STATUS_FRIEND = 1;
    public static final int STATUS_NO_FRIEND = 0;
    @DatabaseField(columnName = "block")
    private boolean block;
    @DatabaseField(columnName = "count")
    private int count;
    /**
     * Starts at 0, so a bean that is never set stores 0 in this column rather than null.
     */
    @DatabaseField(columnName = "friend")
    private Integer friend = 0;
    /**
     * Not annotated, so it is never stored or loaded. initFromCopy still copies it, so the value
     * only survives within one process.
     */
    private boolean isFriend;
    @DatabaseField(columnName = "lastMessage")
    private String lastMessage;
    /**
     * Read back by Java deserialization of PrivateMessageBean, so the blob only loads while that
     * class stays compatible with what was written.
     */
    @DatabaseField(columnName = "lastMessageBean", dataType = DataType.SERIALIZABLE)
    private PrivateMessageBean lastMessageBean;
    @DatabaseField(columnName = "lastMessageTimestamp")
    private long lastMessageTimestamp;
    @DatabaseField(columnName = "notificationAccept")
    private boolean notificationAccept;
    @DatabaseField(columnName = "relationshipStatus")
    private int relationshipStatus;
    /**
     * Primary key shared with PrivateMsgSessionBean. A row found through either class has the same
     * sessionId in both.
     */
    @DatabaseField(columnName = "sessionId", id = true)
    private Long sessionId;
    @DatabaseField(columnName = "sessionStatus")
    private int sessionStatus = 0;
    @DatabaseField(columnName = "showQuickReply")
    private int showQuickReply;

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public PrivateMsgSessionCopyBean() {}

    public int getCount() {
        return this.count;
    }

    public Integer getFriend() {
        return this.friend;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public PrivateMessageBean getLastMessageBean() {
        return this.lastMessageBean;
    }

    public long getLastMessageTimestamp() {
        return this.lastMessageTimestamp;
    }

    public int getRelationshipStatus() {
        return this.relationshipStatus;
    }

    public Long getSessionId() {
        return this.sessionId;
    }

    public int getSessionStatus() {
        return this.sessionStatus;
    }

    public int getShowQuickReply() {
        return this.showQuickReply;
    }

    public boolean isBlock() {
        return this.block;
    }

    public boolean isFriend() {
        return this.isFriend;
    }

    public boolean isNotificationAccept() {
        return this.notificationAccept;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets the stored friend column. Passing a boolean literal selects the next overload instead.
     */
    public void setFriend(Integer friend) {
        this.friend = friend;
    }

    /**
     * Sets only the unpersisted isFriend flag.
     */
    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageBean(PrivateMessageBean privateMessageBean) {
        this.lastMessageBean = privateMessageBean;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public void setNotificationAccept(boolean notificationAccept) {
        this.notificationAccept = notificationAccept;
    }

    public void setRelationshipStatus(int relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setShowQuickReply(int showQuickReply) {
        this.showQuickReply = showQuickReply;
    }

    /**
     * Omits lastMessageBean along with the key and flags. For example, count 2, lastMessage "hi",
     * relationshipStatus 1 and timestamp 1000 give
     * "count=2\nlastMessage=hi\nrelationshipStatus=1\nlastMessageTimestamp=1000\n".
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        String stringBuilder = "count=" + this.count + "\nlastMessage=" + this.lastMessage + "\nrelationshipStatus=" + this.relationshipStatus + "\nlastMessageTimestamp=" + this.lastMessageTimestamp + "\n";
        stringBuffer.append(stringBuilder);
        return stringBuffer.toString();
    }
}
