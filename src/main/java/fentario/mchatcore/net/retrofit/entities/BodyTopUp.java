/*
 * Holds the request body for a top-up call, which Gson writes as JSON under the keys
 * purchase_info, uid, event_item_id and topupCardId. The constructor is private, so every instance
 * comes from a Builder: newBuilder() gives an empty builder and newBuilder(copy) one seeded from
 * an existing body. build() then passes the builder's four values in through the setters, and any
 * value never set stays null or 0.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyTopUp {
    @SerializedName("purchase_info")
    private PurchaseInfoBean purchaseInfo;
    /**
     * This field has no annotation, so under Gson's default naming the field name uid is the JSON
     * key.
     */
    private int uid;
    @SerializedName("event_item_id")
    private String eventItemID;
    /**
     * The annotation repeats the field name, which keeps the JSON key fixed even if the field is
     * later renamed.
     */
    @SerializedName("topupCardId")
    private String topupCardId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getEventItemID() {
        return eventItemID;
    }

    public PurchaseInfoBean getPurchaseInfo() {
        return purchaseInfo;
    }

    public String getTopupCardId() {
        return topupCardId;
    }

    public int getUid() {
        return uid;
    }

    public void setEventItemID(String eventItemID) {
        this.eventItemID = eventItemID;
    }

    public void setPurchaseInfo(PurchaseInfoBean purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public void setTopupCardId(String topupCardId) {
        this.topupCardId = topupCardId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private BodyTopUp(Builder builder) {
        setPurchaseInfo(builder.purchaseInfo);
        setUid(builder.uid);
        setEventItemID(builder.eventItemID);
        setTopupCardId(builder.topupCardId);
    }

    /**
     * Only references are copied, so the new builder and the source body share one
     * PurchaseInfoBean, and changing that object later shows up in both.
     */
    public static Builder newBuilder(BodyTopUp copy) {
        Builder builder = new Builder();
        builder.purchaseInfo = copy.purchaseInfo;
        builder.uid = copy.uid;
        builder.eventItemID = copy.eventItemID;
        builder.topupCardId = copy.topupCardId;
        return builder;
    }

    public static final class Builder {
        private PurchaseInfoBean purchaseInfo;
        private int uid;
        private String eventItemID;
        private String topupCardId;

        public Builder() {
        }

        public Builder purchaseInfo(PurchaseInfoBean val) {
            purchaseInfo = val;
            return this;
        }

        public Builder uid(int val) {
            uid = val;
            return this;
        }

        public Builder eventItemID(String val) {
            eventItemID = val;
            return this;
        }

        public Builder topupCardId(String val) {
            topupCardId = val;
            return this;
        }

        /**
         * Each call makes a new body from the builder's current values, so one builder can be
         * changed and built again without touching bodies it built earlier.
         */
        public BodyTopUp build() {
            return new BodyTopUp(this);
        }
    }
}
