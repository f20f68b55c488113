package fentario.mchatcore.ui.activity.lobah.gift;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;

/**
 * Presenter side of the gift panel, which supplies the cached gifts and categories and handles
 * sending.
 */
interface GiftPanelContract$Presenter {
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
