/*
 * Holds one purchasable item for a top-up page, built through its builder. mergeWith overwrites
 * the price fields with store data, and the event and bonus-coin checks derive from eventItemId
 * and the coin amounts.
 */
package fentario.mchatcore.model.gift;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.ToString;
import fentario.mchatcore.logic.inapppurchase.IAPProxy;
import fentario.mchatcore.util.Util;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@ToString(includeFieldNames = true)
public class MoAvailablePurchaseItem {
    private String productId;
    private String picUrl;
    private String itemName;
    private String currency;
    private String purchasePrice;
    private long priceAmountMicros;
    private String itemAddName;
    private String description;

    private String eventID;
    
    private boolean enable;
    private long exp;
    private double coins;
    private double originalCoins;
    private String extraExp;
    private DealStyle dealStyle;

    private String eventItemId;

    private long offerLeftTime;
    private long discountValue;

    // 後台備註
    private String remark;
    // 充值页面是否默认选中
    private boolean selected;

    public boolean isFirstTopUpOffer() {
        // Null or empty ids yield false, and the match ignores case.
        return Util.isNullOrEmpty(eventItemId) ? false : "FIRST_TOP_UP".equalsIgnoreCase(eventItemId);
    }

    public boolean isGameLimitedOffer() {
        return Util.isNullOrEmpty(eventItemId) ? false : "GAME_LIMITED_TIME_OFFER".equalsIgnoreCase(eventItemId);
    }

    public double getCoinsDiff() {
        // The result is clamped at zero: coins 120 against originalCoins 100 gives 20, but 90
        // against 100 gives 0 rather than -10.
        return Math.max(0, coins - originalCoins);
    }

    public boolean hasExtraCoin() {
        // True only when coins exceed originalCoins, since the difference never goes negative.
        return getCoinsDiff() != 0;
    }

    /**
     * Only currency, display price and micros change; all other fields keep their values.
     */
    public void mergeWith(IAPProxy.ProductInfo productInfo) {
        this.setCurrency(productInfo.getPriceCurrency());
        this.setPurchasePrice(productInfo.getPriceDisplay());
        this.setPriceAmountMicros(productInfo.getPriceAmount());
    }

    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Getter
    public static class DealStyle {
        private final boolean hasHotTag;
        private final String textColor;
        private final String bgColor;
    }
}
