package fentario.mchatcore.ui.activity.lobah.gift;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.BaseView;

/**
 * View side of the gift panel, which shows coins, selection totals and the users who can receive
 * gifts.
 */
interface GiftPanelContract$View extends BaseView<GiftPanelContract$Presenter> {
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
