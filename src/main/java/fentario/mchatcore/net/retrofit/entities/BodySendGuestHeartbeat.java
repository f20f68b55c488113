/*
 * Request body with a session id, a user id and a host id. Callers fill a Builder and call
 * build(), which copies the values into a new instance.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodySendGuestHeartbeat {
    /**
     * The field names are already snake case, so under Gson's default naming they become the JSON
     * keys as written.
     */
    private String session_id;
    private int user_id;
    private int host_id;

    public int getHost_id() {
        return host_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Copies each builder value through the matching setter. The builder itself is not kept.
     */
    private BodySendGuestHeartbeat(Builder builder) {
        setHost_id(builder.host_id);
        setSession_id(builder.session_id);
        setUser_id(builder.user_id);
    }


    /**
     * Any value left unset stays at its Java default: null for session_id and 0 for the ids.
     * build() can be called again and returns a fresh instance each time.
     */
    public static final class Builder {
        private String session_id;
        private int user_id;
        private int host_id;

        public Builder() {
        }

        public Builder session_id(String val) {
            session_id = val;
            return this;
        }

        public Builder user_id(int val) {
            user_id = val;
            return this;
        }

        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public BodySendGuestHeartbeat build() {
            return new BodySendGuestHeartbeat(this);
        }
    }

}
