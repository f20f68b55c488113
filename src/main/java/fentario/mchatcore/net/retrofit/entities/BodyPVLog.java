/*
 * Carries one log entry: client version, country, device id, log path, platform, timestamp, user
 * agent and user id. Values are gathered on the Builder, whose build() writes a summary line to
 * the Android log and then returns a new object filled through the setters. toString() reports
 * only userId and logPath, so that summary leaves out the other six fields.
 */
package fentario.mchatcore.net.retrofit.entities;

import android.util.Log;

public class BodyPVLog {
    private String clientVersion;
    private String country;
    private String deviceId;
    private String logPath;
    private String platform;
    private long ts;
    private String userAgent;
    private int userId;

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public String getPlatform() {
        return this.platform;
    }

    public long getTs() {
        return this.ts;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * For userId 42 and logPath /a/b this gives userId:42, then a space, a tab and a space, then
     * logPath:/a/b. It is also the text that Builder.build() logs.
     */
    @Override
    public String toString() {
        return "userId:" + this.userId + " \t logPath:" + this.logPath;
    }

    /**
     * Called twice on each build: once for the logged object and once for the returned one. Each
     * call copies all eight builder values through the setters.
     */
    private BodyPVLog(Builder builder) {
        setUserId(builder.userId);
        setUserAgent(builder.userAgent);
        setTs(builder.ts);
        setLogPath(builder.logPath);
        setDeviceId(builder.deviceId);
        setClientVersion(builder.clientVersion);
        setPlatform(builder.platform);
        setCountry(builder.country);
    }

    public static final class Builder {
        private String clientVersion;
        private String country;
        private String deviceId;
        private String logPath;
        private String platform;
        private long ts;
        private String userAgent;
        private int userId;

        /**
         * Builds two separate objects from the same builder state. The first is used only to
         * produce the Log.e line under the tag =====eventRop and is then dropped; the second is
         * returned. Each call therefore writes one error-level line to the Android log.
         */
        public BodyPVLog build() {
            Log.e("=====eventRop", new BodyPVLog(this).toString());
            return new BodyPVLog(this);
        }

        /**
         * Sets clientVersion. This is the one builder method whose name differs from its field.
         */
        public Builder clientVer(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder logPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder ts(long ts) {
            this.ts = ts;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }
    }
}
