/*
 * Packs event_id, host_id and user_id for sharing an upcoming event, and with nothing annotated
 * the field names are the JSON keys. This class has no newBuilder factory, so callers create the
 * public Builder directly, and build() hands its values to the private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyUpcomingShare {
    /**
     * Unlike the two int ids, this is a String, so it is written as a JSON string and stays null
     * if the builder never set it.
     */
    private String event_id;
    private int host_id;
    private int user_id;

    public String getEvent_id() {
        return event_id;
    }

    public int getHost_id() {
        return host_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private BodyUpcomingShare(Builder builder) {
        setEvent_id(builder.event_id);
        setHost_id(builder.host_id);
        setUser_id(builder.user_id);
    }


    public static final class Builder {
        private String event_id;
        private int host_id;
        private int user_id;

        public Builder() {
        }

        public Builder event_id(String val) {
            event_id = val;
            return this;
        }

        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public Builder user_id(int val) {
            user_id = val;
            return this;
        }

        public BodyUpcomingShare build() {
            return new BodyUpcomingShare(this);
        }
    }
}
