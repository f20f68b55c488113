/*
 * Sends a user's device token together with the user's id, under the keys user_id and
 * device_token. The Builder constructor is private, so a builder can only come from newBuilder()
 * or newBuilder(copy), and build() returns the finished body.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyUpdateFirebaseToken {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("device_token")
    private String deviceToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private BodyUpdateFirebaseToken(Builder builder) {
        setDeviceToken(builder.deviceToken);
        setUserId(builder.userId);
    }

    /**
     * Starts from an existing body's token and id, so setting only deviceToken on the result gives
     * a body for the same userId with the new token.
     */
    public static Builder newBuilder(BodyUpdateFirebaseToken copy) {
        Builder builder = new Builder();
        builder.deviceToken = copy.deviceToken;
        builder.userId = copy.userId;
        return builder;
    }

    public static final class Builder {
        private int userId;
        private String deviceToken;

        private Builder() {
        }

        public Builder userId(int val) {
            userId = val;
            return this;
        }

        public Builder deviceToken(String val) {
            deviceToken = val;
            return this;
        }

        public BodyUpdateFirebaseToken build() {
            return new BodyUpdateFirebaseToken(this);
        }
    }
}
