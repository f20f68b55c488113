package fentario.mchatcore.ui.activity.lobah.gift;

import java.util.List;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.BaseView;
import java.util.ArrayList;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;

interface GiftPanelContract {
    /**
     * View side of the gift panel, which shows coins, selection totals and the users who can receive
     * gifts.
     */
    interface View extends BaseView<Presenter> {
      void showCoins(int coins);

      /**
       * @param isShow 赠送是否可用
       */
      void enableSendButton(boolean isShow);

      /**
       * isAdd chooses whether count is added to the displayed total or subtracted from it.
       */
      void updateGiftCount(boolean isAdd, int count);
      void updatePrice(boolean isAdd, int price);
      void updatePersonCount(int count);
      void onGetGiftAbleUsers(List<SimpleUserInfo> giftAbleUsers);

      void dismiss();

      void bindViewPagerData();
      /**
       * Presenters check this before touching the view from async callbacks.
       */
      boolean isAttached();
    }

    /**
     * Presenter side of the gift panel, which supplies the cached gifts and categories and handles
     * sending.
     */
    interface Presenter {
      ArrayList<GiftObject> getCachedGifts();
      List<NewGiftList.GiftCategoriesBean> getGiftCategory();

      void fetchGifts();
      void updateCoins();
      void initGiftAbleUsers();
      void onCreate();
      void onDestroy();
      List<Integer> getReceiverIds();
      /**
       * Replaces the selection with the given gift ids.
       */
      void updateSelectedIds(List<Integer> selectedGiftIds);
      void onSendClick();
      void setSelectedCount(int selectedCount);
    }
}
