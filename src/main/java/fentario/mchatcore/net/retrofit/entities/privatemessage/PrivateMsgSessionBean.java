/*
 * Maps one private-chat session row of the PrivateMsgSession table through ORMLite annotations,
 * keyed by sessionId. Each row holds the other user, the latest message as text, as a serialized
 * bean and as a timestamp, plus a count, block and notification flags, and integer relationship,
 * session and quick-reply codes. initFromCopy builds an instance from a PrivateMsgSessionCopyBean,
 * which maps the same table without the user column. The int constants name 0/1 codes. friend and
 * sessionStatus both start at 0, matching STATUS_NO_FRIEND and SESSION_STATUS_EMPTY.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fentario.mchatcore.net.retrofit.entities.UserBean;

@DatabaseTable(tableName = "PrivateMsgSession")
public class PrivateMsgSessionBean implements fentario.mchatcore.net.retrofit.entities.privatemessage.BaseSessionBean {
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
     * Boxed Integer column initialised to 0, so a new row stores 0 rather than null.
     * setFriend(Integer) can still put null here.
     */
    @DatabaseField(columnName = "friend")
    private Integer friend = 0;
    /**
     * Has no DatabaseField, so ORMLite neither writes nor reads it. A bean loaded from the table
     * holds false here until setFriend(boolean) is called.
     */
    private boolean isFriend;
    @DatabaseField(columnName = "lastMessage")
    private String lastMessage;
    /**
     * SERIALIZABLE stores the message bean as a Java-serialized blob, so PrivateMessageBean must
     * implement Serializable, and incompatible changes to that class can make existing rows fail
     * to load.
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
     * Primary key of the table, so two beans with the same sessionId describe one row.
     */
    @DatabaseField(columnName = "sessionId", id = true)
    private Long sessionId;
    @DatabaseField(columnName = "sessionStatus")
    private int sessionStatus = 0;
    @DatabaseField(columnName = "showQuickReply")
    private int showQuickReply;
    /**
     * Also a serialized blob. PrivateMsgSessionCopyBean has no matching field, so this column is
     * what separates the two classes.
     */
    @DatabaseField(columnName = "user", dataType = DataType.SERIALIZABLE)
    private UserBean user;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public PrivateMsgSessionBean() {}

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

    public UserBean getUser() {
        return this.user;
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
     * Writes the persisted friend column. A call such as setFriend(true) resolves to the boolean
     * overload below instead and leaves this column unchanged.
     */
    public void setFriend(Integer friend) {
        this.friend = friend;
    }

    /**
     * Writes only the unpersisted isFriend flag, so the value is lost once the row is saved and
     * reloaded.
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

    public void setUser(UserBean userBean) {
        this.user = userBean;
    }

    /**
     * Lists count, both forms of the last message, relationshipStatus, the user's id and the
     * timestamp. sessionId and the flags are left out. For example, count 3 and a user with id 42
     * give lines "count=3" and "user=42". A null user prints "user=0".
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        String stringBuilder = "count=" + this.count + "\nlastMessage=" + this.lastMessage + "\nlastMessageBean=" + this.lastMessageBean + "\nrelationshipStatus=" + this.relationshipStatus + "\nuser=" + (this.user == null ? "0" : Integer.valueOf(this.user.getId())) + "\nlastMessageTimestamp=" + this.lastMessageTimestamp + "\n";
        stringBuffer.append(stringBuilder);
        return stringBuffer.toString();
    }

    /**
     * Copies every column the copy bean maps, plus its unpersisted isFriend flag, field by field.
     * user stays null because the copy bean has none. A null argument throws NullPointerException
     * at the first getter call.
     */
    public static PrivateMsgSessionBean initFromCopy(PrivateMsgSessionCopyBean privateMsgSessionCopyBean) {
        PrivateMsgSessionBean privateMsgSessionBean = new PrivateMsgSessionBean();
        privateMsgSessionBean.block = privateMsgSessionCopyBean.isBlock();
        privateMsgSessionBean.count = privateMsgSessionCopyBean.getCount();
        privateMsgSessionBean.friend = privateMsgSessionCopyBean.getFriend();
        privateMsgSessionBean.isFriend = privateMsgSessionCopyBean.isFriend();
        privateMsgSessionBean.lastMessage = privateMsgSessionCopyBean.getLastMessage();
        privateMsgSessionBean.lastMessageBean = privateMsgSessionCopyBean.getLastMessageBean();
        privateMsgSessionBean.lastMessageTimestamp = privateMsgSessionCopyBean.getLastMessageTimestamp();
        privateMsgSessionBean.notificationAccept = privateMsgSessionCopyBean.isNotificationAccept();
        privateMsgSessionBean.relationshipStatus = privateMsgSessionCopyBean.getRelationshipStatus();
        privateMsgSessionBean.sessionId = privateMsgSessionCopyBean.getSessionId();
        privateMsgSessionBean.sessionStatus = privateMsgSessionCopyBean.getSessionStatus();
        privateMsgSessionBean.showQuickReply = privateMsgSessionCopyBean.getShowQuickReply();
        return privateMsgSessionBean;
    }
}
