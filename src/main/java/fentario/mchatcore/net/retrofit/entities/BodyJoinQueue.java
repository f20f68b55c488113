/*
 * Bundles host, session and user identifiers for a join queue request. A public Builder collects
 * each value through a chained method that returns the same Builder, and build() hands the Builder
 * to the private constructor, which copies every value through the public setters.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyJoinQueue {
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
     * Nothing is checked here: a skipped host_id or user_id call leaves 0, and a skipped
     * session_id leaves null. Each build() call yields a separate instance from the same Builder
     * state.
     */
    private BodyJoinQueue(Builder builder) {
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


        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public Builder session_id(String val) {
            session_id = val;
            return this;
        }

        public Builder user_id(int val) {
            user_id = val;
            return this;
        }

        public BodyJoinQueue build() {
            return new BodyJoinQueue(this);
        }
    }
}
