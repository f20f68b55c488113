/*
 * Maps the server's coin package list into MoAvailablePurchaseItem objects for the purchase
 * screens. Convert copies one StoreItemsBean at a time, field by field.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;

import lombok.Data;

/**
 * The coin packages offered in the store.
 */
@Data
public class NewStoreListBean {
    private List<StoreItemsBean> storeItems;

    /**
     * bean must not be null, since the first getter dereferences it. eventItemId feeds both
     * eventItemId and eventID, and every item comes out enabled whatever the source says.
     */
    public static MoAvailablePurchaseItem Convert(StoreItemsBean bean) {
        return MoAvailablePurchaseItem.builder()
                .productId(bean.getItemId())
                .itemName(bean.getItemName())
                .picUrl(bean.getPicUrl())
                .coins(bean.getCoins())
                .originalCoins(bean.getOriginalCoins())
                .exp(bean.getExp())
                .eventItemId(bean.getEventItemId())
                .eventID(bean.getEventItemId())
                .remark(bean.getRemark())
                .selected(bean.isSelected())
                .enable(true)
                .build();
    }

    @Data
    public static class StoreItemsBean {
        private String itemId;
        private String itemName;
        private String picUrl;
        /**
         * Both coin amounts are doubles, so fractional values from the server survive parsing.
         */
        private double coins;
        private double originalCoins;
        private long exp;
        private String eventItemId;
        private String remark;
        private boolean selected;
    }
}
