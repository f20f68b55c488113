/*
 * Describes a broadcast's cover URL, stream orientation, tags, title, coordinates and WebRTC flag,
 * with Gson key names on the two annotated fields. newBuilder() starts an empty Builder, and each
 * builder method stores one value and returns the builder for chaining. build() then hands the
 * builder to a private constructor that copies its values through the setters. The resulting bean
 * stays mutable through its public setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class FacadeBean {

    /**
     * Because an int defaults to 0, a bean whose streamFlag was never set reports portrait.
     */
    public final static int STREAM_FLAG_PORTAIT = 0;
    public final static int STREAM_FLAG_LANDSCAPE = 1;

    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("stream_flag")
    private int streamFlag;
    private String tags;
    private String title;
    private double latitude;
    private double longtitude;
    /**
     * Unannotated, so its JSON key is the field name as spelled, like longtitude above.
     */
    private boolean webrtc_enabled;

    public static Builder newBuilder() { return new Builder(); }

    public String getCoverUrl() { return this.coverUrl; }

    public double getLatitude() { return this.latitude; }

    public double getLongtitude() { return this.longtitude; }

    public int getStreamFlag() { return this.streamFlag; }

    public String getTags() { return this.tags; }

    public String getTitle() { return this.title; }

    public boolean getWebrtc_enabled() { return this.webrtc_enabled; }

    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

    public void setLatitude(final double latitude) { this.latitude = latitude; }

    public void setLongtitude(final double longtitude) { this.longtitude = longtitude; }

    public void setStreamFlag(int streamFlag) { this.streamFlag = streamFlag; }

    public void setTags(String tags) { this.tags = tags; }

    public void setTitle(String title) { this.title = title; }

    public void setWebrtc_enabled(boolean webrtc_enabled) { this.webrtc_enabled = webrtc_enabled; }

    /**
     * Private, so instances come only from Builder.build(); the builder's private fields can be
     * read directly because Builder is nested in this class.
     */
    private FacadeBean(Builder builder) {
        setCoverUrl(builder.coverUrl);
        setStreamFlag(builder.streamFlag);
        setTags(builder.tags);
        setTitle(builder.title);
        setWebrtc_enabled(builder.webrtc_enabled);
        setLatitude(builder.latitude);
        setLongtitude(builder.longtitude);
    }

    /**
     * Seeds a new builder from the cover URL, stream flag, tags, title and coordinates of copy; a
     * null copy throws NullPointerException at the first field read.
     */
    public static Builder newBuilder(FacadeBean copy) {
        Builder builder = new Builder();
        builder.coverUrl = copy.coverUrl;
        builder.streamFlag = copy.streamFlag;
        builder.tags = copy.tags;
        builder.title = copy.title;
        builder.latitude = copy.latitude;
        builder.longtitude = copy.longtitude;
        return builder;
    }

    public static final class Builder {
        private String coverUrl;
        private int streamFlag;
        private String tags;
        private String title;
        private double latitude;
        private double longtitude;
        private boolean webrtc_enabled;

        /**
         * Private, so a builder is obtained only through the two static newBuilder methods.
         */
        private Builder() {
        }

        public Builder coverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder latitude(final double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longtitude(final double longtitude) {
            this.longtitude = longtitude;
            return this;
        }

        public Builder streamFlag(int streamFlag) {
            this.streamFlag = streamFlag;
            return this;
        }

        public Builder tags(String tags) {
            this.tags = tags;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder webrtc_enabled(boolean webrtc_enabled) {
            this.webrtc_enabled = webrtc_enabled;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can produce
         * several beans that share the same string references.
         */
        public FacadeBean build() {
            return new FacadeBean(this);
        }
    }
}
