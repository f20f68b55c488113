/*
 * Forwards every purchase call from a lazily created singleton to a single IAPProvider and returns
 * the results through ServiceConsumer. Provider gives subclasses a main-looper handler and a
 * hashed account id, and ClientState answers its yes/no questions about a store code by asking
 * that same provider through getInstance. BillingInfo and ProductInfo are Lombok value holders for
 * one purchase and one listed product, with builders for creating them and no-args constructors.
 */
package fentario.mchatcore.logic.inapppurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import fentario.mchatcore.Configs;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Entry point for in-app purchases: every call goes to the Play Billing provider (IAPProvider),
 * whose answers arrive on the main thread through a ServiceConsumer.
 */
public class IAPProxy {
    public static final String TAG = "IAPProxy";

    /**
     * Created on the first getInstance call; the synchronized method stops two threads from
     * creating two proxies.
     */
    private static IAPProxy instance;
    /**
     * One provider for the proxy's whole life, so every caller and every ClientState check goes to
     * the same object.
     */
    private final IAPProvider provider = new IAPProvider();

    public static synchronized IAPProxy getInstance() {
        if (instance == null) {
            instance = new IAPProxy();
        }
        return instance;
    }

    public void queryPurchasedOneTimeProducts(Context context, ServiceConsumer<List<BillingInfo>> consumer) {
        provider.queryPurchasedOneTimeProducts(context, consumer);
    }

    public void consumePurchasedOneTimeProduct(Context context, BillingInfo purchase, ServiceConsumer<String> consumer) {
        provider.consumePurchasedOneTimeProduct(context, purchase, consumer);
    }

    public void queryListedOneTimeProducts(Context context, List<String> productIds, ServiceConsumer<List<ProductInfo>> consumer) {
        provider.queryListedOneTimeProducts(context, productIds, consumer);
    }

    public void launchOneTimeProductsPurchaseFlow(Context context, ProductInfo productInfo, ServiceConsumer<BillingInfo> consumer) {
        provider.launchOneTimeProductsPurchaseFlow(context, productInfo, consumer);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return provider.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A BillingInfo state is judged by the provider's own rule, not by a fixed number here.
     */
    public boolean isPurchasedState(int state) {
        return provider.isPurchasedState(state);
    }

    public void logPurchaseFlow(ProductInfo productInfo, String remoteOrderId, long purchaseFlow) {
        provider.logPurchaseFlow(productInfo, remoteOrderId, purchaseFlow);
    }

    /**
     * Result channel of every provider call: the value on success, or a ClientState carrying the
     * store's code on failure.
     */
    public interface ServiceConsumer<T> {
        void onSucceed(T result);

        void onFailed(ClientState state);
    }

    /** Events of one billing connection: setup finished (queryDetails false on a disconnect) and purchase updates. */
    public interface ClientEventCallback<C, S, P> {
        /**
         * C, S and P are the client, status and purchase types of whichever billing library a
         * provider wraps.
         */
        void onClientSetupCompleted(C client, S status, boolean queryDetails);

        void onPurchaseStatusUpdated(C client, S status, List<P> purchases);
    }

    /** How a provider reads its store's codes and logs its flows. */
    public interface ClientActionDelegate {
        boolean isItemAlreadyOwned(int code);

        boolean isErrorCode(int code);

        boolean isServiceUnavailable(int code);

        boolean isPurchaseStateVerified(int code);

        boolean isPurchasedState(int code);

        boolean isPurchaseCanceled(int code);

        void logNoService(Context context);

        void logPurchaseFlow(ProductInfo productInfo, String remoteOrderId, long purchaseFlow);
    }

    public abstract static class Client {
        protected final Context context;

        protected Client(Context context) {
            this.context = context;
        }
    }

    public abstract static class Provider {
        /**
         * Made with the main looper, so runnables posted through it run on the UI thread whatever
         * thread the provider calls from.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public abstract void queryPurchasedOneTimeProducts(Context context, ServiceConsumer<List<BillingInfo>> consumer);

        public abstract void consumePurchasedOneTimeProduct(Context context, BillingInfo productToken, ServiceConsumer<String> consumer);

        public abstract void queryListedOneTimeProducts(Context context, List<String> productIds, ServiceConsumer<List<ProductInfo>> consumer);

        public abstract void launchOneTimeProductsPurchaseFlow(Context context, ProductInfo productInfo, ServiceConsumer<BillingInfo> consumer);

        public abstract boolean onActivityResult(int request, int result, Intent data);

        protected void runOnMainThread(Runnable runnable) {
            // Always posted and never run inline: even from the main thread the runnable waits
            // until the current message finishes.
            mainHandler.post(runnable);
        }

        /** SHA-256 of the user id, so the store can tie a purchase to the account without seeing the id; "" without a user. */
        protected String generateObfuscatedAccountId() {
            int userId = Configs.GetUserId();
            if (userId == 0) {
                return "";
            }
            try {
                // SHA-256 yields 32 bytes; the user id is hashed as its decimal text in UTF-8.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // A negative byte prints unsigned, so -1 gives ff, and the result is always 64
                    // lower-case hex characters.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** A store answer: the store's code and message, read through the provider's checks. */
    @Getter
    @Setter
    @ToString
    public static class ClientState {
        /**
         * Local codes made by parsePurchaseState; only the verified one is visible outside the
         * class.
         */
        public static final int ITEM_VERIFIED_PURCHASE_STATE = 10001;
        private static final int ITEM_UNVERIFIED_PURCHASE_STATE = 10002;

        private int code;
        private String msg;

        public static ClientState parsePurchaseState(boolean accepted) {
            ClientState state = new ClientState();
            // accepted true gives code 10001 and false gives 10002; msg stays null.
            state.setCode(accepted ? ITEM_VERIFIED_PURCHASE_STATE : ITEM_UNVERIFIED_PURCHASE_STATE);
            return state;
        }

        public boolean isServiceUnavailable() {
            // Each check reads the singleton's provider, so the meaning of a code is decided by
            // that provider, not by ClientState.
            return getInstance().provider.isServiceUnavailable(code);
        }

        public boolean isItemAlreadyOwned() {
            return getInstance().provider.isItemAlreadyOwned(code);
        }

        public boolean isPurchaseCanceled() {
            return getInstance().provider.isPurchaseCanceled(code);
        }

        public boolean isErrorCode() {
            return getInstance().provider.isErrorCode(code);
        }

        public boolean isPurchaseStateVerified() {
            return getInstance().provider.isPurchaseStateVerified(code);
        }
    }

    /** One purchase as the store reported it; jsonString and signature are the receipt the backend checks. */
    @Getter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class BillingInfo {
        /**
         * The store's purchase state code; IAPProxy.isPurchasedState decides whether it counts as
         * purchased.
         */
        private int state;
        private String token;
        private List<String> skus;
        private String jsonString;
        private String signature;
        private String devPayload;
        private String orderId;
        private String packageName;
        private int quantity;
        /**
         * For boolean fields named isX, Lombok names the getter isAcknowledged() rather than
         * isIsAcknowledged().
         */
        private boolean isAcknowledged;
        private boolean isAutoRenewing;

        /** Null when the text is not a stored BillingInfo. */
        public static BillingInfo fromJSON(String json) {
            try {
                // Gson matches JSON keys to these field names and writes the private fields
                // directly, so no setters are needed.
                return new Gson().fromJson(json, BillingInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** One store product; jsonRaw is the store's own listing, so it can be handed back to the store. */
    @Getter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ProductInfo implements Serializable {
        private String productId;
        private String type;
        private String jsonString;
        private String jsonRaw;
        private String description;
        private String priceCurrency;
        private String priceDisplay;
        private long priceAmount;
    }
}
