/*
 * Holds the homepage tab configuration and builds ordered tab lists from the `tabs` map.
 * getSortedTabs and getSortedShowOnMainTabs copy the map's values, sort them by descending weight
 * and give any tab without a color the shared default_color. getChildSortedTabs resolves a parent
 * tab's subTab type codes against the same map. getGameTabIndex relies on the main-tab ordering to
 * locate the tab flagged as deep-link target.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class HomePageTabsBean {

    /**
     * Tab type 14 (the For You type), used until deep_link_target_tab is set.
     */
    private static final int DEFAULT_DEEP_LINK_TARGET = LiveTabBean.TYPE_FOR_YOU;

    @Getter @Setter
    private AndroidControl            android_control;
    @Getter @Setter
    private GameLiveItem              game_live;
    @Getter @Setter
    private HashMap<String, LiveTabBean> tabs;
    @Getter @Setter
    private HashMap<String, Object> user_guide;
    @Getter @Setter
    private int deep_link_target_tab = DEFAULT_DEEP_LINK_TARGET;
    public LiveTabBean.Appearance             default_color;
    public String                             default_tab;
    public String                             empty_content_hint;
    public String                             empty_content_hint_ar;
    public String                             empty_content_button_text;
    public String                             empty_content_button_text_ar;
    public NewUserDefaultBean                 new_user_default;
    public Map<String, ResourceBean>          campaign_resource;

    /**
     * Sorts with o2 before o1, so higher weight comes first: weights 5 and 10 give [10, 5]. The
     * sort is stable, so equal weights keep HashMap iteration order, which is unspecified. Filling
     * a missing color writes into the LiveTabBean objects held in `tabs`, so the change persists
     * for later callers. A null `tabs` yields an empty list.
     */
    public ArrayList<LiveTabBean> getSortedTabs() {
        ArrayList<LiveTabBean> newTabs = new ArrayList<>();
        if (tabs != null) {
            newTabs.addAll(tabs.values());
            Collections.sort(newTabs, (o1, o2) -> Integer.compare(o2.getWeight(), o1.getWeight()));
        }
        for (LiveTabBean bean : newTabs) {
            if (bean.getColor() == null) {
                bean.setColor(default_color);
            }
        }
        return newTabs;
    }

    /**
     * Same ordering and color filling as getSortedTabs, limited to tabs whose showOnMainTab is
     * true.
     */
    public ArrayList<LiveTabBean> getSortedShowOnMainTabs() {
        ArrayList<LiveTabBean> newTabs = new ArrayList<>();
        if (tabs != null) {
            for (LiveTabBean bean : tabs.values()) {
                if (bean.isShowOnMainTab()) {
                    newTabs.add(bean);
                }
            }
            Collections.sort(newTabs, (o1, o2) -> Integer.compare(o2.getWeight(), o1.getWeight()));
        }
        for (LiveTabBean bean : newTabs) {
            if (bean.getColor() == null) {
                bean.setColor(default_color);
            }
        }
        return newTabs;
    }

    /**
     * Keeps the order of the parent's subTab codes, not weight order, and adds every tab whose
     * type matches a code. Repeated codes or tabs sharing a type therefore produce repeated or
     * multiple entries. The parent bean must be non-null, and an empty or null subTab gives an
     * empty list.
     */
    public ArrayList<LiveTabBean> getChildSortedTabs(LiveTabBean bean) {
        ArrayList<LiveTabBean> newTabs = new ArrayList<>();
        List<Integer> children = bean.getSubTab();
        if (tabs != null && children != null && children.size() > 0) {
            for (Integer child : children) {
                for (LiveTabBean tab : tabs.values()) {
                    if (tab.getType() == child) {
                        newTabs.add(tab);
                    }
                }
            }
            for (LiveTabBean childTab : newTabs) {
                if (childTab.getColor() == null) {
                    childTab.setColor(default_color);
                }
            }
        }
        return newTabs;
    }

    /**
     * The returned index is a position in getSortedShowOnMainTabs, or -1 when no main tab matches.
     * isDeepLinkTargetTab compares against the target zone config held by FireBaseConfigs, which
     * need not be this instance.
     */
    public int getGameTabIndex() {
        ArrayList<LiveTabBean> tabs = getSortedShowOnMainTabs();
        for (int i = 0; i < tabs.size(); ++i) {
            if (tabs.get(i).isDeepLinkTargetTab()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up by map key. It returns 0 when `tabs` is null or the key is absent, and no TYPE_
     * constant in LiveTabBean equals 0.
     */
    public int getTabType(String name) {
        if (tabs == null) {
            return 0;
        }
        LiveTabBean tabBean = tabs.get(name);
        int type = 0;
        if (tabBean != null) {
            type = tabBean.getType();
        }
        return type;
    }

    public Map<String, ResourceBean> getCampaignResources() {
        return campaign_resource;
    }

    public NewUserDefaultBean getNewUserDefault() {
        return new_user_default;
    }

    /**
     * With no fields, the Lombok-generated equals treats any two AndroidControl instances as
     * equal.
     */
    @EqualsAndHashCode
    @ToString
    public static class AndroidControl {
    }
}
