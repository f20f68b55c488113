/*
 * Singleton that loads the gift catalogue and the user's backpack from the server, keeps them in
 * memory and prefetches gift images. fetchGifts does its work in a doOnNext on an io thread, in
 * this order: it folds the bag category into the gift categories, rebuilds the bag templates,
 * stores the raw response, and flattens the categories into the cached list and id map. It then
 * starts a backpack fetch, which matches backpack entries against those templates, and finally
 * rebuilds the recommend list. Results reach subscribers on the main thread, and EventBus posts
 * tell listeners that the caches changed. Construction starts the first fetch and registers for
 * logout, token and refetch events.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.prefetch.PrefetchManager;
import fentario.mchatcore.logic.prefetch.ResPrefetchModel;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.gift.PacksackList;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftManager {

  private static GiftManager _ins;

  /**
   * Flattened catalogue across all categories, hidden bag items included; it is replaced wholesale
   * in cacheGiftItems and read only through copies.
   */
  private final List<GiftObject> mMemoryCacheGiftItemsList = Collections.synchronizedList(new ArrayList<GiftObject>());
  /**
   * Backpack items as clones of bagSources entries, rebuilt on each backpack fetch.
   */
  private final List<GiftObject> mMemoryCacheBagItemsList = Collections.synchronizedList(new ArrayList<GiftObject>());
  // 我的推荐礼物缓存列表
  private final List<GiftObject> mMemoryCacheRecommendItemsList = Collections.synchronizedList(new ArrayList<GiftObject>());
  /**
   * Lookup by gift id, rebuilt alongside the list; if two items share an id, the later one wins.
   */
  private final Map<String, GiftObject> mMemoryCacheGiftItemsHashMap = Collections.synchronizedMap(new HashMap<String, GiftObject>());
  /**
   * Templates for backpack items; unlike the caches above this list is not synchronized and is
   * rewritten on the io thread.
   */
  private ArrayList<GiftObject> bagSources = new ArrayList<>();
  private NewGiftList allGiftsBean;
  private Map<Integer, Integer> giftByTypePageMap = new HashMap<>();
  /**
   * Stays true until the first fetchGifts response has been cached; it decides between queued and
   * immediate image prefetch.
   */
  private boolean firstFetchGift = true;
  /**
   * Loaded from preferences at construction, so a price exists before any network response
   * arrives.
   */
  private int cachedBulletPrice; // 弹幕价格

  /**
   * Registering here keeps the singleton subscribed for the life of the process, since it is never
   * unregistered.
   */
  private GiftManager() {
    cachedBulletPrice = SharedPreferencesFactory.getBulletPrice(CoreApp.getInst());
    subscribeFetchGifts();
    EventBus.getDefault().register(this); // 订阅EVENTBUS
  }

  private void cacheGiftItems(NewGiftList packList, ArrayList<GiftObject> tmpList) {
    SharedPreferencesFactory.setGiftItemVersion(CoreApp.getInst(), packList.getVersion());

    mMemoryCacheGiftItemsList.clear();
    mMemoryCacheGiftItemsList.addAll(tmpList);

    mMemoryCacheGiftItemsHashMap.clear();
    for (GiftObject item : tmpList) {
      mMemoryCacheGiftItemsHashMap.put(item.getId(), item);
    }

    // The first load goes through the shared prefetch queue at gift priority; later loads prefetch
    // at once on the calling io thread.
    if (!firstFetchGift) {
      prefetchLogic(tmpList);
    } else {
      prefetchGiftSource(tmpList);
    }
  }

  // 处理PacksackList 数据
  private void cachePacksackList(List<PacksackList.BackpackListBean> backpackList) {
    // A null or empty backpack only empties the bag list, and fetchPacksack still posts
    // GiftBagUpdate afterwards.
    if (backpackList == null || backpackList.size() == 0) {
      mMemoryCacheBagItemsList.clear();
      return;
    }

    ArrayList<GiftObject> reqBagItems = new ArrayList<>();
    // Each backpack entry is matched against every template with the same id: entries with no
    // template are dropped, and a duplicated template id yields one item per match.
    for (PacksackList.BackpackListBean bean : backpackList) {
      for (GiftObject obj : bagSources) {
        if (bean.getObjectId().equals(obj.getId())) {
          reqBagItems.add(GiftObject.parseBagData((GiftObject) obj.clone(), bean)); // clone自己，不修改bagSources中的对象
        }
      }

    }

    mMemoryCacheBagItemsList.clear();
    mMemoryCacheBagItemsList.addAll(reqBagItems);
  }

  /**
   * Only the four memory caches are emptied; bagSources, allGiftsBean, firstFetchGift and the
   * bullet price keep their values.
   */
  private void clear() {
    if (mMemoryCacheGiftItemsList != null) {
      mMemoryCacheGiftItemsList.clear();
    }
    if (mMemoryCacheGiftItemsHashMap != null) {
      mMemoryCacheGiftItemsHashMap.clear();
    }
    if (mMemoryCacheBagItemsList != null) {
      mMemoryCacheBagItemsList.clear();
    }
    if (mMemoryCacheRecommendItemsList != null) {
      mMemoryCacheRecommendItemsList.clear();
    }
  }

  /**
   * Lazy and synchronized, so only one instance is built, and that first call also triggers the
   * network fetch.
   */
  public static synchronized GiftManager getIns() {
    if (_ins == null) {
      _ins = new GiftManager();
    }
    return _ins;
  }

  /**
   * If the response has no bag source, the previous bagSources are kept, so backpack matching
   * still uses the older templates.
   */
  private void handleBagGifts(NewGiftList mNewGifts) {
    List<NewGiftList.GiftCategoriesBean.GiftItemBean> giftItemList = mNewGifts.getBagGiftSource();
    if (giftItemList == null || giftItemList.size() <= 0) {
      return;
    }
    ArrayList<GiftObject> tmpList = new ArrayList<>();

    for (NewGiftList.GiftCategoriesBean.GiftItemBean item : giftItemList) {
      tmpList.add(GiftObject.doParse(item, mNewGifts.getBagCategory()));
    }
    bagSources.clear();
    bagSources.addAll(tmpList);
  }

  /**
   * Mutates the response in place: bag items are marked invisible and the bag category is appended
   * to the gift categories. They are therefore flattened into the catalogue cache, but
   * prefetchLogic skips them.
   */
  private void handleGiftList(NewGiftList mNewGifts) {
    List<NewGiftList.GiftCategoriesBean> giftsList = mNewGifts.getGiftCategory();
    NewGiftList.GiftCategoriesBean bagCategory = mNewGifts.getBagCategory();
    NewGiftList.GiftCategoriesBean customisationCategory = mNewGifts.getCustomisationCategory();
    if (bagCategory != null) {
      List<NewGiftList.GiftCategoriesBean.GiftItemBean> giftItems = bagCategory.getGiftItems();
      if (giftItems != null && giftItems.size() > 0) {
        for (NewGiftList.GiftCategoriesBean.GiftItemBean giftItemBean : giftItems) {
          giftItemBean.setVisible(false);
        }
      }
      giftsList.add(bagCategory);
    }
  }

  /**
   * Experience rate and bullet price are saved before the empty check, so they update even when
   * the response carries no categories, although no OnGiftsUpdate is posted then.
   */
  private void onGiftListUpdated(NewGiftList giftLists) {
    SharedPreferencesFactory.setExpPerCoin(CoreApp.getInst(), giftLists.getExpPerCoin());

    cachedBulletPrice = giftLists.getBulletPrice();
    SharedPreferencesFactory.setBulletPrice(CoreApp.getInst(), cachedBulletPrice);

    ArrayList<GiftObject> tmpList = new ArrayList<>();
    List<NewGiftList.GiftCategoriesBean> giftsList = giftLists.getGiftCategory();
    if (giftsList == null || giftsList.isEmpty()) {
      return;
    }
    for (NewGiftList.GiftCategoriesBean categoriesBean : giftsList) {
      List<NewGiftList.GiftCategoriesBean.GiftItemBean> giftItemList = categoriesBean.getGiftItems();
      if (giftItemList == null) continue;
      for (NewGiftList.GiftCategoriesBean.GiftItemBean item : giftItemList) {
        tmpList.add(GiftObject.doParse(item, categoriesBean));
      }
    }
    cacheGiftItems(giftLists, tmpList);
    EventBus.getDefault().post(new EBGift.OnGiftsUpdate());
  }

  // 预加载（图片）逻辑
  private void prefetchGiftSource(final ArrayList<GiftObject> tmpList) {
    // The anonymous model captures tmpList and runs later, whenever PrefetchManager drains its
    // queue.
    PrefetchManager.getInstance().getPrefetchQueue().offer(new ResPrefetchModel(ResPrefetchModel.PRIORITY_GIFT_RES) {

      @Override
      public void prefetch() {
        MoLog.d("GiftManager", "[Gift]" + " 预先加载的大礼物数量:" + tmpList.size());
        MoLog.d("GiftManager", "[Gift]" + " Prefetching full screen gift Image");
        prefetchLogic(tmpList);
      }
    });
  }

  /**
   * Prefetches only GIFT_MESSAGE or FULL_SCREEN items whose non-empty URL ends in "png" and that
   * are visible; a hidden bag item, for example, is skipped.
   */
  private void prefetchLogic(ArrayList<GiftObject> tmpList) {
    // 预先加载数据
    if (tmpList.size() > 0) {
      ImagePipeline imagePipeline = Fresco.getImagePipeline();
      for (GiftObject obj : tmpList) {
        if (obj.getImageType() == GiftObject.IMAGE_TYPE.GIFT_MESSAGE || obj.getImageType() == GiftObject.IMAGE_TYPE.FULL_SCREEN) {
          String url = obj.getValidImageUrl();
          boolean visible = obj.isVisible();
          if (!Util.isNullOrEmpty(url) && url.endsWith("png") && visible) {
            FrescoProxy.prefetchImage(imagePipeline, url, obj);
          }
        }
      }
    }
  }


  /**
   * All caching happens in fetchGifts' doOnNext; this observer only logs the outcome.
   */
  private void subscribeFetchGifts() {
    fetchGifts().subscribe(new BaseHttpObserver<NewGiftList>() {

      @Override
      public void onNext(NewGiftList giftLists) {
        MoLog.d("UPLOAD_LOG_TAG", "fetch gifts success");
      }

      @Override
      public void onFailure(int retCode) {
        MoLog.d("UPLOAD_LOG_TAG", "fetch gifts error:" + retCode);
      }
    });
  }

  /**
   * Ceiling division with 7 items per page when recommend is on and 8 otherwise; for example 15
   * gifts give 15/7 + 1 = 3 pages when on and 15/8 + 1 = 2 when off, and 0 gifts give 0 pages.
   */
  public int calculatePageSize(int size, boolean recommendFunOn) {
    int adder = recommendFunOn ? 7 : 8;
    return (size % adder) == 0 ? (size / adder) : (size / adder + 1);
  }

  /**
   * The first observeOn moves the parsing and cache writes off the main thread; the second hands
   * the response to subscribers on the main thread.
   */
  public  Observable<NewGiftList> fetchGifts() {
    return RetrofitManager.getLobahApiService().getGiftList(Configs.GetUserId())
      .observeOn(Schedulers.io())
      .doOnNext(giftLists -> {
        MoLog.w("GiftManager","[Gift] fetch gifts success......");
        handleGiftList(giftLists);
        handleBagGifts(giftLists);
        allGiftsBean = giftLists;
        SharedPreferencesFactory.setCurrentGiftVersion(CoreApp.getInst(), giftLists.getVersion());
        onGiftListUpdated(giftLists);
        // Must follow handleBagGifts, because cachePacksackList matches against the bagSources
        // that call has just rebuilt.
        fetchPacksack().subscribe(new BaseHttpObserver<PacksackList>());
        handleMyRecommendGifts(giftLists);
        // Flipped only after onGiftListUpdated, so the very first catalogue goes through the
        // queued prefetch.
        firstFetchGift = false;
      })
      .observeOn(AndroidSchedulers.mainThread());

  }

  /**
   * Rebuilds the bag cache and posts GiftBagUpdate from the io thread, before the response reaches
   * subscribers on the main thread.
   */
  public Observable<PacksackList> fetchPacksack() {
    return RetrofitManager.getApiService().getPacksack()
      .observeOn(Schedulers.io())
      .doOnNext(response -> {
        cachePacksackList(response.getBackpackList());
        EventBus.getDefault().post(new EBGift.GiftBagUpdate());
      })
      .observeOn(AndroidSchedulers.mainThread());
  }
  public NewGiftList getAllGiftsBean() {
    return allGiftsBean;
  }

  /**
   * ArrayList.addAll copies through toArray, which the synchronized wrapper locks, so callers get
   * a consistent copy they may change freely.
   */
  public ArrayList<GiftObject> getCachedGifts() {
    ArrayList<GiftObject> listSnapShot = new ArrayList<>();
    listSnapShot.addAll(mMemoryCacheGiftItemsList);
    return listSnapShot;
  }

  // 根据礼物分类获取对应的列表
  public ArrayList<GiftObject> getCategoryGifts(int category) {
    ArrayList<GiftObject> ret = new ArrayList<>();
    ArrayList<GiftObject> giftsList = getCachedGifts();
    if (giftsList == null || giftsList.isEmpty()) {
      return ret;
    }
    for(GiftObject obj : giftsList) {
      if (obj.getCategory() == category) {
        ret.add(obj);
      }
    }
    return ret;
  }

  /**
   * getCategoryGifts never returns null, so the page count comes from the category size, and 0
   * gifts give 0 pages.
   */
  public int getGiftPageByCategoryId(int categoryId, boolean recommendFunOn) {
    ArrayList<GiftObject> gifts = getCategoryGifts(categoryId);
    if (gifts == null) {
      return 0;
    }
    int page = calculatePageSize(gifts.size(), recommendFunOn);
    return page;
  }

  /**
   * When the customisation category is missing or empty, the previous recommend list is left as it
   * was; otherwise each item is parsed with category forced to 1 and made visible.
   */
  public void handleMyRecommendGifts(NewGiftList giftLists) {
    // 推荐礼物开关关闭时，清空推荐礼物缓存
    if (!recommendGiftFunOn()) {
      mMemoryCacheRecommendItemsList.clear();
      return;
    }
    if (giftLists == null || giftLists.getCustomisationCategory() == null || giftLists.getCustomisationCategory().getGiftItems() == null
      || giftLists.getCustomisationCategory().getGiftItems().size() <= 0) {
      return;
    }

    mMemoryCacheRecommendItemsList.clear();
    for (NewGiftList.GiftCategoriesBean.GiftItemBean item : giftLists.getCustomisationCategory().getGiftItems()) {
      GiftObject obj = GiftObject.doParse(item, giftLists.getCustomisationCategory());
      obj.setCategory(1);
      obj.setVisible(true);
      mMemoryCacheRecommendItemsList.add(obj);
    }
  }

  /**
   * Empties the memory caches only, and starts no new fetch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogout(EBUser.Logout event) {
    clear();
  }

  /**
   * Lets other code request a fresh catalogue load through EventBus.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSubscribeFetchGift(EBGift.SubscribeFetchGifts event) {
    subscribeFetchGifts();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTokenUpdate(EBUser.TokenUpdated event) {
    if(event.isFirst) { //只有初次的时候再去请求
      subscribeFetchGifts();
    }
  }

  /**
   * Always returns true, so the clearing branch in handleMyRecommendGifts is never taken as
   * written.
   */
  public boolean recommendGiftFunOn() {
    return true;
  }
}
