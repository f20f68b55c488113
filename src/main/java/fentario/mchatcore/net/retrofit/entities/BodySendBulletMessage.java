/*
 * Pairs a text with a SessionMsgInfoBean for a bullet-message request, and the bean is serialized
 * as a nested object under session_msg_info. Values reach the object only through the nested
 * Builder and its build(), which calls the private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Description:  BodySendBulletMessage</p>
 */
public class BodySendBulletMessage {

    @SerializedName("session_msg_info")
    private SessionMsgInfoBean sessionMsgInfo;
    private String text;

    public SessionMsgInfoBean getSessionMsgInfo() {
        return sessionMsgInfo;
    }

    public String getText() {
        return text;
    }

    public void setSessionMsgInfo(SessionMsgInfoBean sessionMsgInfo) {
        this.sessionMsgInfo = sessionMsgInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The bean is stored as given, not copied, so later changes the caller makes to it appear in
     * this body; a null bean stays null.
     */
    private BodySendBulletMessage(Builder builder) {
        setSessionMsgInfo(builder.sessionMsgInfo);
        setText(builder.text);
    }


    public static final class Builder {
        private SessionMsgInfoBean sessionMsgInfo;
        private String text;

        public Builder() {
        }

        public Builder sessionMsgInfo(SessionMsgInfoBean sessionMsgInfo) {
            this.sessionMsgInfo = sessionMsgInfo;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public BodySendBulletMessage build() {
            return new BodySendBulletMessage(this);
        }
    }
}
