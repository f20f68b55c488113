/*
 * Request body holding only a session id, written as "session_id". Instances come only from the
 * two newBuilder factories, because both constructors are private.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodySessionQuery {
    @SerializedName("session_id") private String sessionId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    private BodySessionQuery(Builder builder) {
        setSessionId(builder.sessionId);
    }

    /**
     * Starts a builder preset with the given body's session id. A null copy throws a
     * NullPointerException when its field is read.
     */
    public static Builder newBuilder(BodySessionQuery copy) {
        Builder builder = new Builder();
        builder.sessionId = copy.sessionId;
        return builder;
    }


    public static final class Builder {
        private String sessionId;

        /**
         * The constructor is private, so newBuilder() and newBuilder(copy) are the only ways to
         * get a Builder.
         */
        private Builder() {
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public BodySessionQuery build() {
            return new BodySessionQuery(this);
        }
    }
}
