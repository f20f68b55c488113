/*
 * Carries a host id, a session id and a user id for selecting a guest, shaped like the sample JSON
 * above. The field names match those keys exactly, so under Gson's default naming no annotations
 * are needed. The nested Builder gathers the values, and build() copies them in through the
 * private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * <p>Description:  BodySelectGuest</p>
 * <p>
 * "host_id": 1000123,
 * "session_id": "830012281",
 * "user_id": 1000234
 */
public class BodySelectGuest {
    private int host_id;
    private String session_id;
    private int user_id;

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
     * Unset ids arrive as 0 and an unset session_id as null; the sample shows session_id as a
     * quoted string of digits, which matches its String type here.
     */
    private BodySelectGuest(Builder builder) {
        setHost_id(builder.host_id);
        setSession_id(builder.session_id);
        setUser_id(builder.user_id);
    }


    public static final class Builder {
        private int host_id;
        private String session_id;
        private int user_id;

        public Builder() {
        }

        public Builder host_id(int host_id) {
            this.host_id = host_id;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder user_id(int user_id) {
            this.user_id = user_id;
            return this;
        }

        public BodySelectGuest build() {
            return new BodySelectGuest(this);
        }
    }
}
