/*
 * Plain holder that groups several profile-related config sections, each typed by its own bean
 * class, plus one untyped map, with a getter and setter per field. Getters return the stored
 * references as they are, so a section that was never set stays null and callers must check before
 * use.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Map;

import fentario.mchatcore.net.retrofit.entities.AchievementBean;
import fentario.mchatcore.net.retrofit.entities.DialogHalfBGBean;
import fentario.mchatcore.net.retrofit.entities.ShoppingCart;

public class ProfileBean {

    private AchievementBean achievement;
    private PromotionBean promotion;
    private ShoppingCart shopping_cart;
    private ReservedItem reservedItem;
    private DialogHalfBGBean dialog_half_bg;
    /**
     * Values are typed as Object, so callers must cast each entry to the type they expect.
     */
    private Map<String, Object> level_res;

    public AchievementBean getAchievement() {
        return achievement;
    }

    public DialogHalfBGBean getDialog_half_bg() {
        return dialog_half_bg;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this bean.
     */
    public Map<String, Object> getLevel_res() {
        return level_res;
    }

    public PromotionBean getPromotion() {
        return promotion;
    }

    public ReservedItem getReservedItem() {
        return reservedItem;
    }

    public ShoppingCart getShopping_cart() {
        return shopping_cart;
    }

    public void setAchievement(AchievementBean achievement) {
        this.achievement = achievement;
    }

    public void setDialog_half_bg(DialogHalfBGBean dialog_half_bg) {
        this.dialog_half_bg = dialog_half_bg;
    }

    public void setLevel_res(Map<String, Object> level_res) {
        this.level_res = level_res;
    }

    public void setPromotion(PromotionBean promotion) {
        this.promotion = promotion;
    }

    public void setReservedItem(ReservedItem reservedItem) {
        this.reservedItem = reservedItem;
    }



    public void setShopping_cart(ShoppingCart shopping_cart) {
        this.shopping_cart = shopping_cart;
    }
}
