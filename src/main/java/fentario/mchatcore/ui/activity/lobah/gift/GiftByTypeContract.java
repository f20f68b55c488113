package fentario.mchatcore.ui.activity.lobah.gift;

import fentario.mchatcore.ui.BaseView;

interface GiftByTypeContract {
    interface View extends BaseView<Presenter> {
        /**
         * Called by the presenter only once the category at the requested index exists.
         */
        void renderGiftsView();
    }

    interface Presenter {

        /**
         * Returns the number of eight-gift pages for the given category, as used to size the pager.
         */
        int getPageSize(int categoryId);

        void init(int index);

    }
}
