/*
 * Runs a one-item purchase that can be started from anywhere in the app: a static call posts an
 * event on the default EventBus, and each registered widget receives it on the main thread.
 * purchaseStoreItem loads that single product into the base presenter's store list and queries
 * purchases; when onReceivedStoreItems delivers items, the first one is bought. The base class
 * then reports the verification and server top-up results, and onTopupFlowCompleted combines them,
 * reports the outcome (optionally to JavaScript) and empties the offer list. The
 * isFetchingOfferItem flag blocks overlapping requests until one second after items arrive.
 */
package fentario.mchatcore.logic.oneclickpay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fentario.loops.minigame.MsgEmitEventToJS;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.inapppurchase.IAPProxy;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.ui.activity.topup.TopUpBasePresenterImpl;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OneClickPayWidget extends TopUpBasePresenterImpl{

    /**
     * Holds the items last delivered by onReceivedStoreItems; only index 0 is used as the current
     * offer, and the list is emptied after each completed flow and on destroy.
     */
    private final List<MoAvailablePurchaseItem> offerItems = new ArrayList<>();
    /**
     * Stores the server top-up result, which is ANDed into the flow outcome, so a client-side
     * success still reports failure unless the server also succeeded.
     */
    private boolean isTopupSuccessAtServer = false;
    /**
     * Makes purchaseStoreItem drop new requests while one is pending; it is cleared on a
     * computation thread one second after store items arrive.
     */
    private boolean isFetchingOfferItem = false;
    /**
     * Taken from the latest accepted request and passed to the success report when the flow
     * completes.
     */
    private String from, signature;
    /**
     * The outcome is emitted to JavaScript only when this equals JS_CALLBACK_TOPUP.
     */
    private String callBackId;
    public OneClickPayWidget(Activity hostContext, Observable<ActivityEvent> lifecycle) {
        super(hostContext, lifecycle);
        // onDestroy unregisters to match this; until then the bus keeps delivering purchase events
        // to this instance.
        EventBus.getDefault().register(this);
    }

    /** Posts a purchase request to every registered widget. */
    public static void PurchaseStoreItem (@NonNull MoAvailablePurchaseItem offerItem, @Nullable String from, @Nullable String signature, @Nullable String callBackId){
        // A widget that is already fetching drops this event.
        EventBus.getDefault().post(new Event.PurchaseStoreItem(offerItem, from, signature, callBackId));
    }

    public MoAvailablePurchaseItem getOfferItem(){
        // Returns null when no items are held, for example after onTopupFlowCompleted has cleared
        // the list.
        return Util.isNullOrEmpty(offerItems)? null: offerItems.get(0);
    }

    @Override protected void handlePurchaseFlowResult(@NonNull IAPProxy.ClientState response) {
        super.handlePurchaseFlowResult(response);
        // An unverified purchase state ends the flow here as a failure; verified states do not
        // complete the flow in this method.
        if (!response.isPurchaseStateVerified()){
            onTopupFlowCompleted(false);
        }
    }

    @Override
    protected void handleTopupResult(boolean isTopupSuccessAtServer) {
        String message = Util.getText(isTopupSuccessAtServer? R.string.top_up_succ_str : R.string.top_up_fail_title);
        super.handleTopupResult(isTopupSuccessAtServer);
        // Kept so that onTopupFlowCompleted can combine it with the client result.
        this.isTopupSuccessAtServer = isTopupSuccessAtServer;
        CoreApp.showNote(  message, 3000);
    }

    @Override public void onDestroy(){
        EventBus.getDefault().unregister(this);
        offerItems.clear();
        isTopupSuccessAtServer = false;
        isFetchingOfferItem = false;
        super.onDestroy();
    }

    protected void onOfferItemFetched(MoAvailablePurchaseItem item){
        purchaseStoreItem(item);
    }

    protected void onOfferItemPurchased(boolean succ, MoAvailablePurchaseItem item, String from, String signature){
        // The success report passes the item's coin count cast to int; a failure or a null item
        // skips it.
        if (succ && item != null)
            Util.diForOnclickPaySuccess(from, signature, (int) item.getCoins());
        if (!TextUtils.isEmpty(callBackId) && callBackId.equals("JS_CALLBACK_TOPUP")){
            try {
                JSONObject params = new JSONObject();
                // Encoded as 1 or 0, so a success emits topupTradeResult with isSuccessful set to
                // 1.
                params.put("isSuccessful", succ?1:0);
                EventBus.getDefault().post(new MsgEmitEventToJS("topupTradeResult", params));
            } catch (Exception e) {
            }
        }
    }


    @SuppressWarnings({"unused","unchecked" })
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseStoreItem(Event.PurchaseStoreItem event) {
        purchaseStoreItem(event);
    }

    @Override
    protected void onReceivedStoreItems(ArrayList<MoAvailablePurchaseItem> storeItems) {
        super.onReceivedStoreItems(storeItems);
        // A null or empty list changes nothing here, so the previous offer and the fetching flag
        // are left as they are.
        if (Util.isNullOrEmpty(storeItems)) return;
        offerItems.clear();
        offerItems.addAll(storeItems);
        onOfferItemFetched(getOfferItem());

        // accept new purchase requests again after a short delay
        Schedulers.computation().scheduleDirect(() -> isFetchingOfferItem = false,1, TimeUnit.SECONDS);
    }

    @Override
    protected void onTopupFlowCompleted(boolean succ) {
        // Example: the client reports true but the server result was false, so succ becomes false
        // for both the base class and the report.
        succ = succ && isTopupSuccessAtServer;
        super.onTopupFlowCompleted(succ);
        onOfferItemPurchased(succ, getOfferItem(), from, signature);
        // Clearing happens after the report, so getOfferItem still returns the purchased item for
        // onOfferItemPurchased.
        offerItems.clear();
    }

    public void purchaseStoreItem(Event.PurchaseStoreItem event) {
        // Requests that arrive while a fetch is pending are dropped, not queued.
        if (isFetchingOfferItem) return;
        if (event == null || event.product == null) return;
        isFetchingOfferItem = true;
        // Leaves the base store list holding only the requested product before the query.
        clearStoreItems();
        addStoreItem(event.product);
        queryPurchasedStoreItems();
        // Overwritten on each accepted request.
        from = event.from;
        signature = event.signature;
        callBackId =  event.callBackId;
    }

    public static class Event {
        public static class PurchaseStoreItem{
            final MoAvailablePurchaseItem product;
            String from, signature, callBackId;
            PurchaseStoreItem(MoAvailablePurchaseItem item, String from, String signature, String callBackId){
                this.product = item;
                this.from = from;
                this.signature = signature;
                this.callBackId = callBackId;
            }
        }
    }
}
