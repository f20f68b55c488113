/*
 * Describes an edit to an upcoming event: cover URL, start and end times, host, tags, title and
 * event id. @SerializedName maps the camelCase fields to snake_case keys wherever the two names
 * differ. This class has no newBuilder, so callers use the public Builder, set the values they
 * need and call build(), which pushes all seven values through the setters. A value left out stays
 * null for the strings and 0 for the longs, and is passed on that way.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyUpdateUpcomingBean {
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("end_time")
    private long endTime;
    /**
     * This field is declared long, unlike the int ids in the other bodies, and the builder's
     * hostId also takes a long.
     */
    @SerializedName("host_id")
    private long hostId;
    /**
     * The builder passes start_time and end_time through unchanged, so their unit and order are
     * left to the caller.
     */
    @SerializedName("start_time")
    private long startTime;
    /**
     * Tags are held in a single String rather than a list, so the caller must already have packed
     * several tags into it.
     */
    private String tags;
    private String title;
    @SerializedName("event_id")
    private String eventId;

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public long getHostId() {
        return hostId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This constructor runs only from build(), since it is private, and the setters are plain
     * assignments, so their order does not matter.
     */
    private BodyUpdateUpcomingBean(Builder builder) {
        setCoverUrl(builder.coverUrl);
        setEndTime(builder.endTime);
        setHostId(builder.hostId);
        setStartTime(builder.startTime);
        setTags(builder.tags);
        setTitle(builder.title);
        setEventId(builder.eventId);
    }


    public static final class Builder {
        private String coverUrl;
        private long endTime;
        private long hostId;
        private long startTime;
        private String tags;
        private String title;
        private String eventId;

        public Builder() {
        }

        public Builder coverUrl(String val) {
            coverUrl = val;
            return this;
        }

        public Builder endTime(long val) {
            endTime = val;
            return this;
        }

        public Builder hostId(long val) {
            hostId = val;
            return this;
        }

        public Builder startTime(long val) {
            startTime = val;
            return this;
        }

        public Builder tags(String val) {
            tags = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder eventId(String val) {
            eventId = val;
            return this;
        }

        public BodyUpdateUpcomingBean build() {
            return new BodyUpdateUpcomingBean(this);
        }
    }
}
