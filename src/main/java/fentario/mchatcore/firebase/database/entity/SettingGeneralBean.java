/*
 * Holds the app's general settings as a mutable bean: feature flags, counts in minutes, host and
 * endpoint strings, region lists and nested setting objects, all read and written through
 * accessors. Most accessors only return or store their field, so a new instance keeps Java
 * defaults (false, 0, 0.0, null) until something sets a value. Three readers derive their result:
 * the tiny API URL is replaced by a fixed test address when Configs reports the prerelease
 * endpoint, the charge IP string is split on semicolons, and the login report list is sorted in
 * place each time it is read. Nothing here is synchronized.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Collections;
import java.util.List;

import fentario.mchatcore.Configs;

/**
 * Every field is private except guest_video_enableInfo and loginReport, which are public, so other
 * code can read or replace those two without going through the accessors.
 */
public class SettingGeneralBean {
    /**
     * No range check is made, so a zero or negative interval is stored and returned unchanged.
     */
    private int reportLogInterval;
    /**
     * pluginRatio has a getter but no setter in this class, so no method here changes it from 0.0
     * after construction.
     */
    private double pluginRatio;
    private int lowestStrangeMessageLevel;
    private String quickSendLikeGiftId;
    private boolean gift_pannel_scoll_vetical;
    private boolean show_recommand_in_gift_panel;
    private boolean level_vip_enable;
    private boolean enable_watchGuestsFirst;
    private boolean android_webview_cache_enable;
    private boolean guest_user_enable;
    private boolean disableFacepp;
    private boolean enable_watcherPlayFirst;
    /**
     * The list is stored and returned as the same reference, so changes a caller makes to it show
     * up in later reads.
     */
    private List<String> agentPartnerRegion;
    /**
     * newUserMinutes, newUserMinutesApi and logoutTimeMinutes are whole minutes held as int and
     * are kept independent of each other; their setters accept any value, zero and negatives
     * included.
     */
    private int newUserMinutes;
    private int newUserMinutesApi;
    private int newUserAutoTabId;
    private boolean showDiamondConvertBanner;
    private String host_bcm_tag_animation;
    private int resetLiveClubAnimationVersion;
    private int logoutTimeMinutes;
    private boolean ClubFullAudioSit;
    private String logoutTimeOutAlert;
    private boolean top_fans_enable;
    private String defaultRegion;
    /**
     * apiChargeIps is only stored and returned as one string; unlike monetChargeIps it has no
     * reader that splits it into an array.
     */
    private String apiChargeIps;
    /**
     * Kept as one semicolon-separated string; getMonetChargeIpsArray splits it again on every
     * call.
     */
    private String monetChargeIps;
    private boolean applyEightSeats;
    private boolean allowZegoKillStream;
    private boolean kingsAnonymousFunctionOn;
    private boolean goLiveShowCreateClub;
    private boolean femaleDeeplinkAutoModifySexFunctionOn;
    private boolean mobileCodeCallFunctionOn;
    /**
     * Nested setting objects such as this one, home_trigger, verfyCodeLimit and updateInfoLimit
     * are held by reference and stay null until set, so their getters can return null.
     */
    private UploadLogBean upload_log;
    private String videoCdnDomains;
    private String websocketServerIp;
    private HomeTriggerSettingBean home_trigger;
    private String tinyApiUrl;
    /** Origin of the app's web pages (HtmlUrlRes); unset means the app's own site. */
    private String webHost;
    /** Endpoint of the game package storage (the download managers); unset means the storage hosts the code names. */
    private String storageEndpoint;
    private VerifyCodeLimit verfyCodeLimit;
    private UpdateInfoLimit updateInfoLimit;
    private String default_room;
    private String live_marketing_rule;
    private boolean firstTopupSwitch;
    private boolean android_hotfix_enable;
    private String eventReportApi;
    /**
     * Public and without a setter; its reader is getGuestEnableLevel, whose name does not follow
     * the field, so within this class only direct field assignment can set it.
     */
    public LimitGuestVideoLevel guest_video_enableInfo;
    private boolean kolEndLiveDialogFunctionOn;
    private boolean checkGameStatusWhenCloseLive;
    /**
     * Public as well as having a getter and setter; getLoginReport reorders this very list, so
     * anyone holding a reference to it sees the new order after a read.
     */
    public List<ReportIssueEntity> loginReport;
    private boolean topupSuccessToEmailVerifyDerictly;

    /**
     * Returns the same object as the public field guest_video_enableInfo, including null when it
     * was never assigned.
     */
    public LimitGuestVideoLevel getGuestEnableLevel() {
        return guest_video_enableInfo;
    }

    public boolean isShow_recommand_in_gift_panel() {
        return show_recommand_in_gift_panel;
    }

    public boolean isLevel_vip_enable() {
        return level_vip_enable;
    }

    /**
     * Uses the get prefix rather than is, unlike every other boolean reader in this class.
     */
    public boolean getGuest_user_enable() {
        return guest_user_enable;
    }

    public boolean isAndroid_webview_cache_enable() {
        return android_webview_cache_enable;
    }

    public boolean isDisableFacepp() {
        return disableFacepp;
    }

    public boolean isEnable_watcherPlayFirst() {
        return enable_watcherPlayFirst;
    }

    public boolean isEnable_watchGuestsFirst() {
        return enable_watchGuestsFirst;
    }

    public boolean isClubFullAudioSit() {
        return ClubFullAudioSit;
    }

    /**
     * Declared among the methods but handled like the other flags: private, and false until
     * setEnable_popup_level_up is called.
     */
    private boolean enable_popup_level_up;

    public double getPluginRatio() {
        return pluginRatio;
    }

    public int getLowestStrangeMessageLevel() {
        return lowestStrangeMessageLevel;
    }

    public String getQuickSendLikeGiftId() {
        // Both branches of the conditional yield the field itself, so the result is exactly the
        // stored id, null included.
        return quickSendLikeGiftId == null ? null : quickSendLikeGiftId;
    }

    public boolean isEnable_popup_level_up() {
        return enable_popup_level_up;
    }

    public int getReportLogInterval() {
        return reportLogInterval;
    }

    public void setReportLogInterval(int reportLogInterval) {
        this.reportLogInterval = reportLogInterval;
    }

    public boolean isAndroid_hotfix_enable() {
        return android_hotfix_enable;
    }

    public void setAndroid_hotfix_enable(boolean android_hotfix_enable) {
        this.android_hotfix_enable = android_hotfix_enable;
    }

    public void setLowestStrangeMessageLevel(int lowestStrangeMessageLevel) {
        this.lowestStrangeMessageLevel = lowestStrangeMessageLevel;
    }

    public boolean isGift_pannel_scoll_vetical() {
        return gift_pannel_scoll_vetical;
    }

    public void setGift_pannel_scoll_vetical(boolean gift_pannel_scoll_vetical) {
        this.gift_pannel_scoll_vetical = gift_pannel_scoll_vetical;
    }

    public void setShow_recommand_in_gift_panel(boolean show_recommand_in_gift_panel) {
        this.show_recommand_in_gift_panel = show_recommand_in_gift_panel;
    }

    public void setLevel_vip_enable(boolean level_vip_enable) {
        this.level_vip_enable = level_vip_enable;
    }

    public void setGuest_user_enable(boolean guest_user_enable) {
        this.guest_user_enable = guest_user_enable;
    }

    public void setAndroid_webview_cache_enable(boolean android_webview_cache_enable) {
        this.android_webview_cache_enable = android_webview_cache_enable;
    }

    public void setDisableFacepp(boolean disableFacepp) {
        this.disableFacepp = disableFacepp;
    }

    public void setEnable_watcherPlayFirst(boolean enable_watcherPlayFirst) {
        this.enable_watcherPlayFirst = enable_watcherPlayFirst;
    }

    public void setEnable_watchGuestsFirst(boolean enable_watchGuestsFirst) {
        this.enable_watchGuestsFirst = enable_watchGuestsFirst;
    }

    public void setClubFullAudioSit(boolean clubFullAudioSit) {
        // Writes the capitalized field ClubFullAudioSit; the lowercase parameter is a different
        // name, so no this qualifier is needed to reach the field.
        ClubFullAudioSit = clubFullAudioSit;
    }

    public void setQuickSendLikeGiftId(String quickSendLikeGiftId) {
        this.quickSendLikeGiftId = quickSendLikeGiftId;
    }

    public void setEnable_popup_level_up(boolean enable_popup_level_up) {
        this.enable_popup_level_up = enable_popup_level_up;
    }

    public List<String> getAgentPartnerRegion() {
        return agentPartnerRegion;
    }

    public void setAgentPartnerRegion(List<String> agentPartnerRegion) {
        this.agentPartnerRegion = agentPartnerRegion;
    }

    public int getNewUserMinutes() {
        return newUserMinutes;
    }

    public void setNewUserMinutes(int newUserMinutes) {
        this.newUserMinutes = newUserMinutes;
    }

    public int getNewUserMinutesApi() {
        return newUserMinutesApi;
    }

    public void setNewUserMinutesApi(int newUserMinutesApi) {
        this.newUserMinutesApi = newUserMinutesApi;
    }

    public int getNewUserAutoTabId() {
        return newUserAutoTabId;
    }

    public void setNewUserAutoTabId(int newUserAutoTabId) {
        this.newUserAutoTabId = newUserAutoTabId;
    }

    public boolean isShowDiamondConvertBanner() {
        return showDiamondConvertBanner;
    }

    public void setShowDiamondConvertBanner(boolean showDiamondConvertBanner) {
        this.showDiamondConvertBanner = showDiamondConvertBanner;
    }

    public String getHost_bcm_tag_animation() {
        return host_bcm_tag_animation;
    }

    public void setHost_bcm_tag_animation(String host_bcm_tag_animation) {
        this.host_bcm_tag_animation = host_bcm_tag_animation;
    }

    public int getResetLiveClubAnimationVersion() {
        return resetLiveClubAnimationVersion;
    }

    public void setResetLiveClubAnimationVersion(int resetLiveClubAnimationVersion) {
        this.resetLiveClubAnimationVersion = resetLiveClubAnimationVersion;
    }

    public int getLogoutTimeMinutes() {
        return logoutTimeMinutes;
    }

    public void setLogoutTimeMinutes(int logoutTimeMinutes) {
        this.logoutTimeMinutes = logoutTimeMinutes;
    }

    public String getLogoutTimeOutAlert() {
        return logoutTimeOutAlert;
    }

    public void setLogoutTimeOutAlert(String logoutTimeOutAlert) {
        this.logoutTimeOutAlert = logoutTimeOutAlert;
    }

    public boolean isTop_fans_enable() {
        return top_fans_enable;
    }

    public void setTop_fans_enable(boolean top_fans_enable) {
        this.top_fans_enable = top_fans_enable;
    }

    public String getDefaultRegion() {
        return defaultRegion;
    }

    public void setDefaultRegion(String defaultRegion) {
        this.defaultRegion = defaultRegion;
    }

    public String getApiChargeIps() {
        return apiChargeIps;
    }

    public void setApiChargeIps(String apiChargeIps) {
        this.apiChargeIps = apiChargeIps;
    }

    public String getMonetChargeIps() {
        return monetChargeIps;
    }

    public void setMonetChargeIps(String monetChargeIps) {
        this.monetChargeIps = monetChargeIps;
    }

    public boolean isApplyEightSeats() {
        return applyEightSeats;
    }

    public void setAllowZegoKillStream(boolean allowZegoKillStream) {
        this.allowZegoKillStream = allowZegoKillStream;
    }

    public boolean isAllowZegoKillStream() {
        return allowZegoKillStream;
    }

    public void setApplyEightSeats(boolean applyEightSeats) {
        this.applyEightSeats = applyEightSeats;
    }

    public boolean isKingsAnonymousFunctionOn() {
        return kingsAnonymousFunctionOn;
    }

    public void setKingsAnonymousFunctionOn(boolean kingsAnonymousFunctionOn) {
        this.kingsAnonymousFunctionOn = kingsAnonymousFunctionOn;
    }

    public boolean isGoLiveShowCreateClub() {
        return goLiveShowCreateClub;
    }

    public void setGoLiveShowCreateClub(boolean goLiveShowCreateClub) {
        this.goLiveShowCreateClub = goLiveShowCreateClub;
    }

    public boolean isFemaleDeeplinkAutoModifySexFunctionOn() {
        return femaleDeeplinkAutoModifySexFunctionOn;
    }

    public void setFemaleDeeplinkAutoModifySexFunctionOn(boolean femaleDeeplinkAutoModifySexFunctionOn) {
        this.femaleDeeplinkAutoModifySexFunctionOn = femaleDeeplinkAutoModifySexFunctionOn;
    }

    public boolean isMobileCodeCallFunctionOn() {
        return mobileCodeCallFunctionOn;
    }

    public void setMobileCodeCallFunctionOn(boolean mobileCodeCallFunctionOn) {
        this.mobileCodeCallFunctionOn = mobileCodeCallFunctionOn;
    }

    public boolean isKolEndLiveDialogFunctionOn() {
        return kolEndLiveDialogFunctionOn;
    }

    public void setKolEndLiveDialogFunctionOn(boolean kolEndLiveDialogFunctionOn) {
        this.kolEndLiveDialogFunctionOn = kolEndLiveDialogFunctionOn;
    }

    public UploadLogBean getUpload_log() {
        return upload_log;
    }

    public void setUpload_log(UploadLogBean upload_log) {
        this.upload_log = upload_log;
    }

    public String getVideoCdnDomains() {
        return videoCdnDomains;
    }

    public void setVideoCdnDomains(String videoCdnDomains) {
        this.videoCdnDomains = videoCdnDomains;
    }

    public HomeTriggerSettingBean getHome_trigger() {
        return home_trigger;
    }

    public void setHome_trigger(HomeTriggerSettingBean home_trigger) {
        this.home_trigger = home_trigger;
    }

    public String getTinyApiUrl() {
        // While the prerelease endpoint is active, the fixed test URL wins over any stored value,
        // so setTinyApiUrl has no visible effect until that mode is off; otherwise the stored
        // string, possibly null, is returned.
        if (Configs.IsPrereleaseEndpoint())
            return "https://api-test.example/1.0/";
        return tinyApiUrl;
    }

    public void setTinyApiUrl(String tinyApiUrl) {
        this.tinyApiUrl = tinyApiUrl;
    }

    public String getWebHost() {
        return webHost;
    }

    public void setWebHost(String webHost) {
        this.webHost = webHost;
    }

    public String getStorageEndpoint() {
        return storageEndpoint;
    }

    public void setStorageEndpoint(String storageEndpoint) {
        this.storageEndpoint = storageEndpoint;
    }

    public VerifyCodeLimit getVerfyCodeLimit() {
        return verfyCodeLimit;
    }

    public UpdateInfoLimit getUpdateInfoLimit() {
        return updateInfoLimit;
    }

    public void setUpdateInfoLimit(UpdateInfoLimit updateInfoLimit) {
        this.updateInfoLimit = updateInfoLimit;
    }

    public void setVerfyCodeLimit(VerifyCodeLimit verfyCodeLimit) {
        this.verfyCodeLimit = verfyCodeLimit;
    }

    public String getWebsocketServerIp() {
        return websocketServerIp;
    }

    public void setWebsocketServerIp(String websocketServerIp) {
        this.websocketServerIp = websocketServerIp;
    }

    public String[] getMonetChargeIpsArray() {
        // Returns null when no string is set; otherwise String.split with ";" drops trailing empty
        // pieces, so "a;b;" gives {"a", "b"}, while "a;;b" keeps the empty middle piece and gives
        // three elements. Each call builds a new array.
        String[] ips = null;
        if (null != this.monetChargeIps) {
            ips = this.monetChargeIps.split(";");
        }
        return ips;
    }

    public String getDefault_room() {
        return default_room;
    }

    public void setDefault_room(String default_room) {
        this.default_room = default_room;
    }

    public String getLive_marketing_rule() {
        return live_marketing_rule;
    }

    public void setLive_marketing_rule(String live_marketing_rule) {
        this.live_marketing_rule = live_marketing_rule;
    }

    public boolean isFirstTopupSwitch() {
        return firstTopupSwitch;
    }

    public void setFirstTopupSwitch(boolean firstTopupSwitch) {
        this.firstTopupSwitch = firstTopupSwitch;
    }

    public String getEventReportApi() {
        return eventReportApi;
    }

    public void setEventReportApi(String eventReportApi) {
        this.eventReportApi = eventReportApi;
    }

    public boolean isCheckGameStatusWhenCloseLive() {
        return checkGameStatusWhenCloseLive;
    }

    public void setCheckGameStatusWhenCloseLive(boolean checkGameStatusWhenCloseLive) {
        this.checkGameStatusWhenCloseLive = checkGameStatusWhenCloseLive;
    }

    public List<ReportIssueEntity> getLoginReport() {
        // A null list gives null rather than an empty list, so callers must check for it.
        if (loginReport == null) return null;
        // Sorts ascending by each entry's order by subtracting the two values, e.g. orders 3, 1, 2
        // come back as 1, 2, 3; Collections.sort is stable, so entries with equal order keep their
        // relative place. The stored list itself is reordered and returned, not a copy.
        Collections.sort(loginReport, (o1, o2) -> o1.order - o2.order);
        return loginReport;
    }

    public void setLoginReport(List<ReportIssueEntity> loginReport) {
        this.loginReport = loginReport;
    }

    public boolean isTopupSuccessToEmailVerifyDerictly() {
        return topupSuccessToEmailVerifyDerictly;
    }

    public void setTopupSuccessToEmailVerifyDerictly(boolean topupSuccessToEmailVerifyDerictly) {
        this.topupSuccessToEmailVerifyDerictly = topupSuccessToEmailVerifyDerictly;
    }
}
