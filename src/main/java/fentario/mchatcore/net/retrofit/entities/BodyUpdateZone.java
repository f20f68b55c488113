/*
 * Carries a user id and a zone code, as user_id and zone_code, for a zone update. Because the
 * Builder constructor is private, a body starts from newBuilder(), or from newBuilder(copy) to
 * reuse an existing body's values, and build() then fixes them into a new instance.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyUpdateZone {
    @SerializedName("user_id")
    private int userID;
    /**
     * If never set this stays null, and Gson by default then leaves zone_code out of the JSON
     * instead of writing null.
     */
    @SerializedName("zone_code")
    private String zoneCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getUserID() {
        return userID;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    private BodyUpdateZone(Builder builder) {
        setUserID(builder.userID);
        setZoneCode(builder.zoneCode);
    }

    public static Builder newBuilder(BodyUpdateZone copy) {
        Builder builder = new Builder();
        builder.userID = copy.userID;
        builder.zoneCode = copy.zoneCode;
        return builder;
    }

    public static final class Builder {
        private int userID;
        private String zoneCode;

        private Builder() {
        }

        public Builder userID(int val) {
            userID = val;
            return this;
        }

        public Builder zoneCode(String val) {
            zoneCode = val;
            return this;
        }

        public BodyUpdateZone build() {
            return new BodyUpdateZone(this);
        }
    }
}
