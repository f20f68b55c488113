/*
 * Describes one membership package offered for purchase: its id, tier, localized texts, privilege
 * lists and the store product info attached to it. The text getters pick the current language.
 * getDesp looks up Configs.getLanguage() in its own map, while the title and saving text go
 * through Util.getLocalizedString. Privilege lists are stored raw, and the filtered getters hand
 * back fresh lists without null entries. It implements Serializable, so every non-transient field
 * type must itself be serializable for an instance to serialize.
 */
package fentario.mchatcore.firebase.database.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.logic.inapppurchase.IAPProxy;
import fentario.mchatcore.util.Util;

public class MemberShipPackage implements Serializable {
    /**
     * Deserialization rejects data whose serialVersionUID differs from this value, so a change to
     * the field layout that breaks compatibility should come with a new value here.
     */
    private static final long serialVersionUID = 4L;
    private String packageId;
    private String desp;
    private Map<String, String> localizable_desp;
    private Map<String, String> title;
    private Map<String, String> save_money_desc;
    private List<MemberShipPrivilege> privileges;
    private IAPProxy.ProductInfo productInfo;
    private int tier;
    private int clubNumber;
    private boolean selected;
    private List<Map<String, String>> privileges_new;
    private List<PrivilegeNewBean> privilege_new2;

    public int getClubNumber() {
        return clubNumber;
    }

    public String getDesp() {
        String s = null;
        if (localizable_desp != null) {
            // prefer the description in the current language, else fall back to desp
            s = localizable_desp.get(Configs.getLanguage());
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing map, a missing language key or
        // an empty translation all return desp, which may itself be null.
        return TextUtils.isEmpty(s) ? desp : s;
    }

    public Map<String, String> getLocalizable_desp() {
        return localizable_desp;
    }

    public String getMoneySaveLocalized() {
        return Util.getLocalizedString(save_money_desc);
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Returns the stored list itself, which may be null or hold null entries;
     * getUnEmptyPrivilege_new2 gives a filtered copy.
     */
    public List<PrivilegeNewBean> getPrivilege_new2() {
        return privilege_new2;
    }

    /**
     * Builds a new list on each call with null entries dropped, so it never returns null and edits
     * to the result leave the stored list unchanged; for [a, null, b] it returns [a, b].
     */
    public List<MemberShipPrivilege> getPrivileges() {
        List<MemberShipPrivilege> filterPrivileges = new ArrayList<>();
        if (privileges == null || privileges.isEmpty()) {
            return filterPrivileges;
        }
        for (MemberShipPrivilege privilege : privileges) {
            if (privilege != null) {
                filterPrivileges.add(privilege);
            }
        }
        return filterPrivileges;
    }

    /**
     * Returns the raw stored list, which may be null; getUnEmptyPrivileges_new is the copy without
     * nulls.
     */
    public List<Map<String, String>> getPrivileges_new() {
        return privileges_new;
    }

    public IAPProxy.ProductInfo getProductInfo() {
        return productInfo;
    }

    public Map<String, String> getSave_money_desc() {
        return save_money_desc;
    }

    public int getTier() {
        return tier;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public String getTitleLocalized() {
        return Util.getLocalizedString(title);
    }

    /**
     * Unlike getPrivileges, this does not return early on an empty stored list, but the loop gives
     * the same empty result.
     */
    public List<PrivilegeNewBean> getUnEmptyPrivilege_new2() {
        List<PrivilegeNewBean> result = new ArrayList<>();
        if (privilege_new2 == null) {
            return result;
        }
        for (PrivilegeNewBean privilege : privilege_new2) {
            if (privilege != null) {
                result.add(privilege);
            }
        }
        return result;
    }

    public List<Map<String, String>> getUnEmptyPrivileges_new() {
        List<Map<String, String>> result = new ArrayList<>();
        if (privileges_new == null) {
            return result;
        }
        for (Map<String, String> privilege : privileges_new) {
            if (privilege != null) {
                result.add(privilege);
            }
        }
        return result;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClubNumber(int clubNumber) {
        this.clubNumber = clubNumber;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setLocalizable_desp(Map<String, String> localizable_desp) {
        this.localizable_desp = localizable_desp;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPrivilege_new2(List<PrivilegeNewBean> privilege_new2) {
        this.privilege_new2 = privilege_new2;
    }

    public void setPrivileges(List<MemberShipPrivilege> privileges) {
        this.privileges = privileges;
    }

    public void setPrivileges_new(List<Map<String, String>> privileges_new) {
        this.privileges_new = privileges_new;
    }

    public void setProductInfo(IAPProxy.ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setSave_money_desc(Map<String, String> save_money_desc) {
        this.save_money_desc = save_money_desc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

}
