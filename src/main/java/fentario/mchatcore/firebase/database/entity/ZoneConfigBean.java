/*
 * Holds one zone's configuration as forty-two nested sections, mostly plain getter and setter
 * pairs over beans, maps and lists that all start out null until a setter fills them. A few
 * getters hand back freshly built lists instead of the stored field: null entries are dropped, and
 * the recommended clubs are also sorted by weight. toString, equals and hashCode all read through
 * the getters, not the fields, so they see those derived lists. As a result, each call to them
 * allocates new lists and sorts the club list again.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;

/**
 * No constructor sets anything, so a new instance has every field null. Callers of the plain
 * getters must handle null; only the list-building getters are guaranteed to return a non-null
 * list.
 */
public class ZoneConfigBean {
    /**
     * A single ResourceBean section, distinct from the per-key ResourceBean map held in
     * privilege_resource.
     */
    private ResourceBean resource;
    private CommonBean common;
    private LevelupPopupBean levelup_popup;
    /**
     * The Android and iOS skin sections are separate fields with separate types. Both take part in
     * equals and hashCode, so two configs differing only in the iOS section are unequal.
     */
    private SkinResourceAndroidBean skin_resource_android;
    private SkinResourceIosBean skin_resource_ios;
    private SystemConfigBean system_config;
    private TitleMapBean title_map;
    /**
     * The only plain String field; equals compares it with String.equals and hashCode uses
     * String.hashCode, so case and whitespace differences count.
     */
    private String display;
    private HomePageTabsBean homepage_tab;
    /**
     * A map keyed by String whose values are LobahTabBeans from the retrofit entities package;
     * equality goes through Map.equals, which ignores iteration order.
     */
    private Map<String, LobahTabBeans> lobah_home_tabs;
    private GameBean game;
    private InboxBean inbox;
    private ReferralBean referral;
    private LoginBean login;
    private LotteryBean lottery;
    private LuckyBuyCouponsBean lucky_buy_coupons;
    private GuestAudioFrameBean guest_audio_frame;
    private GuestVideoFrameBean guest_video_frame;
    private TopFansWallBean top_fans_wall;
    /**
     * A map of TopupDialogBean values keyed by String; returned and compared as stored, with no
     * filtering of null values.
     */
    private Map<String, TopupDialogBean> topup_dialog;
    private GiftConfigBean gift_config;
    private Map<String, ResourceBean> privilege_resource;
    private RecommendBean recommend;
    private ProfileBean profile;
    /**
     * Holds whatever setMembership_subscription stores; the getter of the same name builds its
     * result from membership_subscription2 instead.
     */
    private List<MemberShipPackage> membership_subscription;
    /**
     * A raw list that may contain null entries or be null itself; getMembership_subscription2
     * returns it unchanged.
     */
    private List<MemberShipPackage> membership_subscription2;
    private SpecialGiftBean special_gift;
    private RedPacketConfigBean red_packet;
    /**
     * Untyped sections: values are plain Objects, so callers must check and cast each one, and
     * equality depends on each value's own equals.
     */
    private Map<String, Object> new_user_flow;
    /**
     * The raw club list as set, possibly with nulls and in any order; getRecommend_clubs never
     * returns this list itself.
     */
    private List<RecommendClubBean> recommend_clubs;
    private Map<String, Object> android_badge_res;
    private Map<String, Object> diamond_convert_banner;
    private Map<String, Object> bcm_res;
    private Map<String, Object> tribe_res;
    private Map<String, Object> kings_badge_res;
    private PKSettingConfigBean pk;
    private GameShellBean local_game_shell_res;
    private ClubConfigBean club_config;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and a caller
     * holding another List type must copy it first.
     */
    private ArrayList<RankTab> rank_tab;
    /**
     * Same shape as rank_tab, with its own null-dropping reader getSafetyRedPacketRankTab.
     */
    private ArrayList<RankTab> red_packet_rank_tab;
    /**
     * The only camelCase field name; its accessors are getHomeNav and setHomeNav, unlike the
     * underscore style of the rest.
     */
    private HomeNavBean homeNav;
    private ExplorePageBean explore_page;

    /**
     * Returns the stored reference, so changes a caller makes to the returned bean are seen by
     * this config as well.
     */
    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public CommonBean getCommon() {
        return common;
    }

    public void setCommon(CommonBean common) {
        this.common = common;
    }

    public LevelupPopupBean getLevelup_popup() {
        return levelup_popup;
    }

    public void setLevelup_popup(LevelupPopupBean levelup_popup) {
        this.levelup_popup = levelup_popup;
    }

    public SystemConfigBean getSystem_config() {
        return system_config;
    }

    public void setSystem_config(SystemConfigBean system_config) {
        this.system_config = system_config;
    }

    public TitleMapBean getTitle_map() {
        return title_map;
    }

    public void setTitle_map(TitleMapBean title_map) {
        this.title_map = title_map;
    }

    public GiftConfigBean getGift_config() {
        return gift_config;
    }

    public void setGift_config(GiftConfigBean gift_config) {
        this.gift_config = gift_config;
    }

    /**
     * Returned as stored: may be null, and the map is not copied, so caller edits change this
     * config's map.
     */
    public Map<String, ResourceBean> getPrivilege_resource() {
        return privilege_resource;
    }

    public void setPrivilege_resource(Map<String, ResourceBean> privilege_resource) {
        this.privilege_resource = privilege_resource;
    }

    /**
     * May be null; values are untyped Objects, so callers must check and cast each one they read.
     */
    public Map<String, Object> getNew_user_flow() {
        return new_user_flow;
    }

    public void setNew_user_flow(Map<String, Object> new_user_flow) {
        this.new_user_flow = new_user_flow;
    }

    public Map<String, Object> getAndroid_badge_res() {
        return android_badge_res;
    }

    public void setAndroid_badge_res(Map<String, Object> android_badge_res) {
        this.android_badge_res = android_badge_res;
    }

    public SkinResourceIosBean getSkin_resource_ios() {
        return skin_resource_ios;
    }

    public void setSkin_resource_ios(SkinResourceIosBean skin_resource_ios) {
        this.skin_resource_ios = skin_resource_ios;
    }

    public SkinResourceAndroidBean getSkin_resource_android() {
        return skin_resource_android;
    }

    public void setSkin_resource_android(SkinResourceAndroidBean skin_resource_android) {
        this.skin_resource_android = skin_resource_android;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public HomePageTabsBean getHomepage_tab() {
        return homepage_tab;
    }

    public void setHomepage_tab(HomePageTabsBean homepage_tab) {
        this.homepage_tab = homepage_tab;
    }

    public Map<String, Object> getDiamond_convert_banner() {
        return diamond_convert_banner;
    }

    public void setDiamond_convert_banner(Map<String, Object> diamond_convert_banner) {
        this.diamond_convert_banner = diamond_convert_banner;
    }

    /**
     * Returned as stored and possibly null; unlike the list getters further down, no filtering or
     * copying happens here.
     */
    public Map<String, LobahTabBeans> getLobah_home_tabs() {
        return lobah_home_tabs;
    }

    public void setLobah_home_tabs(Map<String, LobahTabBeans> lobah_home_tabs) {
        this.lobah_home_tabs = lobah_home_tabs;
    }

    public GameBean getGame() {
        return game;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public RecommendBean getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendBean recommend) {
        this.recommend = recommend;
    }

    public InboxBean getInbox() {
        return inbox;
    }

    public void setInbox(InboxBean inbox) {
        this.inbox = inbox;
    }

    public ReferralBean getReferral() {
        return referral;
    }

    public void setReferral(ReferralBean referral) {
        this.referral = referral;
    }

    public LuckyBuyCouponsBean getLucky_buy_coupons() {
        return lucky_buy_coupons;
    }

    public void setLucky_buy_coupons(LuckyBuyCouponsBean lucky_buy_coupons) {
        this.lucky_buy_coupons = lucky_buy_coupons;
    }

    /**
     * Returned as stored; a missing key and a key mapped to null both give null from Map.get.
     */
    public Map<String, TopupDialogBean> getTopup_dialog() {
        return topup_dialog;
    }

    public void setTopup_dialog(Map<String, TopupDialogBean> topup_dialog) {
        this.topup_dialog = topup_dialog;
    }

    // Built from membership_subscription2, skipping null entries
    public List<MemberShipPackage> getMembership_subscription() {
        // A new list on every call, so callers may add to or remove from it without touching
        // membership_subscription2; the MemberShipPackage elements themselves are shared.
        List<MemberShipPackage> packages = new ArrayList<>();
        // Null and empty sources both fall through to the same empty result, so callers never see
        // null here.
        if (membership_subscription2 != null && !membership_subscription2.isEmpty()) {
            for (MemberShipPackage memberShipPackage : membership_subscription2) {
                if (memberShipPackage != null) {
                    // Example: a source of [A, null, B] yields [A, B] of size 2, in source order.
                    packages.add(memberShipPackage);
                }
            }
        }
        return packages;
    }

    public void setMembership_subscription(List<MemberShipPackage> membership_subscription) {
        this.membership_subscription = membership_subscription;
    }

    /**
     * Builds a fresh list each call: null clubs are dropped, then the rest are sorted by weight,
     * leaving the recommend_clubs field itself untouched.
     */
    public List<RecommendClubBean> getRecommend_clubs() {
        List<RecommendClubBean> clubs = new ArrayList<>();
        // Returns early with an empty list, so a null or empty source skips the sort entirely.
        if (recommend_clubs == null || recommend_clubs.isEmpty()) {
            return clubs;
        }
        for (RecommendClubBean club : recommend_clubs) {
            // Dropping nulls first is required, because the comparator calls getWeight on both of
            // its arguments and a null element would throw NullPointerException inside the sort.
            if (club != null) {
                clubs.add(club);
            }
        }
        // Sorts ascending by weight, so weights 7, 3, 9 come out as 3, 7, 9. Collections.sort is
        // stable, so clubs with equal weight keep their source order.
        Collections.sort(clubs, new Comparator<RecommendClubBean>() {
            @Override
            public int compare(RecommendClubBean o1, RecommendClubBean o2) {
                // The sign of the difference sets the order: a negative result puts o1 before o2,
                // so a club of weight 3 compared with one of weight 7 gives -4 and goes first.
                return (o1.getWeight() - o2.getWeight());
            }
        });
        // This sorted copy is what toString, equals and hashCode see for this section, so the
        // field's stored order never reaches them.
        return clubs;
    }

    /**
     * Stored as given, nulls and order included; filtering and sorting happen only when
     * getRecommend_clubs is called.
     */
    public void setRecommend_clubs(List<RecommendClubBean> recommend_clubs) {
        this.recommend_clubs = recommend_clubs;
    }

    public LoginBean getLogin() {
        return login;
    }

    public void setLogin(LoginBean login) {
        this.login = login;
    }

    public SpecialGiftBean getSpecial_gift() {
        return special_gift;
    }

    public void setSpecial_gift(SpecialGiftBean special_gift) {
        this.special_gift = special_gift;
    }

    public RedPacketConfigBean getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(RedPacketConfigBean red_packet) {
        this.red_packet = red_packet;
    }

    public GuestAudioFrameBean getGuest_audio_frame() {
        return guest_audio_frame;
    }

    public void setGuest_audio_frame(GuestAudioFrameBean guest_audio_frame) {
        this.guest_audio_frame = guest_audio_frame;
    }

    public GuestVideoFrameBean getGuest_video_frame() {
        return guest_video_frame;
    }

    public void setGuest_video_frame(GuestVideoFrameBean guest_video_frame) {
        this.guest_video_frame = guest_video_frame;
    }

    /**
     * May be null; returned as stored.
     */
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * The raw list, which may be null or hold null entries; getMembership_subscription is the
     * null-free view of the same data.
     */
    public List<MemberShipPackage> getMembership_subscription2() {
        return membership_subscription2;
    }

    public void setMembership_subscription2(List<MemberShipPackage> membership_subscription2) {
        this.membership_subscription2 = membership_subscription2;
    }

    public TopFansWallBean getTop_fans_wall() {
        return top_fans_wall;
    }

    public void setTop_fans_wall(TopFansWallBean top_fans_wall) {
        this.top_fans_wall = top_fans_wall;
    }

    public LotteryBean getLottery() {
        return lottery;
    }

    public void setLottery(LotteryBean lottery) {
        this.lottery = lottery;
    }

    public Map<String, Object> getBcm_res() {
        return bcm_res;
    }

    public void setBcm_res(Map<String, Object> bcm_res) {
        this.bcm_res = bcm_res;
    }

    public Map<String, Object> getTribe_res() {
        return tribe_res;
    }

    public void setTribe_res(Map<String, Object> tribe_res) {
        this.tribe_res = tribe_res;
    }

    public PKSettingConfigBean getPk() {
        return pk;
    }

    public void setPk(PKSettingConfigBean pk) {
        this.pk = pk;
    }

    public Map<String, Object> getKings_badge_res() {
        return kings_badge_res;
    }

    public void setKings_badge_res(Map<String, Object> kings_badge_res) {
        this.kings_badge_res = kings_badge_res;
    }

    public GameShellBean getLocal_game_shell_res() {
        return local_game_shell_res;
    }

    public void setLocal_game_shell_res(GameShellBean local_game_shell_res) {
        this.local_game_shell_res = local_game_shell_res;
    }

    public ClubConfigBean getClub_config() {
        return club_config;
    }

    public void setClub_config(ClubConfigBean club_config) {
        this.club_config = club_config;
    }

    /**
     * The raw list, which may be null or hold nulls; getSafetyRankTab gives a non-null, null-free
     * copy.
     */
    public ArrayList<RankTab> getRank_tab() {
        return rank_tab;
    }

    public void setRank_tab(ArrayList<RankTab> rank_tab) {
        this.rank_tab = rank_tab;
    }

    /**
     * Example: rank_tab of [T1, null, T2] gives [T1, T2]; a null rank_tab gives an empty list. The
     * copy is new on each call, but the RankTab elements are shared.
     */
    public ArrayList<RankTab> getSafetyRankTab() {
        ArrayList<RankTab> tabList = new ArrayList<>();
        // Only null needs an early return; an empty rank_tab simply runs the loop zero times and
        // yields the same empty list.
        if (rank_tab == null) return tabList;
        for (RankTab tab : rank_tab) {
            if (tab != null) {
                tabList.add(tab);
            }
        }
        return tabList;
    }

    /**
     * Raw list as stored, possibly null or holding nulls, in contrast to
     * getSafetyRedPacketRankTab.
     */
    public ArrayList<RankTab> getRed_packet_rank_tab() {
        return red_packet_rank_tab;
    }

    public void setRed_packet_rank_tab(ArrayList<RankTab> red_packet_rank_tab) {
        this.red_packet_rank_tab = red_packet_rank_tab;
    }

    /**
     * Same filtering as getSafetyRankTab, applied to red_packet_rank_tab: never returns null and
     * keeps the source order.
     */
    public ArrayList<RankTab> getSafetyRedPacketRankTab() {
        ArrayList<RankTab> tabList = new ArrayList<>();
        // A null source yields an empty list; an empty source falls through the loop and gives the
        // same result.
        if (red_packet_rank_tab == null) return tabList;
        for (RankTab tab : red_packet_rank_tab) {
            if (tab != null) {
                tabList.add(tab);
            }
        }
        return tabList;
    }

    public HomeNavBean getHomeNav() {
        return homeNav;
    }

    public void setHomeNav(HomeNavBean homeNav) {
        this.homeNav = homeNav;
    }

    public ExplorePageBean getExplore_page() {
        return explore_page;
    }

    public void setExplore_page(ExplorePageBean explore_page) {
        this.explore_page = explore_page;
    }

    /**
     * Built from the getters, so the recommend_clubs part prints the filtered, weight-sorted copy
     * and the membership_subscription part prints the null-free copy of membership_subscription2.
     * Nested beans print through their own toString.
     */
    @Override
    public String toString() {
        // String concatenation prints "null" for any unset section instead of throwing.
        return "ZoneConfigBean(resource=" + this.getResource() + ", common=" + this.getCommon() + ", levelup_popup=" + this.getLevelup_popup() + ", skin_resource_android=" + this.getSkin_resource_android() + ", skin_resource_ios=" + this.getSkin_resource_ios() + ", system_config=" + this.getSystem_config() + ", title_map=" + this.getTitle_map() + ", display=" + this.getDisplay() + ", homepage_tab=" + this.getHomepage_tab() + ", lobah_home_tabs=" + this.getLobah_home_tabs() + ", game=" + this.getGame() + ", inbox=" + this.getInbox() + ", referral=" + this.getReferral() + ", login=" + this.getLogin() + ", lottery=" + this.getLottery() + ", lucky_buy_coupons=" + this.getLucky_buy_coupons() + ", guest_audio_frame=" + this.getGuest_audio_frame() + ", guest_video_frame=" + this.getGuest_video_frame() + ", top_fans_wall=" + this.getTop_fans_wall() + ", topup_dialog=" + this.getTopup_dialog() + ", gift_config=" + this.getGift_config() + ", privilege_resource=" + this.getPrivilege_resource() + ", recommend=" + this.getRecommend() + ", profile=" + this.getProfile() + ", membership_subscription=" + this.getMembership_subscription() + ", membership_subscription2=" + this.getMembership_subscription2() + ", special_gift=" + this.getSpecial_gift() + ", red_packet=" + this.getRed_packet() + ", new_user_flow=" + this.getNew_user_flow() + ", recommend_clubs=" + this.getRecommend_clubs() + ", android_badge_res=" + this.getAndroid_badge_res() + ", diamond_convert_banner=" + this.getDiamond_convert_banner() + ", bcm_res=" + this.getBcm_res() + ", tribe_res=" + this.getTribe_res() + ", kings_badge_res=" + this.getKings_badge_res() + ", pk=" + this.getPk() + ", local_game_shell_res=" + this.getLocal_game_shell_res() + ", club_config=" + this.getClub_config() + ", rank_tab=" + this.getRank_tab() + ", red_packet_rank_tab=" + this.getRed_packet_rank_tab() + ", homeNav=" + this.getHomeNav() + ", explore_page=" + this.getExplore_page() + ")";
    }

    /**
     * Lets a subclass refuse equality with a plain ZoneConfigBean by overriding this; equals asks
     * the other object, which keeps a.equals(b) and b.equals(a) in agreement.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ZoneConfigBean;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal to itself without running the section comparisons or building
        // any lists.
        if (o == this) return true;
        // Rejects null as well as unrelated types, since instanceof is false for null.
        if (!(o instanceof ZoneConfigBean)) return false;
        final ZoneConfigBean other = (ZoneConfigBean) o;
        // Called on the other object with this as argument, so a subclass that narrows canEqual
        // can veto the match even when this object would accept it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$resource = this.getResource();
        final Object other$resource = other.getResource();
        // Each section follows this pattern: both null counts as equal, one null counts as
        // unequal, and otherwise the value's own equals decides. The first mismatch returns false
        // at once.
        if (this$resource == null ? other$resource != null : !this$resource.equals(other$resource))
            return false;
        final Object this$common = this.getCommon();
        final Object other$common = other.getCommon();
        if (this$common == null ? other$common != null : !this$common.equals(other$common))
            return false;
        final Object this$levelup_popup = this.getLevelup_popup();
        final Object other$levelup_popup = other.getLevelup_popup();
        if (this$levelup_popup == null ? other$levelup_popup != null : !this$levelup_popup.equals(other$levelup_popup))
            return false;
        final Object this$skin_resource_android = this.getSkin_resource_android();
        final Object other$skin_resource_android = other.getSkin_resource_android();
        if (this$skin_resource_android == null ? other$skin_resource_android != null : !this$skin_resource_android.equals(other$skin_resource_android))
            return false;
        final Object this$skin_resource_ios = this.getSkin_resource_ios();
        final Object other$skin_resource_ios = other.getSkin_resource_ios();
        if (this$skin_resource_ios == null ? other$skin_resource_ios != null : !this$skin_resource_ios.equals(other$skin_resource_ios))
            return false;
        final Object this$system_config = this.getSystem_config();
        final Object other$system_config = other.getSystem_config();
        if (this$system_config == null ? other$system_config != null : !this$system_config.equals(other$system_config))
            return false;
        final Object this$title_map = this.getTitle_map();
        final Object other$title_map = other.getTitle_map();
        if (this$title_map == null ? other$title_map != null : !this$title_map.equals(other$title_map))
            return false;
        final Object this$display = this.getDisplay();
        final Object other$display = other.getDisplay();
        // Strings compare by content, so two separately built but identical display strings match.
        if (this$display == null ? other$display != null : !this$display.equals(other$display))
            return false;
        final Object this$homepage_tab = this.getHomepage_tab();
        final Object other$homepage_tab = other.getHomepage_tab();
        if (this$homepage_tab == null ? other$homepage_tab != null : !this$homepage_tab.equals(other$homepage_tab))
            return false;
        final Object this$lobah_home_tabs = this.getLobah_home_tabs();
        final Object other$lobah_home_tabs = other.getLobah_home_tabs();
        // Map equality needs the same key set with equal values per key; the order of insertion
        // does not matter.
        if (this$lobah_home_tabs == null ? other$lobah_home_tabs != null : !this$lobah_home_tabs.equals(other$lobah_home_tabs))
            return false;
        final Object this$game = this.getGame();
        final Object other$game = other.getGame();
        if (this$game == null ? other$game != null : !this$game.equals(other$game))
            return false;
        final Object this$inbox = this.getInbox();
        final Object other$inbox = other.getInbox();
        if (this$inbox == null ? other$inbox != null : !this$inbox.equals(other$inbox))
            return false;
        final Object this$referral = this.getReferral();
        final Object other$referral = other.getReferral();
        if (this$referral == null ? other$referral != null : !this$referral.equals(other$referral))
            return false;
        final Object this$login = this.getLogin();
        final Object other$login = other.getLogin();
        if (this$login == null ? other$login != null : !this$login.equals(other$login))
            return false;
        final Object this$lottery = this.getLottery();
        final Object other$lottery = other.getLottery();
        if (this$lottery == null ? other$lottery != null : !this$lottery.equals(other$lottery))
            return false;
        final Object this$lucky_buy_coupons = this.getLucky_buy_coupons();
        final Object other$lucky_buy_coupons = other.getLucky_buy_coupons();
        if (this$lucky_buy_coupons == null ? other$lucky_buy_coupons != null : !this$lucky_buy_coupons.equals(other$lucky_buy_coupons))
            return false;
        final Object this$guest_audio_frame = this.getGuest_audio_frame();
        final Object other$guest_audio_frame = other.getGuest_audio_frame();
        if (this$guest_audio_frame == null ? other$guest_audio_frame != null : !this$guest_audio_frame.equals(other$guest_audio_frame))
            return false;
        final Object this$guest_video_frame = this.getGuest_video_frame();
        final Object other$guest_video_frame = other.getGuest_video_frame();
        if (this$guest_video_frame == null ? other$guest_video_frame != null : !this$guest_video_frame.equals(other$guest_video_frame))
            return false;
        final Object this$top_fans_wall = this.getTop_fans_wall();
        final Object other$top_fans_wall = other.getTop_fans_wall();
        if (this$top_fans_wall == null ? other$top_fans_wall != null : !this$top_fans_wall.equals(other$top_fans_wall))
            return false;
        final Object this$topup_dialog = this.getTopup_dialog();
        final Object other$topup_dialog = other.getTopup_dialog();
        if (this$topup_dialog == null ? other$topup_dialog != null : !this$topup_dialog.equals(other$topup_dialog))
            return false;
        final Object this$gift_config = this.getGift_config();
        final Object other$gift_config = other.getGift_config();
        if (this$gift_config == null ? other$gift_config != null : !this$gift_config.equals(other$gift_config))
            return false;
        final Object this$privilege_resource = this.getPrivilege_resource();
        final Object other$privilege_resource = other.getPrivilege_resource();
        if (this$privilege_resource == null ? other$privilege_resource != null : !this$privilege_resource.equals(other$privilege_resource))
            return false;
        final Object this$recommend = this.getRecommend();
        final Object other$recommend = other.getRecommend();
        if (this$recommend == null ? other$recommend != null : !this$recommend.equals(other$recommend))
            return false;
        final Object this$profile = this.getProfile();
        final Object other$profile = other.getProfile();
        if (this$profile == null ? other$profile != null : !this$profile.equals(other$profile))
            return false;
        // Compares the null-free copies, so a null entry present in only one side's
        // membership_subscription2 does not fail this check on its own; the raw-list check just
        // below still catches it.
        final Object this$membership_subscription = this.getMembership_subscription();
        final Object other$membership_subscription = other.getMembership_subscription();
        if (this$membership_subscription == null ? other$membership_subscription != null : !this$membership_subscription.equals(other$membership_subscription))
            return false;
        final Object this$membership_subscription2 = this.getMembership_subscription2();
        final Object other$membership_subscription2 = other.getMembership_subscription2();
        // Raw lists are compared here, nulls and order included, so [A, null] and [A] are unequal
        // at this step.
        if (this$membership_subscription2 == null ? other$membership_subscription2 != null : !this$membership_subscription2.equals(other$membership_subscription2))
            return false;
        final Object this$special_gift = this.getSpecial_gift();
        final Object other$special_gift = other.getSpecial_gift();
        if (this$special_gift == null ? other$special_gift != null : !this$special_gift.equals(other$special_gift))
            return false;
        final Object this$red_packet = this.getRed_packet();
        final Object other$red_packet = other.getRed_packet();
        if (this$red_packet == null ? other$red_packet != null : !this$red_packet.equals(other$red_packet))
            return false;
        final Object this$new_user_flow = this.getNew_user_flow();
        final Object other$new_user_flow = other.getNew_user_flow();
        if (this$new_user_flow == null ? other$new_user_flow != null : !this$new_user_flow.equals(other$new_user_flow))
            return false;
        // Compares the filtered, sorted copies: raw lists [A, null] and [A] match, and so do [A,
        // B] and [B, A] when A and B have different weights.
        final Object this$recommend_clubs = this.getRecommend_clubs();
        final Object other$recommend_clubs = other.getRecommend_clubs();
        if (this$recommend_clubs == null ? other$recommend_clubs != null : !this$recommend_clubs.equals(other$recommend_clubs))
            return false;
        final Object this$android_badge_res = this.getAndroid_badge_res();
        final Object other$android_badge_res = other.getAndroid_badge_res();
        if (this$android_badge_res == null ? other$android_badge_res != null : !this$android_badge_res.equals(other$android_badge_res))
            return false;
        final Object this$diamond_convert_banner = this.getDiamond_convert_banner();
        final Object other$diamond_convert_banner = other.getDiamond_convert_banner();
        if (this$diamond_convert_banner == null ? other$diamond_convert_banner != null : !this$diamond_convert_banner.equals(other$diamond_convert_banner))
            return false;
        final Object this$bcm_res = this.getBcm_res();
        final Object other$bcm_res = other.getBcm_res();
        if (this$bcm_res == null ? other$bcm_res != null : !this$bcm_res.equals(other$bcm_res))
            return false;
        final Object this$tribe_res = this.getTribe_res();
        final Object other$tribe_res = other.getTribe_res();
        if (this$tribe_res == null ? other$tribe_res != null : !this$tribe_res.equals(other$tribe_res))
            return false;
        final Object this$kings_badge_res = this.getKings_badge_res();
        final Object other$kings_badge_res = other.getKings_badge_res();
        if (this$kings_badge_res == null ? other$kings_badge_res != null : !this$kings_badge_res.equals(other$kings_badge_res))
            return false;
        // Written on one line, but it is the same null-safe check as the other sections.
        final Object this$pk = this.getPk();
        final Object other$pk = other.getPk();
        if (this$pk == null ? other$pk != null : !this$pk.equals(other$pk)) return false;
        final Object this$local_game_shell_res = this.getLocal_game_shell_res();
        final Object other$local_game_shell_res = other.getLocal_game_shell_res();
        if (this$local_game_shell_res == null ? other$local_game_shell_res != null : !this$local_game_shell_res.equals(other$local_game_shell_res))
            return false;
        final Object this$club_config = this.getClub_config();
        final Object other$club_config = other.getClub_config();
        if (this$club_config == null ? other$club_config != null : !this$club_config.equals(other$club_config))
            return false;
        final Object this$rank_tab = this.getRank_tab();
        final Object other$rank_tab = other.getRank_tab();
        // Compared raw, not through getSafetyRankTab, so null entries and their positions count
        // toward equality.
        if (this$rank_tab == null ? other$rank_tab != null : !this$rank_tab.equals(other$rank_tab))
            return false;
        final Object this$red_packet_rank_tab = this.getRed_packet_rank_tab();
        final Object other$red_packet_rank_tab = other.getRed_packet_rank_tab();
        // Also compared raw, with nulls and order both significant.
        if (this$red_packet_rank_tab == null ? other$red_packet_rank_tab != null : !this$red_packet_rank_tab.equals(other$red_packet_rank_tab))
            return false;
        final Object this$homeNav = this.getHomeNav();
        final Object other$homeNav = other.getHomeNav();
        if (this$homeNav == null ? other$homeNav != null : !this$homeNav.equals(other$homeNav))
            return false;
        final Object this$explore_page = this.getExplore_page();
        final Object other$explore_page = other.getExplore_page();
        if (this$explore_page == null ? other$explore_page != null : !this$explore_page.equals(other$explore_page))
            return false;
        // Reached only when every section matched, one getter per field, in declaration order.
        return true;
    }

    @Override
    public int hashCode() {
        // Each section folds into result as result*59 plus its hash, with null sections
        // contributing 43, so an unset section still changes the total.
        final int PRIME = 59;
        // Example with every section null: after the first step result is 1*59+43 = 102, and after
        // the second it is 102*59+43 = 6061. Later steps wrap around silently on int overflow.
        int result = 1;
        final Object $resource = this.getResource();
        // Reads through the same getters that equals uses, so two equal configs always produce the
        // same hash.
        result = result * PRIME + ($resource == null ? 43 : $resource.hashCode());
        final Object $common = this.getCommon();
        result = result * PRIME + ($common == null ? 43 : $common.hashCode());
        final Object $levelup_popup = this.getLevelup_popup();
        result = result * PRIME + ($levelup_popup == null ? 43 : $levelup_popup.hashCode());
        final Object $skin_resource_android = this.getSkin_resource_android();
        result = result * PRIME + ($skin_resource_android == null ? 43 : $skin_resource_android.hashCode());
        final Object $skin_resource_ios = this.getSkin_resource_ios();
        result = result * PRIME + ($skin_resource_ios == null ? 43 : $skin_resource_ios.hashCode());
        final Object $system_config = this.getSystem_config();
        result = result * PRIME + ($system_config == null ? 43 : $system_config.hashCode());
        final Object $title_map = this.getTitle_map();
        result = result * PRIME + ($title_map == null ? 43 : $title_map.hashCode());
        final Object $display = this.getDisplay();
        // Uses String.hashCode, which depends only on the characters, so equal display strings
        // hash alike.
        result = result * PRIME + ($display == null ? 43 : $display.hashCode());
        final Object $homepage_tab = this.getHomepage_tab();
        result = result * PRIME + ($homepage_tab == null ? 43 : $homepage_tab.hashCode());
        final Object $lobah_home_tabs = this.getLobah_home_tabs();
        // Map.hashCode sums its entry hashes, so the result does not depend on iteration order.
        result = result * PRIME + ($lobah_home_tabs == null ? 43 : $lobah_home_tabs.hashCode());
        final Object $game = this.getGame();
        result = result * PRIME + ($game == null ? 43 : $game.hashCode());
        final Object $inbox = this.getInbox();
        result = result * PRIME + ($inbox == null ? 43 : $inbox.hashCode());
        final Object $referral = this.getReferral();
        result = result * PRIME + ($referral == null ? 43 : $referral.hashCode());
        final Object $login = this.getLogin();
        result = result * PRIME + ($login == null ? 43 : $login.hashCode());
        final Object $lottery = this.getLottery();
        result = result * PRIME + ($lottery == null ? 43 : $lottery.hashCode());
        final Object $lucky_buy_coupons = this.getLucky_buy_coupons();
        result = result * PRIME + ($lucky_buy_coupons == null ? 43 : $lucky_buy_coupons.hashCode());
        final Object $guest_audio_frame = this.getGuest_audio_frame();
        result = result * PRIME + ($guest_audio_frame == null ? 43 : $guest_audio_frame.hashCode());
        final Object $guest_video_frame = this.getGuest_video_frame();
        result = result * PRIME + ($guest_video_frame == null ? 43 : $guest_video_frame.hashCode());
        final Object $top_fans_wall = this.getTop_fans_wall();
        result = result * PRIME + ($top_fans_wall == null ? 43 : $top_fans_wall.hashCode());
        final Object $topup_dialog = this.getTopup_dialog();
        result = result * PRIME + ($topup_dialog == null ? 43 : $topup_dialog.hashCode());
        final Object $gift_config = this.getGift_config();
        result = result * PRIME + ($gift_config == null ? 43 : $gift_config.hashCode());
        final Object $privilege_resource = this.getPrivilege_resource();
        result = result * PRIME + ($privilege_resource == null ? 43 : $privilege_resource.hashCode());
        final Object $recommend = this.getRecommend();
        result = result * PRIME + ($recommend == null ? 43 : $recommend.hashCode());
        final Object $profile = this.getProfile();
        result = result * PRIME + ($profile == null ? 43 : $profile.hashCode());
        final Object $membership_subscription = this.getMembership_subscription();
        // Hashes the null-free copy; List.hashCode counts each element, so [A, B] and [A, null, B]
        // in membership_subscription2 give the same value at this step.
        result = result * PRIME + ($membership_subscription == null ? 43 : $membership_subscription.hashCode());
        final Object $membership_subscription2 = this.getMembership_subscription2();
        // Hashes the raw list, where a null element adds 0 in List.hashCode but still changes the
        // running product.
        result = result * PRIME + ($membership_subscription2 == null ? 43 : $membership_subscription2.hashCode());
        final Object $special_gift = this.getSpecial_gift();
        result = result * PRIME + ($special_gift == null ? 43 : $special_gift.hashCode());
        final Object $red_packet = this.getRed_packet();
        result = result * PRIME + ($red_packet == null ? 43 : $red_packet.hashCode());
        final Object $new_user_flow = this.getNew_user_flow();
        result = result * PRIME + ($new_user_flow == null ? 43 : $new_user_flow.hashCode());
        final Object $recommend_clubs = this.getRecommend_clubs();
        // Hashes the weight-sorted copy, so raw orders [A, B] and [B, A] hash alike here when the
        // two weights differ, matching the behaviour of equals.
        result = result * PRIME + ($recommend_clubs == null ? 43 : $recommend_clubs.hashCode());
        final Object $android_badge_res = this.getAndroid_badge_res();
        result = result * PRIME + ($android_badge_res == null ? 43 : $android_badge_res.hashCode());
        final Object $diamond_convert_banner = this.getDiamond_convert_banner();
        result = result * PRIME + ($diamond_convert_banner == null ? 43 : $diamond_convert_banner.hashCode());
        final Object $bcm_res = this.getBcm_res();
        result = result * PRIME + ($bcm_res == null ? 43 : $bcm_res.hashCode());
        final Object $tribe_res = this.getTribe_res();
        result = result * PRIME + ($tribe_res == null ? 43 : $tribe_res.hashCode());
        final Object $kings_badge_res = this.getKings_badge_res();
        result = result * PRIME + ($kings_badge_res == null ? 43 : $kings_badge_res.hashCode());
        final Object $pk = this.getPk();
        result = result * PRIME + ($pk == null ? 43 : $pk.hashCode());
        final Object $local_game_shell_res = this.getLocal_game_shell_res();
        result = result * PRIME + ($local_game_shell_res == null ? 43 : $local_game_shell_res.hashCode());
        final Object $club_config = this.getClub_config();
        result = result * PRIME + ($club_config == null ? 43 : $club_config.hashCode());
        final Object $rank_tab = this.getRank_tab();
        // Raw list hash, so moving or removing a null entry in rank_tab changes this value.
        result = result * PRIME + ($rank_tab == null ? 43 : $rank_tab.hashCode());
        final Object $red_packet_rank_tab = this.getRed_packet_rank_tab();
        result = result * PRIME + ($red_packet_rank_tab == null ? 43 : $red_packet_rank_tab.hashCode());
        final Object $homeNav = this.getHomeNav();
        result = result * PRIME + ($homeNav == null ? 43 : $homeNav.hashCode());
        final Object $explore_page = this.getExplore_page();
        result = result * PRIME + ($explore_page == null ? 43 : $explore_page.hashCode());
        // The sum is not cached, so every call builds the derived lists again and sorts the clubs
        // again.
        return result;
    }
}
