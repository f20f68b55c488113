// Stand-in for Play Billing's Purchase, not the real library: a purchase read from its JSON, as Play gives it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json().optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        } else if (json().has("productId")) {
            skus.add(json().optString("productId"));
        }
        return skus;
    }

    /** Play's JSON state 4 is pending; any other is purchased. */
    public int getPurchaseState() {
        return json().optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /**
     * Reads only purchaseToken; Play Billing's Purchase tries the token key first and falls back
     * to purchaseToken.
     */
    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json().optString("developerPayload");
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public String getPackageName() {
        return json().optString("packageName");
    }

    public int getQuantity() {
        return json().optInt("quantity", 1);
    }

    /**
     * A missing acknowledged key gives false here; Play Billing's Purchase defaults it to true.
     */
    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged");
    }

    public boolean isAutoRenewing() {
        return json().optBoolean("autoRenewing");
    }
}
