/*
 * Holds a session ID and a uid for a leave broadcast request. A Builder, obtainable only through
 * the static newBuilder methods because its constructor is private, gathers the values, and
 * build() sets them through the public setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyLeaveBroadcast {
    /**
     * Under Gson this field maps to the JSON key session_id, while uid keeps its Java name.
     */
    @SerializedName("session_id")
    private String sessionId;
    private int uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUid() {
        return uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyLeaveBroadcast(Builder builder) {
        setSessionId(builder.sessionId);
        setUid(builder.uid);
    }

    /**
     * Copies both values from an existing instance into a fresh Builder, so one field can be
     * changed before rebuilding.
     */
    public static Builder newBuilder(BodyLeaveBroadcast copy) {
        Builder builder = new Builder();
        builder.sessionId = copy.sessionId;
        builder.uid = copy.uid;
        return builder;
    }


    public static final class Builder {
        private String sessionId;
        private int uid;

        private Builder() {
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public BodyLeaveBroadcast build() {
            return new BodyLeaveBroadcast(this);
        }
    }
}
