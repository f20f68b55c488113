/*
 * Describes one homepage tab: its type code, layout indices, sort weight, child tab codes,
 * localized names, icons and colors. Lombok supplies the accessors and toString, while equals and
 * hashCode are written out here. The is*Tab predicates compare `type` against the TYPE_ codes, and
 * the *Enabled methods combine them to decide which sections a tab shows. isDeepLinkTargetTab is
 * the only member that reads global state, through FireBaseConfigs.
 */
package fentario.mchatcore.firebase.database.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import fentario.mchatcore.firebase.database.FireBaseConfigs;

/**
 * Class-level Lombok annotations give every field a getter and setter. The boolean showOnMainTab
 * gets isShowOnMainTab, which HomePageTabsBean filters on.
 */
@SuppressWarnings("SpellCheckingInspection")
@Getter
@Setter
@ToString
public class LiveTabBean implements Serializable {

    /**
     * Codes stored in display_mode.
     */
    public static final int DISPLAY_MODE_LIST                       = 1;
    public static final int DISPLAY_MODE_GRID                       = 2;
    public static final int DISPLAY_MODE_GRID_MORE                  = 3;
    public static final int DISPLAY_MODE_PK_MORE                    = 4;
    public static final int SHOPPING_DISPLAY_VERSION = 2;

    /**
     * Codes compared against `type`. They are neither contiguous nor declared in numeric order,
     * and values such as 3, 5, 9 and 10 have no constant here.
     */
    public static final int TYPE_HOT                                = 1;
    public static final int TYPE_FOLLOWING                          = 2;
    public static final int TYPE_NEW_HOST                           = 4;
    public static final int TYPE_FOR_YOU                            = 14;
    public static final int TYPE_LADIES                             = 16;
    public static final int TYPE_FUN                                = 6;
    public static final int TYPE_TRENDING                           = 7;
    public static final int TYPE_NEARBY                             = 8;
    public static final int TYPE_LIVE_WITH_FACE                     = 11;
    public static final int TYPE_POP                                = 17;
    public static final int TYPE_NEW_USER                           = 19;
    public static final int TYPE_FEATURED                           = 20;
    public static final int TYPE_POWER                              = 21;
    public static final int TYPE_LIVE                               = 22;
    public static final int TYPE_STAR                               = 23;
    public static final int TYPE_SHOPPING                           = 24;
    public static final int TYPE_BEAUTY                             = 25;
    public static final int TYPE_PERSONAL_CARE                      = 26;
    public static final int TYPE_HEALTH                             = 27;
    public static final int TYPE_HOME                               = 28;
    public static final int TYPE_ELECTRONICS                         = 29;
    public static final int TYPE_SPORTS_AND_OUTDOORS                         = 30;
    public static final int TYPE_FOR_HER                         = 31;
    public static final int TYPE_GAME_AND_TOY                         = 32;
    public static final int TYPE_HOME_APPLIANCES                         = 33;
    public static final int TYPE_FOR_HIM                         = 34;

    public static final int DEFAULT_GAME_INDEX = -1;
    public static final int DEFAULT_BANNER_INDEX = -1;
    public static final int DEFAULT_SUGGEST_INDEX = -1;
    public static final int DEFAULT_GOTO_SUGGEST_INDEX = -1;
    public static final int DEFAULT_RANK_BANNER_INDEX = 1;

    private String name;
    private int type;
    private int display_mode;
    /**
     * These four index fields start at -1 unless a setter overrides them.
     */
    private int game_index = DEFAULT_GAME_INDEX;
    private int banner_index = DEFAULT_BANNER_INDEX;
    private int suggest_index = DEFAULT_SUGGEST_INDEX;
    private int goto_suggest_index = DEFAULT_GOTO_SUGGEST_INDEX;
    /**
     * HomePageTabsBean orders tabs by this value, highest first.
     */
    private int weight;
    private boolean showOnMainTab;
    /**
     * Type codes of child tabs, which HomePageTabsBean.getChildSortedTabs matches against each
     * tab's `type`.
     */
    private List<Integer> subTab;
    private HashMap<String, String> localizable_subtitle;
    private HashMap<String, String> localizable_name;
    private AbstractResource normalIcon;
    private AbstractResource selectedIcon;
    /**
     * May be null; HomePageTabsBean replaces a null with its default_color when it builds tab
     * lists.
     */
    private Appearance color;

    public boolean showShoppingCategoryAndHistory() {
        return isShoppingTab();
    }

    public boolean isForYouTab() {
        return type == TYPE_FOR_YOU;
    }

    public boolean isNearbyTab() {
        return type == TYPE_NEARBY;
    }

    public boolean isFeatureTab() {
        return type == TYPE_FEATURED;
    }

    public boolean isLadiesTab() {
        return type == TYPE_LADIES;
    }

    public boolean isPowerTab() {
        return type == TYPE_POWER;
    }

    public boolean isLiveTab() {
        return type == TYPE_LIVE;
    }

    public boolean isStarTab() {
        return type == TYPE_STAR;
    }

    public boolean isShoppingTab() {
        return type == TYPE_SHOPPING;
    }

    public boolean isTrendingTab() {
        return type == TYPE_TRENDING;
    }

    public boolean isNewUserTab() {
        return type == TYPE_NEW_USER;
    }

    public boolean isFollowingTab() {
        return type == TYPE_FOLLOWING;
    }

    /**
     * Matches TYPE_FUN (6).
     */
    public boolean isGameTab() {
        return type == TYPE_FUN;
    }

    /**
     * True for types 14, 7, 23 and 21.
     */
    public boolean isFingerTab() {
        return type == TYPE_FOR_YOU
            || type == TYPE_TRENDING
            || type == TYPE_STAR
            || type == TYPE_POWER;
    }

    /**
     * Fetches the target zone config from FireBaseConfigs on every call and returns false if
     * either that config or its homepage_tab is null. With a homepage_tab whose
     * deep_link_target_tab was never set, the target is 14, so only a tab of type 14 returns true.
     */
    public boolean isDeepLinkTargetTab() {
        final ZoneConfigBean zoneConfigBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        if (zoneConfigBean != null) {
            final HomePageTabsBean homePageTabsBean = zoneConfigBean.getHomepage_tab();
            return homePageTabsBean != null && type == homePageTabsBean.getDeep_link_target_tab();
        }
        return false;
    }

    /**
     * False only for types 6, 7, 21, 22 and 23.
     */
    public boolean isHomeCategoriesEnabled() {
        return !isGameTab() && !isTrendingTab() && !isPowerTab() && !isLiveTab() && !isStarTab();
    }

    public boolean isActivityBannerEnabled() {
        return isForYouTab() || isShoppingTab();
    }

    /**
     * Expanding the called predicates, this is true exactly for types 14, 24, 19 and 6.
     */
    public boolean isOtherSectionEnabled() {
        return isActivityBannerEnabled() || isRecommendedLiveRoomGamesEnabled() || isRecommendedHostEnabled() || isShoppingTab() || isGameTab();
    }

    public boolean isRecommendedLiveRoomGamesEnabled() {
        return isForYouTab() || isNewUserTab();
    }

    public boolean isRecommendedHostEnabled() {
        return isForYouTab();
    }

    /**
     * True for every type except 14 and 8.
     */
    public boolean isRecommendedHotGamesEnabled() {
        return !isForYouTab() && !isNearbyTab();
    }

    public boolean isTopicEnabled() {
        return isLadiesTab();
    }

    /**
     * Lets a subclass refuse equality so that equals stays symmetric across the class hierarchy.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof fentario.mchatcore.firebase.database.entity.LiveTabBean;
    }

    /**
     * Compares every field: primitives first, then the object fields with null-aware equals.
     * Appearance does not override equals, so two tabs whose colors are separate but identical
     * Appearance objects compare unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof fentario.mchatcore.firebase.database.entity.LiveTabBean)) return false;
        final fentario.mchatcore.firebase.database.entity.LiveTabBean other = (fentario.mchatcore.firebase.database.entity.LiveTabBean) o;
        // Checks from the other side so that a subclass's canEqual can veto the match.
        if (!other.canEqual((Object) this)) return false;
        if (this.getType() != other.getType()) return false;
        if (this.getDisplay_mode() != other.getDisplay_mode()) return false;
        if (this.getGame_index() != other.getGame_index()) return false;
        if (this.getBanner_index() != other.getBanner_index()) return false;
        if (this.getSuggest_index() != other.getSuggest_index()) return false;
        if (this.getGoto_suggest_index() != other.getGoto_suggest_index()) return false;
        if (this.getWeight() != other.getWeight()) return false;
        if (this.isShowOnMainTab() != other.isShowOnMainTab()) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$subTab = this.getSubTab();
        final Object other$subTab = other.getSubTab();
        if (this$subTab == null ? other$subTab != null : !this$subTab.equals(other$subTab)) return false;
        final Object this$localizable_subtitle = this.getLocalizable_subtitle();
        final Object other$localizable_subtitle = other.getLocalizable_subtitle();
        if (this$localizable_subtitle == null ? other$localizable_subtitle != null : !this$localizable_subtitle.equals(other$localizable_subtitle)) return false;
        final Object this$localizable_name = this.getLocalizable_name();
        final Object other$localizable_name = other.getLocalizable_name();
        if (this$localizable_name == null ? other$localizable_name != null : !this$localizable_name.equals(other$localizable_name)) return false;
        final Object this$normalIcon = this.getNormalIcon();
        final Object other$normalIcon = other.getNormalIcon();
        if (this$normalIcon == null ? other$normalIcon != null : !this$normalIcon.equals(other$normalIcon)) return false;
        final Object this$selectedIcon = this.getSelectedIcon();
        final Object other$selectedIcon = other.getSelectedIcon();
        if (this$selectedIcon == null ? other$selectedIcon != null : !this$selectedIcon.equals(other$selectedIcon)) return false;
        final Object this$color = this.getColor();
        final Object other$color = other.getColor();
        if (this$color == null ? other$color != null : !this$color.equals(other$color)) return false;
        return true;
    }

    /**
     * Uses the same fields as equals so that equal tabs hash alike. Each step is result * 59 +
     * field, with booleans mapped to 79 or 97 and nulls to 43, and int overflow simply wraps. The
     * first step gives 1 * 59 + type, so type 14 yields 73.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getType();
        result = result * PRIME + this.getDisplay_mode();
        result = result * PRIME + this.getGame_index();
        result = result * PRIME + this.getBanner_index();
        result = result * PRIME + this.getSuggest_index();
        result = result * PRIME + this.getGoto_suggest_index();
        result = result * PRIME + this.getWeight();
        result = result * PRIME + (this.isShowOnMainTab() ? 79 : 97);
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $subTab = this.getSubTab();
        result = result * PRIME + ($subTab == null ? 43 : $subTab.hashCode());
        final Object $localizable_subtitle = this.getLocalizable_subtitle();
        result = result * PRIME + ($localizable_subtitle == null ? 43 : $localizable_subtitle.hashCode());
        final Object $localizable_name = this.getLocalizable_name();
        result = result * PRIME + ($localizable_name == null ? 43 : $localizable_name.hashCode());
        final Object $normalIcon = this.getNormalIcon();
        result = result * PRIME + ($normalIcon == null ? 43 : $normalIcon.hashCode());
        final Object $selectedIcon = this.getSelectedIcon();
        result = result * PRIME + ($selectedIcon == null ? 43 : $selectedIcon.hashCode());
        final Object $color = this.getColor();
        result = result * PRIME + ($color == null ? 43 : $color.hashCode());
        return result;
    }

    /**
     * Selected and unselected styling for a tab. Neither class overrides equals or hashCode, so
     * comparison is by identity.
     */
    public static class Appearance implements Serializable {
        public State selected;
        public State unselected;

        public static class State implements Serializable {
            public String border;
            public String fill;
            public String font;
        }
    }
}
