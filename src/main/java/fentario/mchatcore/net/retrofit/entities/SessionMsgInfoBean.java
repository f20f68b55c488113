/*
 * Describes one message within a session: host, message id, room, session, target and uid. A
 * Builder gathers the values and passes them through a private constructor that copies each one
 * into the bean. The public setters can still change a bean after build.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SessionMsgInfoBean {
    /**
     * Only hostId, msgId and sessionId use snake_case JSON keys. roomId, target_id and uid are
     * matched by their field names, so renaming those three fields changes the JSON keys.
     */
    @SerializedName("host_id")
    private int hostId;
    @SerializedName("msg_id")
    private long msgId;
    private String roomId;
    @SerializedName("session_id")
    private String sessionId;
    private int target_id;
    private int uid;

    public int getHostId() {
        return hostId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTarget_id() {
        return target_id;
    }

    public int getUid() {
        return uid;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Copies all six builder values through the setters, so the bean does not keep a reference to
     * the builder.
     */
    private SessionMsgInfoBean(SessionMsgInfoBean.Builder builder) {
        setHostId(builder.hostId);
        setMsgId(builder.msgId);
        setSessionId(builder.sessionId);
        setUid(builder.uid);
        setTarget_id(builder.target_id);
        setRoomId(builder.roomId);
    }

    /**
     * Fields left unset reach the bean as 0 for the numbers and null for the strings. Each setter
     * returns this for chaining, and every build call creates a new bean.
     */
    public static final class Builder {
        private int hostId;
        private long msgId;
        private String roomId;
        private String sessionId;
        private int target_id;
        private int uid;

        public Builder() {
        }

        public SessionMsgInfoBean build() {
            return new SessionMsgInfoBean(this);
        }

        public SessionMsgInfoBean.Builder hostId(int i) {
            this.hostId = i;
            return this;
        }

        public SessionMsgInfoBean.Builder msgId(long j) {
            this.msgId = j;
            return this;
        }

        public SessionMsgInfoBean.Builder roomId(String str) {
            this.roomId = str;
            return this;
        }

        public SessionMsgInfoBean.Builder sessionId(String str) {
            this.sessionId = str;
            return this;
        }

        public SessionMsgInfoBean.Builder target_id(int i) {
            this.target_id = i;
            return this;
        }

        public SessionMsgInfoBean.Builder uid(int i) {
            this.uid = i;
            return this;
        }
    }
}
