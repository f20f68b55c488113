// Stand-in for Play Billing's BillingClient, not the real library: lists products, but every purchase flow ends USER_CANCELED unless a test armed it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stand-in store lists any asked product id at one price and owns nothing. Listener calls come
 * on the main thread, as Play's do. Purchases bought through {@link #testPurchaseNext} stay owned
 * (for the process) until consumed.
 */
public class BillingClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<Purchase> owned = new ArrayList<>();
    private static String armedProductId;
    private static int purchaseCount;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test only: the next purchase flow for productId completes as bought (once). Nothing in the
     * app, its settings or its start calls this; without it no purchase ever succeeds.
     */
    public static synchronized void testPurchaseNext(String productId) {
        armedProductId = productId;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Connects at once and never calls onBillingServiceDisconnected, unlike Play, which binds
        // to its service first and may report a disconnect later.
        connectionState = ConnectionState.CONNECTED;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                list.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("description", sku).put("price", "$0.99")
                        .put("price_amount_micros", 990000L).put("price_currency_code", "USD").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            // Any type but INAPP gives an empty list, since nothing bought here is a subscription.
            purchases = SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>();
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /** The flow starts (OK); its outcome reaches the PurchasesUpdatedListener: USER_CANCELED unless a test armed this product. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown, unlike Play, which opens its
        // own purchase UI over it.
        if (!isReady()) return disconnected();
        String productId = params.getSkuDetails().getSku();
        Purchase bought = null;
        synchronized (BillingClient.class) {
            if (productId.equals(armedProductId)) {
                armedProductId = null;
                bought = newPurchase(productId);
                owned.add(bought);
            }
        }
        final Purchase purchase = bought;
        mainHandler.post(() -> {
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onConsumeResponse(disconnected(), params.getPurchaseToken()));
            return;
        }
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    consumed = true;
                }
            }
        }
        BillingResult result = consumed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private Purchase newPurchase(String productId) {
        int n = ++purchaseCount;
        try {
            return new Purchase(new JSONObject().put("orderId", "TEST.ORDER." + n)
                    .put("packageName", context.getPackageName()).put("productId", productId)
                    .put("productIds", new JSONArray().put(productId)).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", "test-purchase-token-" + n)
                    .put("quantity", 1).put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected.");
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here; Play's build() throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // No check here; Play's build() throws when no PurchasesUpdatedListener was set.
            return new BillingClient(context, listener);
        }
    }
}
