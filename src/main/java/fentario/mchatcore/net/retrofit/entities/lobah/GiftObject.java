/*
 * Holds one gift's price, images, category and bag data, built either from a catalogue item by
 * doParse or by copying a backpack entry onto an existing object with parseBagData. The image
 * fields are read in a fixed order: getImageType reports full screen only when mWebpSmall is set,
 * and getValidImageUrl returns the first non-empty url. equals compares the id and the two webp
 * urls, while hashCode uses the id alone, so equal objects always hash alike. clone gives a
 * shallow copy that shares every string reference.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import android.text.TextUtils;

import java.io.Serializable;

import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.gift.PacksackList;
import fentario.mchatcore.util.Util;

public class GiftObject implements Serializable, Cloneable {

    /**
     * Fixing the serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -3486340899569612728L;

    public static final int CATE_GIFT = 1;

    /**
     * The only two values getImageType returns; isComboGift and isFullScreenGift each test for one
     * of them.
     */
    public enum IMAGE_TYPE {
        GIFT_MESSAGE, FULL_SCREEN
    }



    /**
     * Starts as an empty string so hashCode and equals can call methods on it for objects that
     * never get an id, such as the one getRedPacketObject returns.
     */
    private String mId = "";

    /**
     * Catalogue price set by doParse; parseBagData leaves it as it was.
     */
    private int mCoins = 0;

    private int freeCount;

    private String mEnglish = "";

    /**
     * Holds the animation url: doParse fills it from the url bean's animation url and parseBagData
     * from the item's animation picture.
     */
    private String mSmallPic;

    /**
     * Holds the static picture: the url bean's picture url or the backpack item's static picture;
     * getValidImageUrl falls back to it last.
     */
    private String mLargePic;

    /**
     * The two webp fields start empty and must stay non-null, because equals calls equals on them.
     * doParse stores an empty string when the luxury bean returns no url.
     */
    private String mWebpSmall = "";

    private String mWebpMiddle = "";

    /**
     * Animated webp from the url bean; second in getValidImageUrl's order, after mWebpSmall.
     */
    private String mWebpUrl;

    /**
     * Filled only from the luxury bean and not null-guarded, so it stays null when the bean or its
     * zip url is absent.
     */
    private String zipUrl;

    /**
     * Category id from the category passed to doParse; stays 0 when that argument is null.
     */
    private int category = 0;

    private int categoryType;

    /**
     * Backpack entry id; a non-zero value is what makes isBagGift true, and catalogue gifts keep
     * 0.
     */
    private int bagId;

    /**
     * Compared with GIFT_ACTIVITY in isActivityGift; doParse copies the item type and parseBagData
     * the backpack object type.
     */
    private int giftType = 0;

    private int operationType;

    private String alertWord;

    private long exp;

    private long expireDate;

    private boolean selected;

    private boolean isNewGift;

    /**
     * Copied from the item as given; discount_coins is copied separately and is not derived from
     * this value here.
     */
    private float discount;

    private boolean isRedPacket;

    private boolean stub;

    private int discount_coins;

    private String name;

    private String categoryName;

    private int num;

    private int unlockLevel;

    /**
     * doParse copies the item's flag, while parseBagData and getRedPacketObject force it to true.
     */
    private boolean visible;

    private int customisationType;

    /**
     * Used by the factory methods; leaves mId empty and both webp urls empty, so getImageType
     * returns GIFT_MESSAGE until they are set.
     */
    private GiftObject() {

    }

    /**
     * The id must not be null, since hashCode and equals call methods on it.
     */
    public GiftObject(String id) {
        mId = id;
    }

    /**
     * Returns null when Util.isNullOrEmpty reports the item id as null or empty, so callers must
     * check the result. The url bean, luxury bean and category are each optional: when one is
     * absent its fields keep their defaults, i.e. null pictures, empty webp strings and category
     * 0.
     */
    public static GiftObject doParse(NewGiftList.GiftCategoriesBean.GiftItemBean giftItemBean, NewGiftList.GiftCategoriesBean giftCategorie) {
        GiftObject object = new GiftObject();
        if (!Util.isNullOrEmpty(giftItemBean.getId())) {
            object.mId = giftItemBean.getId();
            object.mCoins = giftItemBean.getCoins();
            object.giftType = giftItemBean.getType();
            NewGiftList.GiftCategoriesBean.GiftItemBean.GiftUrlBean giftUrlBean = giftItemBean.getGiftUrlBean();
            if (giftUrlBean != null) {
                object.mLargePic = giftUrlBean.getPicUrl();
                object.mSmallPic = giftUrlBean.getAnimationUrl();
                object.mWebpUrl = giftUrlBean.getAnimationWebp();
            }

            object.mEnglish = giftItemBean.getPrompt();
            NewGiftList.GiftCategoriesBean.GiftItemBean.GiftLuxuryBean giftLuxuryBean = giftItemBean.getGiftLuxuryBean();
            if (giftLuxuryBean != null) {
                object.mWebpMiddle = giftLuxuryBean.getWebpMiddleUrl() == null ? "" : giftLuxuryBean.getWebpMiddleUrl();
                object.mWebpSmall = giftLuxuryBean.getWebpSmallUrl() == null ? "" : giftLuxuryBean.getWebpSmallUrl();
                object.zipUrl = giftLuxuryBean.getZipUrl();
            }
            object.unlockLevel = giftItemBean.getUnlockLevel();

            // Without a category, category and categoryType stay 0 and categoryName stays null.
            if (giftCategorie != null) {
                object.category = giftCategorie.getCategoryId();
                object.categoryType = giftCategorie.getCategoryType();
                object.categoryName = giftCategorie.getCategoryName();
            }
            object.visible = giftItemBean.isVisible();
            object.exp = giftItemBean.getExp();
            object.isNewGift = giftItemBean.isNewGift();
            object.discount = giftItemBean.getDiscount();
            object.operationType = giftItemBean.getOperationType();
            object.alertWord = giftItemBean.getAlertWord();
            object.stub = giftItemBean.isStub();
            object.discount_coins = giftItemBean.getDiscount_coins();
            object.name = giftItemBean.getName();
            object.customisationType = giftItemBean.getCustomisationType();
            return object;
        } else {
            return null;
        }
    }
    /**
     * Applies a percentage cut and rounds up, never going below 1. Example: 99 coins at 15 gives
     * 99 * 0.85 = 84.15, which rounds up to 85; at 100 the result is 0, so 1 is returned. The 100d
     * divisor keeps the division in floating point, because int division would turn 15 / 100 into
     * 0.
     */
    private static int getBadgeDiscountPrice(int giftCoins, int discount1) {
        int discount_coins1 = (int) Math.ceil(giftCoins * (1 - discount1 / 100d));
        return discount_coins1 <= 0 ? 1 : discount_coins1;
    }

    private static final int GIFT_NORMAL = 0;

    /**
     * The giftType value isActivityGift tests for; GIFT_NORMAL, 0, is also giftType's default.
     */
    private static final int GIFT_ACTIVITY = 1;

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int count) {
        this.freeCount = count;
    }

    /**
     * Has an empty id and no images, so any two objects made here are equal to each other under
     * equals.
     */
    public static GiftObject getRedPacketObject() {
        GiftObject object = new GiftObject();
        object.setVisible(true);
        object.setRedPacket(true);
        return object;
    }

    /**
     * Overwrites the given gift in place and returns that same instance, so a shared catalogue
     * object changes too. Price, category and webp urls keep the gift's earlier values. A null
     * gift yields a fresh empty object without reading backpackListBean.
     */
    public static GiftObject parseBagData(GiftObject gift, PacksackList.BackpackListBean backpackListBean) {
        if (gift == null) {
            return new GiftObject();
        }

        gift.setVisible(true);
        // Replacing the id changes hashCode, so the object should not sit in a hash set or be a
        // map key while this runs.
        gift.setId(backpackListBean.getObjectId());
        gift.setNum(backpackListBean.getItemNum());
        gift.setExpireDate(backpackListBean.getExpireTime());
        gift.setBagId(backpackListBean.getId());
        gift.setGiftType(backpackListBean.getObjectType());
        gift.setAlertWord(backpackListBean.getItemPrompt());
        gift.setLargePic(backpackListBean.getItemStaticPic());
        gift.setSmallPic(backpackListBean.getItemAnimationPic());
        gift.setExp(backpackListBean.getObjectExp());
        gift.setName(backpackListBean.getItemName());


        return gift;
    }

    @Override
    public Object clone() {
        GiftObject object = null;
        try {
            object = (GiftObject) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int hashCode() {
        return 16337 + mId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof GiftObject)) {
            return false;
        }

        return mId.equals(((GiftObject) o).mId) && mWebpSmall.equals(((GiftObject) o).mWebpSmall) && mWebpMiddle.equals(((GiftObject) o).mWebpMiddle);
    }

    @Override
    public String toString() {
        return "mId = " + mId;
    }

    public String getId() {
        return mId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    /**
     * Since getImageType has just two results, this is true exactly when mWebpSmall is null or
     * empty.
     */
    public boolean isComboGift() {
        return getImageType() == IMAGE_TYPE.GIFT_MESSAGE;
    }

    public boolean isFullScreenGift() {
        return getImageType() == IMAGE_TYPE.FULL_SCREEN;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Only a non-empty mWebpSmall gives FULL_SCREEN;
     * every other case, including all fields empty, gives GIFT_MESSAGE.
     */
    public IMAGE_TYPE getImageType() {
        if (!TextUtils.isEmpty(mWebpSmall)) {
            return IMAGE_TYPE.FULL_SCREEN;
        } else if (!TextUtils.isEmpty(mWebpMiddle)) {
            return IMAGE_TYPE.GIFT_MESSAGE;
        } else if (!TextUtils.isEmpty(mWebpUrl)) {
            return IMAGE_TYPE.GIFT_MESSAGE;
        } else if (!TextUtils.isEmpty(mSmallPic)) {
            return IMAGE_TYPE.GIFT_MESSAGE;
        }

        return IMAGE_TYPE.GIFT_MESSAGE;
    }

    /**
     * Checks mWebpSmall, mWebpUrl and mSmallPic in turn and skips mWebpMiddle; mLargePic is
     * returned unchecked, so the result can be null. Example: with only mSmallPic and mLargePic
     * set, mSmallPic is returned.
     */
    public String getValidImageUrl() {
        if (!TextUtils.isEmpty(mWebpSmall)) {
            return mWebpSmall;
        }

        if (!TextUtils.isEmpty(mWebpUrl)) {
            return mWebpUrl;
        }

        if (!TextUtils.isEmpty(mSmallPic)) {
            return mSmallPic;
        }

        return mLargePic;
    }

    public int getCoins() {
        return mCoins;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getEnglish() {
        return mEnglish;
    }

    public void setLargePic(String url) {
        mLargePic = url;
    }

    public String getGiftImageOriginalURL() {
        return mLargePic;
    }

    public void setSmallPic(String url) {
        mSmallPic = url;
    }

    /**
     * Pass "" rather than null here, as equals calls equals on this field.
     */
    public void setWebpSmall(String webpUrl) {
        mWebpSmall = webpUrl;
    }

    public String getmWebpUrl() {
        return mWebpUrl;
    }

    public void setmWebpUrl(String mWebpUrl) {
        this.mWebpUrl = mWebpUrl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }

    public String getAlertWord() {
        return alertWord;
    }

    public void setAlertWord(String alertWord) {
        this.alertWord = alertWord;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getExpireDate() {
        return expireDate;
    }

    /**
     * True only after parseBagData, or setBagId, has stored a non-zero backpack id.
     */
    public boolean isBagGift() {
        return bagId != 0;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNewGift() {
        return isNewGift;
    }

    public void setNewGift(boolean newGift) {
        isNewGift = newGift;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isRedPacket() {
        return isRedPacket;
    }

    public void setRedPacket(boolean redPacket) {
        isRedPacket = redPacket;
    }

    public boolean isStub() {
        return stub;
    }

    public int getDiscount_coins() {
        return discount_coins;
    }

    public void setDiscount_coins(int discount_coins) {
        this.discount_coins = discount_coins;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public boolean isActivityGift() {
        return giftType == GIFT_ACTIVITY;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public void setUnlockLevel(int unlockLevel) {
        this.unlockLevel = unlockLevel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCustomisationType() {
        return customisationType;
    }

    public void setCustomisationType(int customisationType) {
        this.customisationType = customisationType;
    }

    public String getZipUrl() {
        return zipUrl;
    }
}
