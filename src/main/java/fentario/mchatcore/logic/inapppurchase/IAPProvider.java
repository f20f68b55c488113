/*
 * Implements one-time (INAPP) product operations over the Play Billing library: listing product
 * details, querying owned purchases, launching a purchase and consuming a purchase. Each public
 * operation opens its own BillingClient connection through GIAPClient.setupWith(...).connect() and
 * does its work in an anonymous ClientEventCallback once onClientSetupCompleted fires. That
 * callback checks the setup result, makes one asynchronous billing call, and ends the connection
 * before converting the result with the inherited parse helpers and passing it to the
 * ServiceConsumer through runOnMainThread. The purchase flow differs: its outcome arrives later in
 * onPurchaseStatusUpdated, which closes the connection and matches the returned purchases against
 * the requested product id.
 */
package fentario.mchatcore.logic.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

public class IAPProvider extends GIAPProvider {

    @Override
    public void queryPurchasedOneTimeProducts(Context context, IAPProxy.ServiceConsumer<List<IAPProxy.BillingInfo>> consumer) {
        // Delegates to the shared purchase query with the INAPP type, so only one-time products
        // are returned, not subscriptions.
        queryPurchasedProduct(context, BillingClient.SkuType.INAPP, consumer);
    }

    @Override
    public void consumePurchasedOneTimeProduct(Context context, IAPProxy.BillingInfo productToken, IAPProxy.ServiceConsumer<String> consumer) {
        // With no consumer or no token the method returns silently; no connection is opened and
        // nothing is reported.
        if(consumer == null)
            return;
        if(productToken == null)
            return;
        MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::executed");
        // The token is read before connecting so the async callback captures a plain string rather
        // than the BillingInfo object.
        final String purchaseToken = productToken.getToken();
        GIAPClient.setupWith(
                context,
                this,
                new IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase>() {
                    @Override
                    public void onClientSetupCompleted(BillingClient client, BillingResult status, boolean queryDetails) {
                        // When setup reports queryDetails as false, the failure is converted with
                        // parse(status) and delivered on the main thread; no billing call is made.
                        if (!queryDetails) {
                            runOnMainThread(() -> consumer.onFailed(parse(status)));
                            return;
                        }
                        if (status == null)
                            return;

                        int responseCode = GIAPClient.getResponseCode(status);
                        MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::connection?responseCode=" + responseCode);
                        // A success code means the connection is usable; only then is the consume
                        // request built from the captured token.
                        if (isSuccessCode(responseCode)) {
                            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                            consumeParams.setPurchaseToken(purchaseToken);
                            MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct?purchaseToken=" + purchaseToken);

                            // The connection is ended inside the consume callback, before the
                            // consumer is notified, so each consume uses exactly one short-lived
                            // connection.
                            client.consumeAsync(consumeParams.build(), (status2, purchaseToken) -> {
                                int responseCode2 = GIAPClient.getResponseCode(status2);
                                MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::consumeAsync?responseCode=" + responseCode2);
                                client.endConnection();
                                MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::terminated");
                                // On success the consumer receives the token passed back by the
                                // library; on any other code it gets the parsed BillingResult.
                                if (isSuccessCode(responseCode2)) {
                                    runOnMainThread(() -> consumer.onSucceed(purchaseToken));
                                    MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::onSucceed?purchaseToken=" + purchaseToken);
                                } else {
                                    runOnMainThread(() -> consumer.onFailed(parse(status2)));
                                    MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::onFailed");
                                }
                            });
                        } else {
                            // The connection is closed here without calling the consumer.
                            client.endConnection();
                            MoLog.d(CLASS_TAG, "consumePurchasedOneTimeProduct::terminated");
                        }
                    }

                    // Consuming never starts a purchase flow, so purchase updates on this
                    // connection are ignored.
                    @Override
                    public void onPurchaseStatusUpdated(BillingClient client, BillingResult status, List<Purchase> purchases) {
                    }
                }
        ).connect();
    }

    @Override
    public void queryListedOneTimeProducts(Context context, List<String> productIds, IAPProxy.ServiceConsumer<List<IAPProxy.ProductInfo>> consumer) {
        // A null consumer stops here, before the private helper repeats the same check.
        if(consumer == null)
            return;
        queryListedProductDetails(context, productIds, BillingClient.SkuType.INAPP, consumer);
    }

    @Override
    public void launchOneTimeProductsPurchaseFlow(Context context, IAPProxy.ProductInfo skuDetails, IAPProxy.ServiceConsumer<IAPProxy.BillingInfo> consumer) {
        // Both a consumer and the product to buy are required; otherwise the call returns without
        // connecting.
        if(consumer == null)
            return;
        if(skuDetails == null)
            return;
        MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::executed");
        GIAPClient.setupWith(
                context,
                this,
                new IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase>() {
                    @Override
                    public void onClientSetupCompleted(BillingClient client, BillingResult status, boolean queryDetails) {
                        // Same setup gate as the other operations: a false queryDetails flag
                        // reports parse(status) as the failure.
                        if (!queryDetails) {
                            runOnMainThread(() -> consumer.onFailed(parse(status)));
                            return;
                        }
                        if (status == null)
                            return;

                        int responseCode = GIAPClient.getResponseCode(status);
                        MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::connection?responseCode=" + responseCode);
                        if (isSuccessCode(responseCode)) {
                            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                            final String obfuscatedAccountId = generateObfuscatedAccountId();
                            // An account id is added to the billing parameters only when the
                            // generator returns a non-empty string.
                            if (!TextUtils.isEmpty(obfuscatedAccountId))
                                billingFlowParams.setObfuscatedAccountId(obfuscatedAccountId);
                            // The ProductInfo is converted back to a library SkuDetails; if
                            // conversion gives null, no flow is launched and the connection stays
                            // open.
                            final SkuDetails skuDetailsInstance = parse(skuDetails);
                            if(skuDetailsInstance != null) {
                                billingFlowParams.setSkuDetails(skuDetailsInstance);
                                // The flow is launched on the main thread and the context is cast
                                // to Activity, so callers must pass an Activity or a
                                // ClassCastException is thrown there.
                                runOnMainThread(() -> client.launchBillingFlow((Activity) context, billingFlowParams.build()));
                            }
                        } else {
                            client.endConnection();
                            MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::terminated");
                        }
                    }

                    // Receives the outcome of the billing flow started above; this is where the
                    // connection opened for the purchase is finally ended.
                    @Override
                    public void onPurchaseStatusUpdated(BillingClient client, BillingResult status, List<Purchase> purchases) {
                        int responseCode2 = GIAPClient.getResponseCode(status);
                        MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::launchBillingFlow?responseCode=" + responseCode2);
                        client.endConnection();
                        MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::terminated");

                        // Success needs both a success code and a non-null list; a cancelled or
                        // failed flow takes the else branch and reports parse(status).
                        if(isSuccessCode(responseCode2) && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase == null)
                                    continue;
                                // Only the first purchase whose SKU list holds the requested
                                // product id is reported, e.g. requesting coins_100 with purchases
                                // [gems_5] and [coins_100] reports the second and returns.
                                if (purchase.getSkus().contains(skuDetails.getProductId())) {
                                    runOnMainThread(() -> consumer.onSucceed(parse(purchase)));
                                    MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::onSucceed");
                                    return;
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            runOnMainThread(() -> consumer.onFailed(parse(status)));
                            MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow::onFailed");
                        }
                    }
                }
        ).connect();
        // Logged after connect() is called, using the product's JSON for diagnosis.
        MoLog.d(CLASS_TAG, "launchOneTimeProductsPurchaseFlow?skuDetails=" + skuDetails.getJsonString());
    }

    @Override
    public boolean onActivityResult(int request, int result, Intent data) {
        // Always returns false; outcomes of the purchase flow are delivered through
        // onPurchaseStatusUpdated rather than activity results.
        return false;
    }

    /**
     * Fetches details for the given product ids of one SKU type; an empty or null type ends the
     * call before connecting.
     */
    private void queryListedProductDetails(Context context, List<String> productIds, String type, IAPProxy.ServiceConsumer<List<IAPProxy.ProductInfo>> consumer) {
        if(consumer == null)
            return;
        if(TextUtils.isEmpty(type))
            return;
        // The uppercase copy is used only in log messages; the query itself is built with the
        // original type, e.g. inapp is sent as given but logged as INAPP.
        final String skuType = type.toUpperCase();
        MoLog.d(CLASS_TAG, "queryListedProductDetails::executed?=type" + skuType);
        GIAPClient.setupWith(
                context,
                this,
                new IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase>() {
                    @Override
                    public void onClientSetupCompleted(BillingClient client, BillingResult status, boolean queryDetails) {
                        if (!queryDetails) {
                            runOnMainThread(() -> consumer.onFailed(parse(status)));
                            return;
                        }
                        if (status == null)
                            return;

                        int responseCode = GIAPClient.getResponseCode(status);
                        MoLog.d(CLASS_TAG, "queryListedProductDetails::connection?type=" + skuType + "&responseCode=" + responseCode);
                        if (isSuccessCode(responseCode)) {
                            SkuDetailsParams.Builder billingFlowParams = SkuDetailsParams.newBuilder();
                            // The product id list is passed to the builder as given by the caller.
                            billingFlowParams.setSkusList(productIds).setType(type);
                            client.querySkuDetailsAsync(billingFlowParams.build(), (status2, skuList) -> {
                                int responseCode2 = GIAPClient.getResponseCode(status2);
                                MoLog.d(CLASS_TAG, "queryListedProductDetails::querySkuDetailsAsync?type=" + skuType + "&responseCode=" + responseCode2);
                                // The connection is closed as soon as the details arrive, before
                                // the list is built and delivered.
                                client.endConnection();
                                MoLog.d(CLASS_TAG, "queryListedProductDetails::terminated?type=" + skuType);
                                if (isSuccessCode(responseCode2)) {
                                    final List<IAPProxy.ProductInfo> skuDetailsList = new ArrayList<>();
                                    // A null list from the library still counts as success and
                                    // yields an empty list for the consumer.
                                    if (skuList != null) {
                                        final List<String> skuIds = new ArrayList<>();
                                        for (SkuDetails skuDetails : skuList) {
                                            // Entries with a null or empty SKU are skipped, and
                                            // entries whose conversion returns null are dropped,
                                            // so the delivered list may be shorter than the ids
                                            // requested.
                                            if(Util.isNullOrEmpty(skuDetails.getSku()))
                                                continue;
                                            skuIds.add(skuDetails.getSku());
                                            final IAPProxy.ProductInfo skuDetailsInstance = parse(skuDetails);
                                            if(skuDetailsInstance != null)
                                                skuDetailsList.add(skuDetailsInstance);
                                        }
                                        MoLog.d(CLASS_TAG, "queryListedProductDetails::onSucceed?type=" + skuType +"&skuIds=" + Arrays.toString(skuIds.toArray()));
                                    } else {
                                        MoLog.d(CLASS_TAG, "queryListedProductDetails::onSucceed?type=" + skuType +"&skuIds=[]");
                                    }
                                    // The consumer always gets a non-null list on success,
                                    // possibly empty.
                                    runOnMainThread(() -> consumer.onSucceed(skuDetailsList));
                                } else {
                                    MoLog.d(CLASS_TAG, "queryListedProductDetails::onFailed?type=" + skuType);
                                    runOnMainThread(() -> consumer.onFailed(parse(status2)));
                                }
                            });
                        } else {
                            // A failed connection code closes the client without notifying the
                            // consumer.
                            client.endConnection();
                            MoLog.d(CLASS_TAG, "queryListedProductDetails::terminated?type=" + skuType);
                        }
                    }

                    @Override
                    public void onPurchaseStatusUpdated(BillingClient client, BillingResult status, List<Purchase> purchases) {
                    }
                }
        ).connect();
        // Logs the requested ids after connecting; productIds is dereferenced here, so a null list
        // throws at this line.
        MoLog.d(CLASS_TAG, "queryListedProductDetails?skuType=" + skuType + "&productIds=" + Arrays.toString(productIds.toArray()));
    }

    /**
     * Lists current purchases of one SKU type; a null consumer or empty type returns before any
     * connection is made.
     */
    private void queryPurchasedProduct(Context context, String type, IAPProxy.ServiceConsumer<List<IAPProxy.BillingInfo>> consumer) {
        if(consumer == null)
            return;
        if(TextUtils.isEmpty(type))
            return;
        // Uppercase form only for logging; queryPurchasesAsync receives the type unchanged.
        final String skuType = type.toUpperCase();
        MoLog.d(CLASS_TAG, "queryPurchasedProduct::executed?type=" + skuType);
        GIAPClient.setupWith(
                context,
                this,
                new IAPProxy.ClientEventCallback<BillingClient, BillingResult, Purchase>() {
                    @Override
                    public void onClientSetupCompleted(BillingClient client, BillingResult status, boolean queryDetails) {
                        if (!queryDetails) {
                            runOnMainThread(() -> consumer.onFailed(parse(status)));
                            return;
                        }
                        if (status == null)
                            return;

                        int responseCode = GIAPClient.getResponseCode(status);
                        MoLog.d(CLASS_TAG, "queryPurchasedProduct::connection?type=" + skuType + "&responseCode=" + responseCode);
                        if (isSuccessCode(responseCode)) {
                            // The purchase query runs only after a successful connection, and its
                            // callback closes the connection first.
                            client.queryPurchasesAsync(type, (status2, purchases) -> {
                                int responseCode2 = GIAPClient.getResponseCode(status2);
                                MoLog.d(CLASS_TAG, "queryPurchasedProduct::queryPurchasesAsync?type=" + skuType + "&responseCode=" + responseCode2);
                                client.endConnection();
                                MoLog.d(CLASS_TAG, "queryPurchasedProduct::terminated?type=" + skuType);
                                if (isSuccessCode(responseCode2)) {
                                    // Tokens are collected in parallel with the BillingInfo list
                                    // only so they can be logged after delivery.
                                    final List<String> purchaseTokens = new ArrayList<>();
                                    final List<IAPProxy.BillingInfo> billingInfos = new ArrayList<>();
                                    // Null entries are skipped; every other purchase is converted
                                    // with parse and added in the order the library returned them.
                                    for (Purchase purchase : purchases) {
                                        if (purchase == null)
                                            continue;
                                        billingInfos.add(parse(purchase));
                                        purchaseTokens.add(purchase.getPurchaseToken());
                                    }
                                    runOnMainThread(() -> consumer.onSucceed(billingInfos));
                                    MoLog.d(CLASS_TAG, "queryPurchasedProduct::onSucceed?type=" + skuType + "&tokens=" + Arrays.toString(purchaseTokens.toArray()));
                                } else {
                                    runOnMainThread(() -> consumer.onFailed(parse(status2)));
                                    MoLog.d(CLASS_TAG, "queryPurchasedProduct::onFailed?type=" + skuType);
                                }
                            });
                        } else {
                            // On a failed connection code the client is closed and the consumer is
                            // left uncalled.
                            client.endConnection();
                            MoLog.d(CLASS_TAG, "queryPurchasedProduct::terminated?type=" + skuType);
                        }
                    }

                    @Override
                    public void onPurchaseStatusUpdated(BillingClient client, BillingResult status, List<Purchase> purchases) {
                        // do nothing
                    }
                }
        ).connect();
    }
}
