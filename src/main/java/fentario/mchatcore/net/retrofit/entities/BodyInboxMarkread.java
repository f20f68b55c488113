/*
 * Carries one message ID and a uid for an inbox mark-read request. Values enter through a Builder
 * reached only via the static newBuilder methods, and build() passes them through the public
 * setters in the private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyInboxMarkread {
    /**
     * Under Gson this field uses the JSON key msg_id. It is a long, so values beyond the int range
     * fit.
     */
    @SerializedName("msg_id")
    private long msgId;
    private int uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getMsgId() {
        return msgId;
    }

    public int getUid() {
        return uid;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyInboxMarkread(Builder builder) {
        setMsgId(builder.msgId);
        setUid(builder.uid);
    }

    public static Builder newBuilder(BodyInboxMarkread copy) {
        Builder builder = new Builder();
        builder.msgId = copy.msgId;
        builder.uid = copy.uid;
        return builder;
    }


    public static final class Builder {
        private long msgId;
        private int uid;

        private Builder() {
        }

        public Builder msgId(long val) {
            msgId = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyInboxMarkread build() {
            return new BodyInboxMarkread(this);
        }
    }
}
