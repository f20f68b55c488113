/*
 * Request body pairing an event id with a user id, written as "event_id" and "user_id". Values are
 * collected in a Builder and copied into a new instance by build().
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodySubscribeUpcomingBean {
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("user_id")
    private int userId;

    public String getEventId() {
        return eventId;
    }

    public int getUserId() {
        return userId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    /**
     * Copies the builder's values through the setters. The instance keeps no reference to the
     * builder.
     */
    private BodySubscribeUpcomingBean(Builder builder) {
        setEventId(builder.eventId);
        setUserId(builder.userId);
    }


    /**
     * An unset userId stays 0 and an unset eventId stays null. Each build() returns a separate
     * object.
     */
    public static final class Builder {
        private String eventId;
        private int userId;

        public Builder() {
        }

        public Builder eventId(String val) {
            eventId = val;
            return this;
        }

        public Builder userId(int val) {
            userId = val;
            return this;
        }

        public BodySubscribeUpcomingBean build() {
            return new BodySubscribeUpcomingBean(this);
        }
    }

}
