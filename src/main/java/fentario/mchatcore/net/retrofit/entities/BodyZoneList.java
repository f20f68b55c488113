/*
 * Sends a location as latitude and longitude for a zone list request, built through newBuilder()
 * because the Builder constructor is private.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyZoneList {
    /**
     * Both coordinates are Strings, so they go out as JSON strings and the caller decides the
     * number format, for example "10.5" rather than 10.5.
     */
    private String latitude;
    private String longitude;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private BodyZoneList(Builder builder) {
        setLatitude(builder.latitude);
        setLongitude(builder.longitude);
    }

    /**
     * Copies both coordinates into a fresh builder, so one of them can be replaced before building
     * again.
     */
    public static Builder newBuilder(BodyZoneList copy) {
        Builder builder = new Builder();
        builder.latitude = copy.latitude;
        builder.longitude = copy.longitude;
        return builder;
    }

    public static final class Builder {
        private String latitude;
        private String longitude;

        private Builder() {
        }

        public Builder latitude(String val) {
            latitude = val;
            return this;
        }

        public Builder longitude(String val) {
            longitude = val;
            return this;
        }

        public BodyZoneList build() {
            return new BodyZoneList(this);
        }
    }
}
