/*
 * Holds the target_id and host_id keys of an un-silence request, mapped from camelCase fields by
 * @SerializedName. This class has no newBuilder, so callers create the public Builder directly,
 * set both ids and call build(). An id that was never set reaches the body as 0.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyUnSilence {
    @SerializedName("target_id")
    private int targetId;
    @SerializedName("host_id")
    private int hostId;

    public int getHostId() {
        return hostId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    private BodyUnSilence(Builder builder) {
        setTargetId(builder.targetId);
        setHostId(builder.hostId);
    }


    public static final class Builder {
        private int targetId;
        private int hostId;

        public Builder() {
        }

        public Builder targetId(int val) {
            targetId = val;
            return this;
        }

        public Builder hostId(int val) {
            hostId = val;
            return this;
        }

        public BodyUnSilence build() {
            return new BodyUnSilence(this);
        }
    }
}
