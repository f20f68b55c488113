/*
 * Presents the coins top-up screen. Construction starts three requests at once: a refresh of the
 * balance, the top-up banner for the current user, and the store items for the given amount. Each
 * request is bound to the activity lifecycle until DESTROY. The base presenter then calls back
 * through the overridden hooks. Store items and banners go to the view, purchase progress toggles
 * the loading indicator, and the top-up outcome becomes a success or failure message. A success
 * also reloads the store items with the same amount.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import fentario.mchatcore.Configs;
import fentario.mchatcore.ScreenLifecycle;
import fentario.mchatcore.logic.gift.TopupManager;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.ui.activity.topup.TopUpBasePresenterImpl;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class CoinsPersenterImpl extends TopUpBasePresenterImpl implements ScreenLifecycle.Listener {

    private Observable<ActivityEvent> lifecycle;
    private Activity activity;
    private CoinsContract.View view;
    /**
     * Amount passed to requestStoreItems, both at construction and again after each successful
     * top-up.
     */
    private int mAmount;

    /**
     * Fields must be assigned before the requests start, because the requests read lifecycle and
     * the banner callback reads view.
     */
    public CoinsPersenterImpl(Activity activity, Observable<ActivityEvent> lifecycle, CoinsContract.View view, int amount) {
        super(activity, lifecycle);
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.view = view;
        this.mAmount = amount;
        requestCoins();
        requestBanner();
        requestStoreItems(mAmount);
    }

    /**
     * Same sequence as the other constructor, except the two strings go to the base presenter's
     * setTopupCardParams before any request is sent.
     */
    public CoinsPersenterImpl(Activity activity, Observable<ActivityEvent> lifecycle, CoinsContract.View view, int amount, String FB_TOPUP_EVENT, String valueToSum) {
        super(activity, lifecycle);
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.view = view;
        this.mAmount = amount;
        setTopupCardParams(FB_TOPUP_EVENT, valueToSum);
        requestCoins();
        requestBanner();
        requestStoreItems(mAmount);
    }

    /**
     * The screen lifecycle callbacks are left empty; all loading starts in the constructor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    private void requestCoins() {
        // The plain BaseHttpObserver is the only consumer of the balance result, so nothing in
        // this class reads it.
        ProfileDataManager.getInstance().getBalanceFromServer()
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver());
    }

    private void requestBanner() {
        TopupManager.getInstance().getTopupBanner(Configs.GetUserId())
                .compose(RxLifecycle.<TopupBanner, ActivityEvent>bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<TopupBanner>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull TopupBanner topupBanner) {
                        super.onNext(topupBanner);
                        // Binding until DESTROY ends the stream when the activity is destroyed, so
                        // this view call is not reached after that.
                        view.displayBanners1(topupBanner);
                    }
                });
    }

    @Override
    public void topupInterfaceStart() {
        super.topupInterfaceStart();
        view.showLoading();
    }

    @Override
    public void topupInterfaceStop() {
        super.topupInterfaceStop();
        view.dismissLoading();
    }

    public void handlePurchase(MoAvailablePurchaseItem moAvailablePurchaseItem) {
        // The base presenter does all purchase work; the result comes back through
        // handleTopupResult.
        super.purchaseStoreItem(moAvailablePurchaseItem);
    }

    @Override
    protected void onReceivedStoreItems(ArrayList<MoAvailablePurchaseItem> moAvailablePurchaseItems) {
        super.onReceivedStoreItems(moAvailablePurchaseItems);
        view.displayStoreItems(moAvailablePurchaseItems);
    }

    @Override
    protected void handleTopupResult(boolean isSuccess) {
        // On success the store list is requested again with mAmount, so the view shows fresh
        // items. On failure a separate title and content text are shown instead.
        super.handleTopupResult(isSuccess);
        if (isSuccess) {
            view.showTopupSuccess(Util.getText(R.string.top_up_succ_str));
            requestStoreItems(mAmount);
        } else {
            view.showTopupResult(Util.getText(R.string.top_up_fail_title), Util.getText(R.string.top_up_fail_content));
        }
    }
}
