package fentario.mchatcore.ui.activity.lobah.gift;

interface GiftByTypeContract$Presenter {

    /**
     * Returns the number of eight-gift pages for the given category, as used to size the pager.
     */
    int getPageSize(int categoryId);

    void init(int index);

}
