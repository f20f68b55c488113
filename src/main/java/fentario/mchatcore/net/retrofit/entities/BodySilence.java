/*
 * Request body with a long duration plus host and target ids, written as "duration", "host_id" and
 * "target_id". The private constructor makes the Builder the only way to create it from code.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodySilence {

    /**
     * Declared as long, so values above Integer.MAX_VALUE fit without overflow.
     */
    private long duration;
    @SerializedName("host_id") private int hostId;
    @SerializedName("target_id") private int targetId;


    public long getDuration() {
        return duration;
    }

    public int getHostId() {
        return hostId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * Copies the three builder values through the setters into the new instance.
     */
    private BodySilence(Builder builder) {
        setDuration(builder.duration);
        setHostId(builder.hostId);
        setTargetId(builder.targetId);
    }


    /**
     * Fields that are never set default to 0, so build() on an empty builder gives a duration,
     * host id and target id of 0.
     */
    public static final class Builder {
        private long duration;
        private int hostId;
        private int targetId;

        public Builder() {
        }

        public Builder duration(long val) {
            duration = val;
            return this;
        }

        public Builder hostId(int val) {
            hostId = val;
            return this;
        }

        public Builder targetId(int val) {
            targetId = val;
            return this;
        }

        public BodySilence build() {
            return new BodySilence(this);
        }
    }

}
