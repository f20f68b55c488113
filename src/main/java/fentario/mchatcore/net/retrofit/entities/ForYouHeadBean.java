/*
 * Represents one titled section holding a list of items, and picks the Arabic or default title by
 * the active app language.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

import fentario.mchatcore.language.LanguageManager;

public class ForYouHeadBean {
    private List<ForYouItemBean> dataList;
    /**
     * Has no setter, so it stays 0 unless deserialization writes the field.
     */
    private int id;
    private String title;
    private String titleAr;
    private int type;

    public List<ForYouItemBean> getDataList() {
        return dataList;
    }

    public int getId() {
        return id;
    }

    /**
     * Picks titleAr when Arabic is active and title otherwise, with no fallback, so an absent
     * titleAr yields null.
     */
    public String getLocalizedTitle() {
        return LanguageManager.isArabicLanguage() ? titleAr : title;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public int getType() {
        return type;
    }

    public void setDataList(List<ForYouItemBean> dataList) {
        this.dataList = dataList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public void setType(int type) {
        this.type = type;
    }
}
