/*
 * Pairs a host ID with a session ID for a room status request; values go into the chained Builder,
 * and build() passes them to the private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyGetRoomStatus {
    private int host_id;
    private String session_id;

    public int getHost_id() {
        return host_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Each field is set from the Builder via its setter; host_id defaults to 0 and session_id to
     * null when the matching Builder call is skipped.
     */
    private BodyGetRoomStatus(Builder builder) {
        setHost_id(builder.host_id);
        setSession_id(builder.session_id);
    }

    public static final class Builder {
        private int host_id;
        private String session_id;

        public Builder() {
        }


        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public Builder session_id(String val) {
            session_id = val;
            return this;
        }

        public BodyGetRoomStatus build() {
            return new BodyGetRoomStatus(this);
        }
    }
}
