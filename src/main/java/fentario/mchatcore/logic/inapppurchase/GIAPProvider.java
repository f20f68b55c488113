/*
 * Adapts the Google Play Billing library to the IAPProxy abstractions. The nested client builds a
 * BillingClient that uses the client itself as its listener, and it forwards setup, disconnect and
 * purchase events to an IAPProxy.ClientEventCallback. The outer class classifies billing response
 * codes for the proxy, records statistics and purchase-flow events, and converts between
 * billing-library objects and proxy objects. A client is created with setupWith and then started
 * with connect, after which results arrive through the listener methods. A disconnect also runs
 * logNoService asynchronously through the delegate passed at setup.
 */
package fentario.mchatcore.logic.inapppurchase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.LoginType;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.util.Json;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Abstract Google IAPProvider Class, wrapping the Google Play Billing client
 * */
public abstract class GIAPProvider extends IAPProxy.Provider implements IAPProxy.ClientActionDelegate {

    /**
     * Shared by the nested client and the outer class, so all billing log lines carry the IAPProxy
     * tag as a prefix.
     */
    protected static final String CLASS_TAG = IAPProxy.TAG + "::GMS_IAP_V4";

    /* ======================================================================================================
     * GMS In-App-Billing V4 client, wrapping lifecycle callbacks.
     * ======================================================================================================
     */
    protected static class GIAPClient extends IAPProxy.Client
            implements BillingClientStateListener, PurchasesUpdatedListener {
        /**
         * Built once for each GIAPClient with this instance as its PurchasesUpdatedListener, so
         * every purchase result from this billing client arrives at onPurchasesUpdated.
         */
        private final BillingClient billingClient;
        /**
         * May be null; each listener method checks it before forwarding.
         */
        private final IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase> statusCallback;

        /**
         * A cold Completable, so each subscribe runs the runnable again on an io thread, and each
         * disconnect logs once more.
         */
        private final Completable onBillingClientFailed;

        /**
         * Private, so instances come only from setupWith. The Billing Library refuses to build a
         * client without enablePendingPurchases, so that call must stay in the builder chain.
         */
        private GIAPClient(final Context context,
                           final IAPProxy.ClientActionDelegate billingDelegate,
                           final IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase> callback) {
            super(context);
            this.statusCallback = callback;
            this.billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // With a null delegate the runnable does nothing, but subscribing still succeeds.
            this.onBillingClientFailed = Completable.fromRunnable(() -> {
                if (billingDelegate != null)
                    billingDelegate.logNoService(context);
            }).subscribeOn(Schedulers.io());
        }

        /**
         * Returns the code unchanged and only logs, with the debug message, when it is not OK. For
         * example, USER_CANCELED produces two debug lines and is then returned as is.
         */
        static int getResponseCode(@NonNull BillingResult billingResult) {
            final int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                MoLog.d(CLASS_TAG, "billingResult?responseCode=" + responseCode);
                MoLog.d(CLASS_TAG, "billingResult?errorMessage=" + billingResult.getDebugMessage());
            }
            return responseCode;
        }

        protected static GIAPClient setupWith(Context context,
                                              IAPProxy.ClientActionDelegate billingDelegate,
                                              IAPProxy.ClientEventCallback<BillingClient,
                                                      BillingResult,
                                                      Purchase> callback) {
            return new GIAPClient(context, billingDelegate, callback);
        }

        /**
         * When the client is already ready, no connection is started and no setup callback fires,
         * so callers must not wait for onBillingSetupFinished in that case. Returning this allows
         * setupWith(...).connect().
         */
        public GIAPClient connect() {
            if (!this.billingClient.isReady()) {
                this.billingClient.startConnection(this);
                MoLog.d(CLASS_TAG, "start_connection");
            } else {
                MoLog.d(CLASS_TAG, "resume_connection");
            }

            return this;
        }

        @Override
        public void onBillingServiceDisconnected() {
            MoLog.d(CLASS_TAG, "service_disconnected?state=" + this.billingClient.getConnectionState());

            // Sends a synthetic SERVICE_DISCONNECTED result with the flag false, so the receiver
            // can tell a lost connection from a real setup result, which is sent with true.
            // Nothing reconnects here; connect must be called again.
            if (this.statusCallback != null) {
                this.statusCallback.onClientSetupCompleted(this.billingClient,
                        BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                                .setDebugMessage("Billing Client isn't working right now.")
                                .build(), false
                );
            }

            // Failures in the logging are printed rather than passed on to the caller.
            this.onBillingClientFailed.subscribe(() -> {
                        MoLog.d(CLASS_TAG, "di_on_failure");
                    },
                    Throwable::printStackTrace);
        }

        @Override
        public void onBillingSetupFinished(@NonNull @NotNull final BillingResult billingResult) {
            final int responseCode = getResponseCode(billingResult);
            MoLog.d(CLASS_TAG, "service_connected?responseCode=" + responseCode);

            // Sends true even when the response code is not OK, so the receiver must check the
            // code in billingResult itself.
            if (this.statusCallback != null) {
                this.statusCallback.onClientSetupCompleted(this.billingClient, billingResult, true);
            }
        }

        @Override
        public void onPurchasesUpdated(@NonNull @NotNull BillingResult billingResult,
                                       @Nullable List<Purchase> list) {
            // The purchase list can be null, for example when the user cancels; it is forwarded
            // untouched.
            final int responseCode = getResponseCode(billingResult);
            MoLog.d(CLASS_TAG, "purchase_updated?responseCode=" + responseCode);

            if (this.statusCallback != null) {
                this.statusCallback.onPurchaseStatusUpdated(this.billingClient, billingResult, list);
            }
        }
    }

    /*
     * ======================================================================================================
     * ClientActionDelegate
     * ======================================================================================================
     */
    public static boolean hasProvider(Context context) {
        // Checks whether the Play Store package is installed. The lookup throws when the package
        // is absent, and that exception is caught so the method returns false.
        try {
            return context.getPackageManager()
                    .getApplicationInfo("com.android.vending", 0) != null;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Each predicate compares against a single code, except isServiceUnavailable, which groups
     * four connection-related codes.
     */
    public boolean isSuccessCode(int code) {
        return code == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public boolean isItemAlreadyOwned(int code) {
        return code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
    }

    @Override
    public boolean isErrorCode(int code) {
        return code == BillingClient.BillingResponseCode.ERROR;
    }

    @Override
    public boolean isServiceUnavailable(int code) {
        return code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
                code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
                code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT;
    }

    @Override
    public boolean isPurchaseStateVerified(int code) {
        // Compares against the proxy's own constant, not a billing response code.
        return code == IAPProxy.ClientState.ITEM_VERIFIED_PURCHASE_STATE;
    }

    @Override
    public boolean isPurchasedState(int code) {
        // Expects a Purchase.PurchaseState value rather than a response code, such as the state
        // that parse(Purchase) stores.
        return code == Purchase.PurchaseState.PURCHASED;
    }

    @Override
    public boolean isPurchaseCanceled(int code) {
        return code == BillingClient.BillingResponseCode.USER_CANCELED;
    }

    @Override
    public void logNoService(Context context) {

        // Records three values: whether the Play Store is installed, the Play services version
        // constant from the client library, and whether the last login type matches Google's TP
        // id.
        final boolean usingGooglePlay = hasProvider(context);
        final boolean loginOnAccount = LoginType.GOOGLE
                .getTPId().equals(SharedPreferencesFactory.getLastLoginType(context));

        StatisticsFactory.getLoginStatIns().addLogObject(
                new LogObject(14121)
                        .putParam("google_play", usingGooglePlay ? 1 : 0)
                        .putParam("google_service_version", String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE))
                        .putParam("google_account_login", loginOnAccount ? 1 : 0)
        );
    }

    @Override
    public void logPurchaseFlow(IAPProxy.ProductInfo productInfo, String remoteOrderId, long purchaseFlow) {
        // Returns early when the product id is empty, and writes a null or empty remote order id
        // as an empty string. JSON errors, or a null productInfo, are caught and printed, so the
        // call never throws.
        try {
            String productId = productInfo.getProductId();
            if (Util.isNullOrEmpty(productId))
                return;

            final JSONObject evtParams = new JSONObject();
            evtParams.put("purchase_order_id", Util.isNullOrEmpty(remoteOrderId) ? "" : remoteOrderId);
            evtParams.put("purchase_product_id", productInfo.getProductId());
            evtParams.put("purchase_flow", purchaseFlow);
            evtParams.put("purchase_gms_version", String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));
            MoLog.mx("giap_purchase_flow", evtParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parse overloads are selected by argument type and turn a billing result into a code and
     * message pair for the proxy.
     */
    protected IAPProxy.ClientState parse(BillingResult billingResult) {
        final IAPProxy.ClientState clientState = new IAPProxy.ClientState();
        clientState.setCode(billingResult.getResponseCode());
        clientState.setMsg(billingResult.getDebugMessage());

        return clientState;
    }

    /**
     * Copies each purchase field one-to-one, including the original JSON and signature used for
     * verification.
     */
    protected IAPProxy.BillingInfo parse(Purchase purchase) {
        return new IAPProxy.BillingInfo.BillingInfoBuilder()
                .state(purchase.getPurchaseState())
                .token(purchase.getPurchaseToken())
                .skus(purchase.getSkus())
                .jsonString(purchase.getOriginalJson())
                .signature(purchase.getSignature())
                .devPayload(purchase.getDeveloperPayload())
                .orderId(purchase.getOrderId())
                .packageName(purchase.getPackageName())
                .quantity(purchase.getQuantity())
                .isAcknowledged(purchase.isAcknowledged())
                .isAutoRenewing(purchase.isAutoRenewing())
                .build();
    }

    /**
     * Serializes the whole SkuDetails into jsonRaw so that parse(ProductInfo) can rebuild it
     * later. Returns null when serialization yields nothing.
     */
    protected IAPProxy.ProductInfo parse(SkuDetails skuDetails) {
        final String skuJson = Json.get().toJson(skuDetails);
        if (Util.isNullOrEmpty(skuJson)) return null;

        return new IAPProxy.ProductInfo.ProductInfoBuilder()
                .productId(skuDetails.getSku())
                .type(skuDetails.getType())
                .jsonString(skuDetails.getOriginalJson())
                .jsonRaw(skuJson)
                .description(skuDetails.getDescription())
                .priceCurrency(skuDetails.getPriceCurrencyCode())
                .priceDisplay(skuDetails.getPrice())
                .priceAmount(skuDetails.getPriceAmountMicros())
                .build();
    }

    /**
     * The reverse of parse(SkuDetails): it returns null on any failure, for example when jsonRaw
     * was not produced by that method.
     */
    protected SkuDetails parse(IAPProxy.ProductInfo productInfo) {
        try {
            return Json.get().toObject(productInfo.getJsonRaw(), SkuDetails.class);
        } catch (Exception e) {
            return null;
        }
    }
}
