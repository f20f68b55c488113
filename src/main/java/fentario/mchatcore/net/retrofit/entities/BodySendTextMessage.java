/*
 * Request body holding message text, a message type, a privilege flag and session message info. It
 * is built only through its Builder, because the constructor is private.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodySendTextMessage {

    private boolean privilege;
    @SerializedName("session_msg_info") private SessionMsgInfoBean sessionMsgInfo;
    private String text;
    /**
     * Unlike session_msg_info, this key stays in camel case ("msgType") under Gson's default
     * naming.
     */
    private int msgType;


    public int getMsgType() {
        return msgType;
    }

    public SessionMsgInfoBean getSessionMsgInfo() {
        return sessionMsgInfo;
    }

    public String getText() {
        return text;
    }

    public boolean isPrivilege() {
        return privilege;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    public void setSessionMsgInfo(SessionMsgInfoBean sessionMsgInfo) {
        this.sessionMsgInfo = sessionMsgInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Each builder value is copied through its setter. Later changes to the builder do not reach
     * an instance that was already built.
     */
    private BodySendTextMessage(Builder builder) {
        setPrivilege(builder.privilege);
        setSessionMsgInfo(builder.sessionMsgInfo);
        setText(builder.text);
        setMsgType(builder.msgType);
    }

    /**
     * If msgType is never set it stays 0, privilege stays false, and text and sessionMsgInfo stay
     * null.
     */
    public static final class Builder {
        private boolean privilege;
        private SessionMsgInfoBean sessionMsgInfo;
        private String text;
        private int msgType;

        public Builder() {
        }

        public Builder privilege(boolean val) {
            privilege = val;
            return this;
        }

        public Builder sessionMsgInfo(SessionMsgInfoBean val) {
            sessionMsgInfo = val;
            return this;
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public Builder msgType(int val) {
            msgType = val;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several bodies.
         */
        public BodySendTextMessage build() {
            return new BodySendTextMessage(this);
        }
    }


}
