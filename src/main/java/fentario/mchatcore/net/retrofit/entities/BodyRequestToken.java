/*
 * Holds the credentials for a token request: a password, a user agent and a user id, written to
 * JSON as password, user_agent and user_id. The Builder's constructor is private, so instances
 * start from newBuilder(), either empty or copied from an existing body. build() then passes the
 * builder to the private constructor, which sets each field.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Description:  BodyRequestToken</p>
 */
public class BodyRequestToken {
    private String password;
    @SerializedName("user_agent")
    private String userAgent;
    @SerializedName("user_id")
    private int userID;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPassword() {
        return password;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getUserID() {
        return userID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    private BodyRequestToken(Builder builder) {
        setPassword(builder.password);
        setUserAgent(builder.userAgent);
        setUserID(builder.userID);
    }


    public static final class Builder {
        private String password;
        private String userAgent;
        private int userID;

        /**
         * Private so that the static newBuilder methods are the only entry points.
         */
        private Builder() {
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder userID(int userID) {
            this.userID = userID;
            return this;
        }

        public BodyRequestToken build() {
            return new BodyRequestToken(this);
        }
    }

    /**
     * Copies every field of an existing body into a fresh builder so a caller can change one
     * value, such as the password, and build a new body. The source's fields are read directly, so
     * a null argument throws NullPointerException.
     */
    public static Builder newBuilder(BodyRequestToken bodyRequestToken) {
        return new Builder()
                .password(bodyRequestToken.password)
                .userAgent(bodyRequestToken.userAgent)
                .userID(bodyRequestToken.userID)
                ;
    }
}
