/*
 * Mutable, Serializable header holding the message type, the host id, a long sequence id and a
 * session id, with a getter and setter for each. Every room message class extends it, so these
 * four values travel with each subtype, and subtypes add their own payload fields.
 */
package fentario.mchatcore.net.websocket.chat;

import java.io.Serializable;

/**
 * Header shared by every room socket message; msgType selects the concrete class (see RoomMsgType).
 */
public class RoomMsg implements Serializable {
    private int msgType;
    private int hostId;
    /**
     * This id is declared long, unlike the int ids, so sequence values beyond the int range still
     * fit.
     */
    private long sequenceId;
    private String sessionId;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
