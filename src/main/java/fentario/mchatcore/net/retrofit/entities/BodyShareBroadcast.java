/*
 * Request body with a custom message, a social network name, a session id and user and host ids. A
 * Builder collects the values and build() passes them through the setters into a new instance.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyShareBroadcast {
    private String customized_msg;
    private int host_id;
    private String session_id;
    private String social_network;
    private int user_id;


    public String getCustomized_msg() {
        return customized_msg;
    }

    public int getHost_id() {
        return host_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSocial_network() {
        return social_network;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCustomized_msg(String customized_msg) {
        this.customized_msg = customized_msg;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSocial_network(String social_network) {
        this.social_network = social_network;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * The values go through the setters in declaration order. The setters only assign, so the
     * order has no effect on the result.
     */
    private BodyShareBroadcast(Builder builder) {
        setCustomized_msg(builder.customized_msg);
        setHost_id(builder.host_id);
        setSession_id(builder.session_id);
        setSocial_network(builder.social_network);
        setUser_id(builder.user_id);
    }


    /**
     * The builder is mutable and returns itself from each setter, so calls can be chained, for
     * example new Builder().user_id(5).host_id(7).build().
     */
    public static final class Builder {
        private String customized_msg;
        /**
         * The int ids default to 0 when they are not set, so 0 cannot be told apart from a missing
         * id once the body is sent.
         */
        private int host_id;
        private String session_id;
        private String social_network;
        private int user_id;

        public Builder() {
        }

        public Builder customized_msg(String val) {
            customized_msg = val;
            return this;
        }

        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public Builder session_id(String val) {
            session_id = val;
            return this;
        }

        public Builder social_network(String val) {
            social_network = val;
            return this;
        }

        public Builder user_id(int val) {
            user_id = val;
            return this;
        }

        /**
         * Creates a new instance on every call. Strings that were never set stay null.
         */
        public BodyShareBroadcast build() {
            return new BodyShareBroadcast(this);
        }
    }

}
