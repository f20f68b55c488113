package fentario.mchatcore.ui.activity.lobah.setting;

import java.util.ArrayList;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.ui.BaseView;

public interface CoinsContract {
    /**
     * View side of the top-up store, implemented by CoinsActivity and driven by its presenter.
     */
    interface View extends BaseView<Object> {
        void showLoading();

        void dismissLoading();

        void displayStoreItems(ArrayList<MoAvailablePurchaseItem> availablePurchaseItemsList);

        void displayBanners1(TopupBanner topupBanner);

        void showTopupResult(String title, String msg);

        /**
         * CoinsActivity also records success here so leaving skips the bonus popup.
         */
        void showTopupSuccess(String msg);
    }
}
