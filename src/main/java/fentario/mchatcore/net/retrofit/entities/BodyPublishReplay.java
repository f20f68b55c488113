/*
 * Holds the session id and uid for a publish-replay request, filled by the nested Builder and
 * copied in by the private constructor through the setters.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * <p>Description:  BodyPublishReplay</p>
 */
public class BodyPublishReplay {

    private String session_id;
    private int uid;

    public String getSession_id() {
        return session_id;
    }

    public int getUid() {
        return uid;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyPublishReplay(Builder builder) {
        setSession_id(builder.session_id);
        setUid(builder.uid);
    }


    /**
     * Each build() returns a new body holding the builder's current values, so one builder can be
     * reused, and changing it afterwards does not touch bodies already built.
     */
    public static final class Builder {
        private String session_id;
        private int uid;

        public Builder() {
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyPublishReplay build() {
            return new BodyPublishReplay(this);
        }
    }
}
