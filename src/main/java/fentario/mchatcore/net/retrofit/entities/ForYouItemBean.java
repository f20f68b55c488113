/*
 * Holds one entry of a section: its id, names in two languages, icon, link, viewer count and the
 * flag read by isShowFinger, plus an accessor for the localized name.
 */
package fentario.mchatcore.net.retrofit.entities;

import fentario.mchatcore.language.LanguageManager;

public class ForYouItemBean {
    /**
     * Fields have package access, so classes in this package can read or write them without the
     * accessors.
     */
    int id;
    String name;
    String nameAr;
    String icon;
    boolean showFinger;// 是否需要手指动画
    String url;
    long viewerCount;

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns nameAr when Arabic is active and name otherwise; neither falls back to the other, so
     * a missing nameAr gives null.
     */
    public String getLocalizedName() {
        return LanguageManager.isArabicLanguage() ? nameAr : name;
    }

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getUrl() {
        return url;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public boolean isShowFinger() {
        return showFinger;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNameAr(final String nameAr) {
        this.nameAr = nameAr;
    }

    public void setShowFinger(boolean showFinger) {
        this.showFinger = showFinger;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }
}
