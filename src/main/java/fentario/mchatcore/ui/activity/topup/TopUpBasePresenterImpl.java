/*
 * Runs one-time in-app coin purchases for a top-up screen: it loads store items from the backend,
 * prices them through IAPProxy billing queries, buys one, reports the purchase to the backend
 * through TopupManager.topUp and then consumes it. Control flows from fetchStoreItems to
 * queryListedOneTimeProducts, then, when the user buys, from purchaseOneTimeProduct to
 * queryPurchasedOneTimeProducts. That query either tops up a matching purchased item through
 * handlePurchasedTopup or launches the purchase flow, which on acceptance runs the query again. A
 * TopupManager transaction lock is taken before buying and unlocked on cancellation, errors,
 * pending purchases, completion and destroy. Subclasses supply request parameters and receive
 * results through the protected hooks, which do nothing by default.
 */
package fentario.mchatcore.ui.activity.topup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.AdjustManager;
import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.logic.gift.TopupManager;
import fentario.mchatcore.logic.inapppurchase.IAPProxy;
import fentario.mchatcore.logic.inapppurchase.IAPProxy.BillingInfo;
import fentario.mchatcore.logic.inapppurchase.IAPProxy.ClientState;
import fentario.mchatcore.logic.inapppurchase.IAPProxy.ProductInfo;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.NewStoreListBean;
import fentario.mchatcore.net.retrofit.entities.TopUpBean;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Defaults return platform code 0 and -1 for usage type and bet coins, and every hook is empty, so
 * the behaviour seen by a screen comes from whichever of these a subclass overrides.
 */
public class TopUpBasePresenterImpl {
    private final static String TAG = "TopUpBasePresenterImpl";

    /**
     * These three collections hold the same store items and are only changed together by
     * addStoreItem and clearStoreItems. The list is the order delivered to the screen, the ids
     * feed the billing query, and the map finds the bought item by product id.
     */
    private final List<String> loopsCoinsIds = new ArrayList<>();
    private final ArrayList<MoAvailablePurchaseItem> loopsCoinsList = new ArrayList<>();
    private final HashMap<String, MoAvailablePurchaseItem> loopsCoinsMap = new HashMap<>();
    /**
     * Billing details keyed by product id, rebuilt on each successful listing query; a store item
     * with no entry here cannot be bought, because purchaseOneTimeProduct returns early.
     */
    private final HashMap<String, ProductInfo> productInfoMap = new HashMap<>();

    /**
     * Counts backend top-up attempts per purchase token; the token's entry is removed whenever
     * queryPurchasedOneTimeProducts starts a fresh top-up for it.
     */
    private final HashMap<String, Integer> topupRetryRecord = new HashMap<>();
    /**
     * Set by purchaseOneTimeProduct and read by the later billing callbacks to pick the owned
     * purchase and the store item that belong to this purchase.
     */
    private String purchasedItemId = "";
    /**
     * Coin amount of the item being bought, sent as the amount in the success statistics event.
     */
    private double originalCoins;

    /**
     * Retry delay in milliseconds; it grows by 1000 per failed backend call and is reset to 0 only
     * when a new top-up starts from queryPurchasedOneTimeProducts.
     */
    private long topupApiUsageInterval = 0L;
    /**
     * Scheduled retry of handlePurchasedTopup; disposed at each new attempt, when billing is
     * unavailable and on destroy, so an old retry cannot run alongside or after them.
     */
    private Disposable topupTask = null;
    /**
     * Last backend store response, kept for sendDIForCompletedTopup after a purchase completes.
     */
    private NewStoreListBean newStoreListBean;
    /**
     * These two fields are only read when fetchStoreItems builds its request, so
     * setTopupCardParams must run before requestStoreItems to affect it.
     */
    private String topupCardId;
    private String topUpRewardValue;

    private final Activity activity;
    private final Observable<ActivityEvent> lifecycle;

    /**
     * Calls unlockTransaction at construction so that a lock still held when this screen opens
     * does not make tryLockTransaction refuse its first purchase.
     */
    public TopUpBasePresenterImpl(Activity activity, Observable<ActivityEvent> lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        bindLifecycle();
        TopupManager.getInstance().unlockTransaction();
    }

    /**
     * Forwards DESTROY, RESUME and PAUSE to the matching methods and ignores other events; stream
     * errors are only printed. With a null lifecycle none of these methods run automatically.
     */
    private void bindLifecycle() {
        if (lifecycle != null) {
            lifecycle.subscribe(activityEvent -> {
                if (activityEvent == ActivityEvent.DESTROY) {
                    onDestroy();
                } else if (activityEvent == ActivityEvent.RESUME) {
                    onResume();
                } else if (activityEvent == ActivityEvent.PAUSE) {
                    onPause();
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Cancels any pending retry and unlocks the transaction; an override that skips the super call
     * leaves both in place.
     */
    protected void onBillingClientUnavailable(ClientState clientState) {
        Util.disposable(topupTask);
        TopupManager.getInstance().unlockTransaction();
    }

    /**
     * Disposes the previous retry first, so only one backend attempt for this purchase is
     * scheduled at a time. It returns without calling the backend when the purchase is null or
     * purchasedItemId has no store item.
     */
    private void handlePurchasedTopup(final BillingInfo purchaseResult) {
        Util.disposable(topupTask);

        if (purchaseResult == null) {
            return;
        }

        final MoAvailablePurchaseItem purchasedProduct = loopsCoinsMap.get(purchasedItemId);
        if (purchasedProduct == null) {
            return;
        }

        MoLog.d(TAG, "BillingClient::queryPurchasedOneTimeProducts::onSucceed::executeTopup()?purchase=" + purchaseResult.getJsonString());
        String jsonString = purchaseResult.getJsonString();
        String signature = purchaseResult.getSignature();

        // The receipt is built before the call and passed on to consumption, where
        // sendDIForCompletedTopup logs it.
        final StringBuilder receipt = TopupManager.getInstance().generatePurchaseReceipt(jsonString, signature);
        // The card id comes from the launching Intent extra, not from the topupCardId field set by
        // setTopupCardParams.
        String topupCardId = activity.getIntent().getStringExtra("KEY_TOPUPCARDID");
        Log.d("TopUpBasePresenterImpl", "handlePurchasedTopup: topupCardId=" + topupCardId);

        // Each end of this request reaches topupInterfaceStop, either directly in onFailure or
        // through the consumption callbacks.
        topupInterfaceStart();
        // Bound to DESTROY, so a response arriving after the screen is destroyed is not delivered
        // to this observer.
        TopupManager.getInstance().topUp(jsonString, signature, purchasedProduct.getEventID(), topupCardId)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> onTopupFlowStarted())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseHttpObserver<TopUpBean>() {

                    // A bad request is not retried; the purchase still goes on to consumption just
                    // as on success.
                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        consumePurchasedOneTimeProduct(purchaseResult, receipt, purchasedProduct);
                        return true;
                    }

                    @Override
                    public void onNext(@NonNull TopUpBean topUpBean) {
                        super.onNext(topUpBean);
                        consumePurchasedOneTimeProduct(purchaseResult, receipt, purchasedProduct);
                    }

                    // Network or server failures are retried with a growing delay until the token
                    // has five recorded attempts.
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        topupInterfaceStop();

                        try {
                            // Example for one token: the first failure stores 1, raises it to 2
                            // and waits 1000 ms. Later failures store 3, 4 and 5 with waits of
                            // 2000, 3000 and 4000 ms. The fifth failure finds 5 and ends the
                            // top-up with handleTopupResult(false), after five backend calls in
                            // total.
                            Integer prevCount = topupRetryRecord.get(purchaseResult.getToken());
                            if (prevCount == null) {
                                prevCount = 1;
                                topupRetryRecord.put(purchaseResult.getToken(), prevCount);
                            }

                            if (prevCount >= 5) {
                                handleTopupResult(false);
                            } else {
                                // retry with a growing delay
                                topupRetryRecord.put(purchaseResult.getToken(), prevCount + 1);
                                topupApiUsageInterval += 1000L;
                                // The retry reruns the whole method with the same BillingInfo on
                                // the main thread, so purchasedItemId must still name this product
                                // when it fires.
                                topupTask = AndroidSchedulers.mainThread().scheduleDirect(() -> handlePurchasedTopup(purchaseResult), topupApiUsageInterval, TimeUnit.MILLISECONDS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the subclass's platform code, usage type and bet coins with the card parameters. A null
     * or empty item list leaves the old items in place and onReceivedStoreItems is not called.
     */
    private void fetchStoreItems(int addState) {
        MoLog.d(TAG, "1. Fetch Loops Coins From Backend");

        TopupManager.getInstance().fetchStoreItems(getPlatformCode(), getUsageType(), getBetCoins(), addState, topupCardId, topUpRewardValue)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseHttpObserver<NewStoreListBean>() {

                    @Override
                    public void onNext(@NotNull NewStoreListBean newStoreListBean) {
                        // Stored even when the list is empty, so sendDIForCompletedTopup reads the
                        // latest response.
                        TopUpBasePresenterImpl.this.newStoreListBean = newStoreListBean;
                        List<NewStoreListBean.StoreItemsBean> storeItems = newStoreListBean.getStoreItems();
                        if (storeItems != null && storeItems.size() > 0) {
                            TopUpBasePresenterImpl.this.clearStoreItems();
                            for (NewStoreListBean.StoreItemsBean bean : storeItems) {
                                // Items without an id are dropped, so they never reach the billing
                                // query or the screen.
                                if (TextUtils.isEmpty(bean.getItemId())) {
                                    continue;
                                }
                                MoAvailablePurchaseItem purchaseItem = NewStoreListBean.Convert(bean);
                                addStoreItem(purchaseItem);
                            }
                            queryListedOneTimeProducts();
                        }
                    }
                });
    }

    /**
     * Each failure branch logs and mostly unlocks. An already owned item instead queries purchases
     * again, so the owned purchase is topped up while the lock stays held. Every outcome ends in
     * handlePurchaseFlowResult.
     */
    private void launchOneTimeProductsPurchaseFlow(final ProductInfo productInfo) {
        IAPProxy.getInstance().launchOneTimeProductsPurchaseFlow(activity, productInfo, new IAPProxy.ServiceConsumer<BillingInfo>() {
            @Override
            public void onFailed(ClientState failed) {
                MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow::onFailed?response=" + failed.toString());

                if (failed.isServiceUnavailable()) {
                    onBillingClientUnavailable(failed);
                } else if (failed.isItemAlreadyOwned()) {
                    MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow::purchase fail, item already owned, very unlikely");
                    IAPProxy.getInstance().logPurchaseFlow(productInfo, "", failed.getCode());
                    queryPurchasedOneTimeProducts();
                } else if (failed.isPurchaseCanceled()) {
                    MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow::user cancelled");
                    TopupManager.getInstance().unlockTransaction();
                } else if (failed.isErrorCode()) {
                    MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow: purchase failed");
                    IAPProxy.getInstance().logPurchaseFlow(productInfo, "", failed.getCode());
                    TopupManager.getInstance().unlockTransaction();
                } else {
                    MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow:: something else, very unlikely for sku: " + purchasedItemId);
                    IAPProxy.getInstance().logPurchaseFlow(productInfo, "", failed.getCode());
                    TopupManager.getInstance().unlockTransaction();
                }

                handlePurchaseFlowResult(failed);
            }

            @Override
            public void onSucceed(BillingInfo result) {
                MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow::onSucceed::?sku=" + purchasedItemId + "&purchaseResult=" + result.getJsonString());
                // A purchased state goes back through queryPurchasedOneTimeProducts to reach the
                // top-up path; a pending state only unlocks and is not topped up here.
                boolean accepted = IAPProxy.getInstance().isPurchasedState(result.getState());
                if (accepted) {
                    IAPProxy.getInstance().logPurchaseFlow(productInfo, result.getOrderId(), 201L);
                    queryPurchasedOneTimeProducts();
                } else {
                    MoLog.d(TAG, "BillingClient::launchOneTimeProductsPurchaseFlow::purchase pending");
                    IAPProxy.getInstance().logPurchaseFlow(productInfo, result.getOrderId(), 202L);
                    TopupManager.getInstance().unlockTransaction();
                }

                // The boolean outcome is wrapped as a ClientState so the hook gets the same type
                // on success and failure.
                handlePurchaseFlowResult(IAPProxy.ClientState.parsePurchaseState(accepted));
            }
        });
    }

    /**
     * With no product ids nothing is queried and onReceivedStoreItems is not called.
     */
    private void queryListedOneTimeProducts() {
        if (Util.isNullOrEmpty(loopsCoinsIds)) {
            MoLog.d(TAG, "没有获取到商品列表，不向谷歌Play查询真实价格");
            return;
        }

        IAPProxy.getInstance().queryListedOneTimeProducts(activity, loopsCoinsIds, new IAPProxy.ServiceConsumer<List<ProductInfo>>() {
            @Override
            public void onFailed(ClientState error) {
                MoLog.d(TAG, "BillingClient::queryListedOneTimeProducts::onFailed?productInfoMap.size=" + productInfoMap.size() + "&errorCode=" + error.toString());
                // On failure the items are still delivered, without billing details merged in, so
                // the screen can show them though they cannot be bought.
                onReceivedStoreItems(loopsCoinsList);
                if (error.isServiceUnavailable()) {
                    onBillingClientUnavailable(error);
                }
            }

            @Override
            public void onSucceed(List<ProductInfo> result) {
                // Rebuilt from scratch, so products missing from this result lose their details;
                // null entries are skipped.
                productInfoMap.clear();
                for (ProductInfo productInfo : result) {
                    if (productInfo == null) {
                        continue;
                    }

                    productInfoMap.put(productInfo.getProductId(), productInfo);
                }

                ProductInfo orderableProductInfo;
                // Only items with matching billing details are merged; the others are delivered
                // unchanged and stay unpurchasable.
                for (MoAvailablePurchaseItem purchaseItem : loopsCoinsList) {
                    orderableProductInfo = productInfoMap.get(purchaseItem.getProductId());
                    if (orderableProductInfo == null) {
                        continue;
                    }

                    purchaseItem.mergeWith(orderableProductInfo);
                }

                MoLog.d(TAG, "BillingClient::queryListedOneTimeProducts::onSucceed?productInfoMap.size=" + productInfoMap.size());
                onReceivedStoreItems(loopsCoinsList);
            }
        });
    }

    public void purchaseStoreItem(MoAvailablePurchaseItem purchaseItem) {
        purchaseOneTimeProduct(purchaseItem);
    }

    public void requestStoreItems(int addState) {
        fetchStoreItems(addState);
    }

    /**
     * Reruns the listing query and redelivers the items; it does not look up owned purchases.
     */
    public void queryPurchasedStoreItems() {
        queryListedOneTimeProducts();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Unlocks and cancels any pending retry, so a destroyed screen leaves no lock or scheduled
     * backend call behind.
     */
    public void onDestroy() {
        TopupManager.getInstance().unlockTransaction();
        Util.disposable(topupTask);
    }

    public void setTopupCardParams(String topupCardId, String topUpRewardValue) {
        this.topupCardId = topupCardId;
        this.topUpRewardValue = topUpRewardValue;
    }

    /**
     * Keeps the three collections in step; a duplicate product id appears twice in the list and id
     * list, while the map keeps the last item.
     */
    protected final void addStoreItem(MoAvailablePurchaseItem item) {
        try {
            loopsCoinsList.add(item);
            loopsCoinsIds.add(item.getProductId());
            loopsCoinsMap.put(item.getProductId(), item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void clearStoreItems() {
        try {
            loopsCoinsList.clear();
            loopsCoinsIds.clear();
            loopsCoinsMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the presenter's own list, which the next successful fetch clears and refills.
     */
    protected void onReceivedStoreItems(ArrayList<MoAvailablePurchaseItem> items) {
    }

    protected int getPlatformCode() {
        return 0;
    }

    protected int getUsageType() {
        return -1;
    }

    protected int getBetCoins() {
        return -1;
    }

    public void topupInterfaceStart(){
    }

    public void topupInterfaceStop(){
    }

    protected void onTopupFlowStarted() {
    }

    /**
     * Unlocks in both cases. On the first success for a user who is not yet paid it posts
     * FirstTopUpEvent and marks the user paid, so later successes do not post it again. It gets
     * false after five failed backend calls and true after consumption succeeds.
     */
    protected void handleTopupResult(boolean success) {
        TopupManager.getInstance().unlockTransaction();
        if (success && !ProfileDataManager.getInstance().isPaidUser()) {
            EventBus.getDefault().post(new EBGift.FirstTopUpEvent());
            ProfileDataManager.getInstance().setPaidUser(true);
        }
    }

    protected void handlePurchaseFlowResult(ClientState clientState) {

    }

    protected void onTopupFlowCompleted(boolean success) {
    }

    /**
     * The id and coins are recorded before the price check, so they change even when the method
     * returns early. The lock is taken only after billing details exist. Owned purchases are
     * checked first, so an unconsumed earlier purchase of this product is topped up instead of
     * buying again.
     */
    private void purchaseOneTimeProduct(MoAvailablePurchaseItem purchaseItem) {
        if (purchaseItem == null) {
            return;
        }

        this.purchasedItemId = purchaseItem.getProductId();
        this.originalCoins = purchaseItem.getOriginalCoins();
        final ProductInfo productInfo = productInfoMap.get(purchasedItemId);

        if (productInfo == null) {
            return;
        }

        if (!TopupManager.getInstance().tryLockTransaction()) {
            MoLog.d(TAG, "transaction in progress");
            return;
        }

        queryPurchasedOneTimeProducts();
        MoLog.d(TAG, "BillingClient::purchaseStoreItem::?sku=" + purchasedItemId + "&desc=" + productInfo.getDescription());
    }

    /**
     * A failed query unlocks the transaction. On success only the first purchase that contains
     * purchasedItemId and is in purchased state is topped up, with the backoff and that token's
     * count reset. If none matches, the purchase flow is launched when billing details are known.
     */
    private void queryPurchasedOneTimeProducts() {
        IAPProxy.getInstance().queryPurchasedOneTimeProducts(activity, new IAPProxy.ServiceConsumer<List<BillingInfo>>() {
            @Override
            public void onFailed(ClientState failed) {
                MoLog.d(TAG, "BillingClient::queryPurchasedOneTimeProducts::onFailed?response=" + failed.toString());
                TopupManager.getInstance().unlockTransaction();

                if (failed.isServiceUnavailable()) {
                    onBillingClientUnavailable(failed);
                }
            }

            @Override
            public void onSucceed(List<BillingInfo> purchasedItemInfos) {
                MoLog.d(TAG, "BillingClient::queryPurchasedOneTimeProducts::onSucceed");

                if (!Util.isNullOrEmpty(purchasedItemInfos)) {
                    boolean existing;
                    boolean accepted;
                    for (BillingInfo purchasedItemInfo : purchasedItemInfos) {
                        if (purchasedItemInfo == null) {
                            continue;
                        }

                        existing = purchasedItemInfo.getSkus().contains(purchasedItemId);
                        accepted = IAPProxy.getInstance().isPurchasedState(purchasedItemInfo.getState());

                        if (existing && accepted) {
                            MoLog.d(TAG, "BillingClient::queryPurchasedOneTimeProducts::onSucceed::MSG_ON_PURCHASE_SUCCESS?purchaseState=" + purchasedItemInfo.getState() + "&purchasedItemId=" + purchasedItemId);
                            topupApiUsageInterval = 0L;
                            topupRetryRecord.remove(purchasedItemInfo.getToken());
                            handlePurchasedTopup(purchasedItemInfo);
                            return;
                        }
                    }
                }

                final ProductInfo productInfo = productInfoMap.get(purchasedItemId);
                if (productInfo == null) {
                    return;
                }

                launchOneTimeProductsPurchaseFlow(productInfo);
                MoLog.d(TAG, "BillingClient::queryPurchasedOneTimeProducts::onSucceed::MSG_ON_PURCHASE_LAUNCHED");
            }
        });
    }

    /**
     * On failure the top-up is reported as failed through statistics and
     * onTopupFlowCompleted(false). On success handleTopupResult(true) runs first, unlocking and
     * possibly posting the first top-up event, before the receipt log, completion hook, statistics
     * and Adjust event.
     */
    private void consumePurchasedOneTimeProduct(final BillingInfo purchaseResult, final StringBuilder receipt, final MoAvailablePurchaseItem purchasedProduct) {
        IAPProxy.getInstance().consumePurchasedOneTimeProduct(activity, purchaseResult, new IAPProxy.ServiceConsumer<String>() {
            @Override
            public void onFailed(ClientState error) {
                MoLog.d(TAG, "BillingClient::consumePurchasedOneTimeProduct::onFailed?sku=" + purchasedItemId + "&purchaseToken=" + error.toString());
                if (error.isServiceUnavailable()) {
                    onBillingClientUnavailable(error);
                }

                // The game id is 0 when the host is a CoinsActivity, otherwise the current room's
                // game id.
                Integer gameId = activity instanceof CoinsActivity ? Integer.valueOf(0) : RoomInfoManager.INSTANCE.getCurrentGameId();
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(39)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("content", error.toString())
                        .putParam("type", 1)
                        .putParam("game_id", gameId));

                onTopupFlowCompleted(false);
                topupInterfaceStop();
            }

            @Override
            public void onSucceed(String purchaseToken) {
                MoLog.d(TAG, "BillingClient::consumePurchasedOneTimeProduct::onSucceed?sku=" + purchasedItemId + "&purchaseToken=" + purchaseToken);
                handleTopupResult(true);
                sendDIForCompletedTopup(receipt, purchasedProduct);
                onTopupFlowCompleted(true);

                Integer gameId = activity instanceof CoinsActivity ? Integer.valueOf(0) : RoomInfoManager.INSTANCE.getCurrentGameId();
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(38)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("amount", originalCoins)
                        .putParam("type", 1)
                        .putParam("game_id", gameId));

                AdjustManager.getInstance().trackAdjustEvent("qdwlt1");
                topupInterfaceStop();
            }
        });
    }

    /**
     * Nothing is logged without a purchased product; with one, the receipt is logged when present.
     */
    private void sendDIForCompletedTopup(StringBuilder receipt, MoAvailablePurchaseItem purchasedProduct) {
        if (purchasedProduct == null) {
            return;
        }

        if (receipt != null) {
            StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14056).putParam("receipt_id", receipt.toString()));
        }

        if (newStoreListBean == null) {
            return;
        }

        List<NewStoreListBean.StoreItemsBean> storeItems = newStoreListBean.getStoreItems();
        if (storeItems == null) {
            return;
        }

        for (NewStoreListBean.StoreItemsBean itemsBean : storeItems) {
            purchasedProduct.getProductId().equals(itemsBean.getItemId());
        }
    }
}
