/*
 * Wraps the store and top-up network calls and keeps one in-process flag that guards against
 * overlapping purchases. Callers take the flag with tryLockTransaction before a purchase and
 * release it with unlockTransaction when done. topUp sends the signed purchase to the server and
 * writes the returned coin balance into ProfileDataManager before subscribers see the reply.
 * fetchStoreItems builds a query map whose keys depend on the item type and channel id, and picks
 * one of two endpoints. generatePurchaseReceipt turns purchase data into a receipt string and logs
 * it to statistics.
 */
package fentario.mchatcore.logic.gift;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyTopUp;
import fentario.mchatcore.net.retrofit.entities.NewStoreListBean;
import fentario.mchatcore.net.retrofit.entities.PurchaseInfoBean;
import fentario.mchatcore.net.retrofit.entities.TopUpBean;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupManager {
    private static TopupManager instance;
    private boolean transactionLocked;

    private TopupManager() {
    }

    /**
     * Double-checked creation: the outer check skips locking after the first call, and the inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static TopupManager getInstance() {
        if (instance == null) {
            synchronized (TopupManager.class) {
                if (instance == null) {
                    instance = new TopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shorthand for the full overload with no top-up card and no reward value.
     */
    public Observable<NewStoreListBean> fetchStoreItems(int platform, int type, int betCoins, int supportChannelMachedId) {
        return fetchStoreItems(platform, type, betCoins, supportChannelMachedId, null, null);
    }

    /**
     * Prefers the purchase's orderId as the receipt. If the JSON cannot be parsed or has no
     * orderId, getString throws and the builder stays empty. The receipt then falls back to the
     * raw JSON, a " | " separator and the validation receipt, each added only when non-empty. With
     * both inputs empty, the result is empty but is still logged.
     */
    public StringBuilder generatePurchaseReceipt(String purchaseJson, String receiptFromGoogleValidation) {
        StringBuilder receipt = new StringBuilder();

        if (!Util.isNullOrEmpty(purchaseJson)) {
            try {
                JSONObject jsonObj = new JSONObject(purchaseJson);
                jsonObj.getString("orderId");
                receipt.append(jsonObj.getString("orderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (receipt.length() == 0) {
            if (!Util.isNullOrEmpty(purchaseJson)) {
                receipt.append(purchaseJson);
                receipt.append(" | ");
            }
            if (!Util.isNullOrEmpty(receiptFromGoogleValidation)) {
                receipt.append(receiptFromGoogleValidation);
            }
        }

        // Records the receipt on the login statistics instance on every call, whichever branch
        // built it.
        StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14057)
                .putParam("receipt_id", receipt.toString()));
        return receipt;
    }

    public Observable<TopupBanner> getTopupBanner(int platform) {
        return RetrofitManager.getApiService().getTopupBanner(platform);
    }

    /**
     * procoinPackId is sent as topupCardId only when it is non-empty, and uid comes from Configs.
     */
    public Observable<TopUpBean> topUp(String purchaseData, String dataSignature, String eventItemID, String procoinPackId) {

        PurchaseInfoBean.Builder purchaseBuilder = PurchaseInfoBean.newBuilder();
        purchaseBuilder.data_signature(dataSignature);
        purchaseBuilder.purchase_data(purchaseData);

        BodyTopUp.Builder bodyTopupBuilder = BodyTopUp.newBuilder();
        bodyTopupBuilder.purchaseInfo(purchaseBuilder.build());
        bodyTopupBuilder.uid(Configs.GetUserId());
        bodyTopupBuilder.eventItemID(eventItemID);

        if (!TextUtils.isEmpty(procoinPackId)) {
            bodyTopupBuilder.topupCardId(procoinPackId);
        }

        // doOnNext updates the cached coin count before each downstream subscriber gets the reply,
        // so code reading ProfileDataManager sees the new balance. An error reply skips this step.
        return RetrofitManager.getApiService().topUp(bodyTopupBuilder.build()).
                doOnNext(topUpBean -> {
                    ProfileDataManager.getInstance().updateCurrentCoins(topUpBean.getWallet_balance().getCoins());
                });
    }

    /**
     * Non-blocking test-and-set: returns true to the one caller that flips the flag and false to
     * every other caller until unlockTransaction runs. synchronized makes the check and the set
     * atomic.
     */
    public synchronized boolean tryLockTransaction() {
        if (transactionLocked) {
            return false;
        } else {
            // lock.
            transactionLocked = true;
            return true;
        }
    }

    /**
     * Must follow every successful tryLockTransaction, on failure paths too, or later purchases
     * keep getting false.
     */
    public synchronized void unlockTransaction() {
        transactionLocked = false;
    }

    public Observable<NewStoreListBean> fetchStoreItems(int platform, int type, int betCoins, int supportChannelMachedId, String procoinPackId, String productId) {
        Map<String, Object> parameters = new HashMap<>();

        // uid and platform are always sent; the remaining keys depend on the arguments.
        parameters.put("uid", Configs.GetUserId());
        parameters.put("platform", platform);

        // -1 means no type filter, so the key is left out.
        if (type != -1) {
            parameters.put("type", type);
        }

        // Type 4 carries the bet amount.
        if (type == 4) {
            parameters.put("betCoins", betCoins);
        }

        // A channel id above 1 is also sent under betCoins and replaces any value set for type 4.
        // For example, type 4, betCoins 500 and id 3 send betCoins=3.
        if (supportChannelMachedId > 1) {
            parameters.put("betCoins", supportChannelMachedId);
        }

        if (!TextUtils.isEmpty(procoinPackId)) {
            parameters.put("topupCardId", procoinPackId);
        }

        if(!TextUtils.isEmpty(productId)) {
            parameters.put("topUpRewardValue", productId);
        }

        // The same id > 1 test picks the game store endpoint; 0 or 1 use the general one.
        if (supportChannelMachedId > 1) {
            return RetrofitManager.getApiService().getStoreItemsGame(parameters);
        } else {
            return RetrofitManager.getApiService().getStoreItems(parameters);
        }
    }
}
