package fentario.mchatcore.ui.activity.lobah.gift;

import fentario.mchatcore.ui.BaseView;

interface GiftByTypeContract$View extends BaseView<GiftByTypeContract$Presenter> {
    /**
     * Called by the presenter only once the category at the requested index exists.
     */
    void renderGiftsView();
}
