/*
 * Decides whether a gift category can be rendered and gives the fragment its page count, both read
 * from the GiftManager singleton.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.NewGiftList;

public class GiftByTypePresenter implements GiftByTypeContract.Presenter {
    private GiftByTypeContract.View view;
    private GiftByTypeFragment fragment;
    private int categoryId;

    public GiftByTypePresenter(GiftByTypeFragment giftByTypeFragment, int categoryId, GiftByTypeContract.View view) {
        this.view = view;
        this.fragment = giftByTypeFragment;
        this.categoryId = categoryId;

    }

    @Override
    public int getPageSize(int categoryId) {
        return GiftManager.getIns().getGiftPageByCategoryId(categoryId, false);
    }

    @Override
    public void init(int index) {
        NewGiftList allGiftsBean = GiftManager.getIns().getAllGiftsBean();
        // init calls renderGiftsView only when the catalog, its category list and the entry at
        // index all exist. Any missing piece returns silently and leaves the pager empty.
        if (allGiftsBean == null) {
            return;
        }
        List<NewGiftList.GiftCategoriesBean> giftCategory = allGiftsBean.getGiftCategory();
        // size() <= index rejects an index past the end: with 3 categories, index 3 returns here.
        if (giftCategory == null || giftCategory.size() <= index) {
            return;
        }

        NewGiftList.GiftCategoriesBean giftCategoriesBean = giftCategory.get(index);
        if (giftCategoriesBean == null) {
            return;
        }
        view.renderGiftsView();
    }

}
