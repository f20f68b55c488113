/*
 * Holds a user agent string for a guest login request, built through a Builder obtained only from
 * the static newBuilder methods, since the Builder constructor is private.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyGuestLogin {
    /**
     * Under Gson this public field is written and read with the JSON key user_agent instead of its
     * Java name.
     */
    @SerializedName("user_agent")
    public String userAgent;

    public static Builder newBuilder() {
        return new Builder();
    }

    private BodyGuestLogin(Builder builder) {
        userAgent = builder.userAgent;
    }

    public static Builder newBuilder(BodyGuestLogin copy) {
        Builder builder = new Builder();
        builder.userAgent = copy.userAgent;
        return builder;
    }


    public static final class Builder {
        private String userAgent;

        private Builder() {
        }

        public Builder userAgent(String val) {
            userAgent = val;
            return this;
        }

        public BodyGuestLogin build() {
            return new BodyGuestLogin(this);
        }
    }
}
