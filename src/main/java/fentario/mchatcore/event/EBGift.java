/*
 * Declares gift-related classes that carry a selection, a scroll position or a flag, plus several
 * empty markers known only by type. Values sit in public fields or behind plain getters and
 * setters, with no range checks.
 */
package fentario.mchatcore.event;

import lombok.Data;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;

public class EBGift {
    public static class GiftSelectedEvent {

        /**
         * Takes the gift first, then the category id stored as categreyId; neither is checked for
         * null or range.
         */
        public GiftSelectedEvent(GiftObject giftObject, int categreyId) {
            this.giftObject = giftObject;
            this.categreyId = categreyId;
        }

        public int categreyId;

        public GiftObject giftObject;
    }

    @Data
    public static class ShowShopTabRedDot {
        private boolean show;
    }

    public static class GiftScrollPage {
    }

    public static class GiftVerticalScrollEvent {
        private int categoryId;
        private int index;

        /**
         * Takes index before categoryId, the reverse of the field order: (3, 7) gives getIndex 3
         * and getCategoryId 7. GiftHorScrollEvent uses the same order.
         */
        public GiftVerticalScrollEvent(int index, int categoryId) {
            this.categoryId = categoryId;
            this.index = index;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getIndex() {
            return index;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class GiftHorScrollEvent {
        private int categoryId;
        private int index;

        public GiftHorScrollEvent(int index, int categoryId) {
            this.categoryId = categoryId;
            this.index = index;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getIndex() {
            return index;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class GiftInteraction {
    }
    public static class GiftUpdate {
    }

    public static class FirstTopUpEvent {
    }

    public static class GiftBagUpdate {
    }

    public static class OnGiftsUpdate {
    }

    public static class SubscribeFetchGifts {

    }

    public static class RedPacketClcikEvent {

    }

    public static class NormalUserClickSvipGiftEvent{

    }


}
