/*
 * Maps each field through ORMLite to a column of the PrivateMessage table that carries the same
 * name, while Lombok adds the accessors. The class is Serializable, so a whole message object can
 * be serialized as one value.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

/**
 * A stored private message. localMsgStatus: 1 sending, 3 send failed, 4 unread.
 */
@Data
@DatabaseTable(tableName = "PrivateMessage")
public class PrivateMessageBean implements Serializable {
    /**
     * Because of generatedId, the database assigns this id on insert, so a message built in code
     * holds 0 until it is created.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "senderId")
    private int senderId;
    @DatabaseField(columnName = "receiverId")
    private int receiverId;
    @DatabaseField(columnName = "message")
    private String message;
    @DatabaseField(columnName = "messageType")
    private int messageType;
    @DatabaseField(columnName = "timestamp")
    private long timestamp;
    @DatabaseField(columnName = "localMsgStatus")
    private int localMsgStatus;
    /**
     * The column name keeps this spelling, so renaming it would stop existing stored rows from
     * mapping onto this field.
     */
    @DatabaseField(columnName = "showTimeLable")
    private boolean showTimeLable;
}
