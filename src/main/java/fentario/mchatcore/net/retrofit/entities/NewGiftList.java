/*
 * Describes the gift catalogue as a tree of Lombok data classes: categories hold gift items, and
 * each item holds its picture and animation URLs in two small beans. The bag and customisation
 * categories are single categories kept apart from the giftCategory list. bagGiftSource reuses the
 * same item class.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The gift catalogue: the categories, the bag and customisation categories, and the gifts that
 * may appear in the bag.
 */
@Data
public class NewGiftList implements Serializable {
    private int version;
    private int bulletPrice;
    private int expPerCoin;
    private List<GiftCategoriesBean> giftCategory;
    private GiftCategoriesBean bagCategory;
    private GiftCategoriesBean customisationCategory;
    /**
     * Holds loose gift items rather than a category, typed as the nested GiftItemBean.
     */
    private List<GiftCategoriesBean.GiftItemBean> bagGiftSource;

    @Data
    public static class GiftCategoriesBean implements Serializable {
        private int categoryId;
        private int categoryType;
        private String categoryName;
        private List<GiftItemBean> giftItems;

        @Data
        public static class GiftItemBean implements Serializable {
            private String id;
            private String name;
            private int coins;
            private int type;
            private String prompt;
            private int unlockLevel;
            private boolean visible;
            private long exp;
            private boolean newGift;
            private float discount;
            private int discount_coins;
            private int operationType;
            private String alertWord;
            private boolean stub;
            private int customisationType;
            /**
             * Either nested bean may be null when the source leaves it out, and getters return it
             * as is.
             */
            private GiftUrlBean giftUrlBean;
            private GiftLuxuryBean giftLuxuryBean;

            @Data
            public static class GiftUrlBean implements Serializable {
                private String picUrl;
                private String animationUrl;
                private String animationWebp;
            }

            @Data
            public static class GiftLuxuryBean implements Serializable {
                private String webpMiddleUrl;
                private String webpSmallUrl;
                private String zipUrl;
            }
        }
    }
}
