/*
 * Carries a flat set of app-wide settings as private fields with paired getters and setters, plus
 * two public fields. Several int fields start with defaults that stay in place until a setter
 * overwrites them. The two broadcast interval getters scale the stored number by 1000, while every
 * other getter returns its field unchanged.
 */
package fentario.mchatcore.firebase.database.entity;

public class CommonBean {
    /**
     * Public and readable both directly and through getWebsocketPingInterval(). Unlike the
     * broadcast intervals, no scaling is applied on read.
     */
    public int websocketPingInterval;
    private long audio_appid;
    private String audio_appkey;
    /**
     * Stored as given to the setter, but getBroadcast_heartbeat_interval() returns it times 1000,
     * so a stored 15 reads back as 15000.
     */
    private int broadcast_heartbeat_interval;
    /**
     * Returned unchanged, so it is a plain count and is not scaled like the two interval fields
     * around it.
     */
    private int broadcast_heartbeat_retry_count;
    /**
     * Scaled by 1000 on read, the same way as broadcast_heartbeat_interval.
     */
    private int broadcast_heartbeat_retry_interval;
    private String chestboxClickedToastAr;
    private String chestboxClickedToastEn;
    private DeveloperOption dev_option;
    private String elite_color;
    /**
     * Public, and read through getExps(), whose name differs from the field's.
     */
    public String level_exp;
    private CaptchaConfigBean captcha;
    private String captchaId;
    private String cashout_rule_url;
    public String getChestboxClickedToastAr() {
        return chestboxClickedToastAr;
    }

    public void setChestboxClickedToastAr(String chestboxClickedToastAr) {
        this.chestboxClickedToastAr = chestboxClickedToastAr;
    }

    public String getChestboxClickedToastEn() {
        return chestboxClickedToastEn;
    }

    public void setChestboxClickedToastEn(String chestboxClickedToastEn) {
        this.chestboxClickedToastEn = chestboxClickedToastEn;
    }

    public String getNewUserOpenDirectlyUrl() {
        return newUserOpenDirectlyUrl;
    }

    public void setNewUserOpenDirectlyUrl(String newUserOpenDirectlyUrl) {
        this.newUserOpenDirectlyUrl = newUserOpenDirectlyUrl;
    }

    /**
     * Declared below the accessors that use it. Java allows instance fields anywhere in the class
     * body, so moving it changes nothing.
     */
    private String newUserOpenDirectlyUrl;
    private int equivalent_game_round_denominator;
    /**
     * Starts at 300 and keeps that value unless setFirst_task_time replaces it.
     */
    private int first_task_time = 300;
    private boolean login_via_facebook;
    private String more_discount_url;
    /**
     * Starts at 7 days. The reward below starts at an explicit 0, the same value an int field gets
     * by default.
     */
    private int new_host_task_days = 7;
    private int new_host_task_reward = 0;
    private int online_match_max_count;
    private int online_match_min_count;
    /**
     * Starts at 5 and is returned as stored, with no scaling.
     */
    private int private_msg_pull_interval = 5;
    private String quick_level_up_url;
    private String mylevel_url;
    private String mytitle_url;
    /**
     * Starts at 600, twice the default of first_task_time.
     */
    private int second_task_time = 600;
    private boolean video_game_live;
    private long zego_appid;
    private String zego_appkey;

    public long getAudio_appid() {
        return this.audio_appid;
    }

    public String getAudio_appkey() {
        return this.audio_appkey;
    }

    public int getBroadcast_heartbeat_interval() {
        // The multiplication is done in int, so stored values up to 2147483 fit. 2147484 * 1000
        // exceeds Integer.MAX_VALUE and wraps to a negative number.
        return this.broadcast_heartbeat_interval * 1000;
    }

    public int getBroadcast_heartbeat_retry_count() {
        return this.broadcast_heartbeat_retry_count;
    }

    public int getBroadcast_heartbeat_retry_interval() {
        // Same scaling and the same int range limit as getBroadcast_heartbeat_interval().
        return this.broadcast_heartbeat_retry_interval * 1000;
    }

    public CaptchaConfigBean getCaptcha() {
        return this.captcha;
    }

    public String getCashout_rule_url() {
        return this.cashout_rule_url;
    }

    public DeveloperOption getDev_option() {
        return this.dev_option;
    }

    public String getElite_color() {
        return this.elite_color;
    }

    public int getEquivalent_game_round_denominator() {
        return this.equivalent_game_round_denominator;
    }

    /**
     * Returns the raw level_exp string as stored, with no parsing.
     */
    public String getExps() {
        return this.level_exp;
    }

    public int getFirst_task_time() {
        return this.first_task_time;
    }

    public String getMore_discount_url() {
        return this.more_discount_url;
    }

    public int getNew_host_task_days() {
        return this.new_host_task_days;
    }

    public int getNew_host_task_reward() {
        return this.new_host_task_reward;
    }

    public int getOnline_match_max_count() {
        return this.online_match_max_count;
    }

    public int getOnline_match_min_count() {
        return this.online_match_min_count;
    }

    public int getPrivate_msg_pull_interval() {
        return this.private_msg_pull_interval;
    }

    public String getQuick_level_up_url() {
        return this.quick_level_up_url;
    }

    public String getMylevel_url() {
        return mylevel_url;
    }

    public String getMytitle_url() {
        return mytitle_url;
    }

    public void setMylevel_url(String mylevel_url) {
        this.mylevel_url = mylevel_url;
    }

    public void setMytitle_url(String mytitle_url) {
        this.mytitle_url = mytitle_url;
    }

    public int getSecond_task_time() {
        return this.second_task_time;
    }

    public int getWebsocketPingInterval() {
        return this.websocketPingInterval;
    }

    public long getZego_appid() {
        return this.zego_appid;
    }

    public String getZego_appkey() {
        return this.zego_appkey;
    }

    public boolean isLogin_via_facebook() {
        return this.login_via_facebook;
    }

    public boolean isVideo_game_live() {
        return this.video_game_live;
    }

    public void setAudio_appid(long audio_appid) {
        this.audio_appid = audio_appid;
    }

    public void setAudio_appkey(String audio_appkey) {
        this.audio_appkey = audio_appkey;
    }

    /**
     * Takes the unscaled number. Passing an already scaled value would scale it twice on read, for
     * example 15000 would read back as 15000000.
     */
    public void setBroadcast_heartbeat_interval(int broadcast_heartbeat_interval) {
        this.broadcast_heartbeat_interval = broadcast_heartbeat_interval;
    }

    public void setBroadcast_heartbeat_retry_count(int broadcast_heartbeat_retry_count) {
        this.broadcast_heartbeat_retry_count = broadcast_heartbeat_retry_count;
    }

    public void setBroadcast_heartbeat_retry_interval(int broadcast_heartbeat_retry_interval) {
        this.broadcast_heartbeat_retry_interval = broadcast_heartbeat_retry_interval;
    }

    public void setCaptcha(CaptchaConfigBean captchaConfigBean) {
        this.captcha = captchaConfigBean;
    }

    public void setCashout_rule_url(String cashout_rule_url) {
        this.cashout_rule_url = cashout_rule_url;
    }

    public void setDev_option(DeveloperOption developerOption) {
        this.dev_option = developerOption;
    }

    public void setElite_color(String elite_color) {
        this.elite_color = elite_color;
    }

    public void setEquivalent_game_round_denominator(int equivalent_game_round_denominator) {
        this.equivalent_game_round_denominator = equivalent_game_round_denominator;
    }

    public void setFirst_task_time(int first_task_time) {
        this.first_task_time = first_task_time;
    }

    public void setLogin_via_facebook(boolean login_via_facebook) {
        this.login_via_facebook = login_via_facebook;
    }

    public void setMore_discount_url(String more_discount_url) {
        this.more_discount_url = more_discount_url;
    }

    public void setNew_host_task_days(int new_host_task_days) {
        this.new_host_task_days = new_host_task_days;
    }

    public void setNew_host_task_reward(int new_host_task_reward) {
        this.new_host_task_reward = new_host_task_reward;
    }

    public void setPrivate_msg_pull_interval(int private_msg_pull_interval) {
        this.private_msg_pull_interval = private_msg_pull_interval;
    }

    public void setQuick_level_up_url(String quick_level_up_url) {
        this.quick_level_up_url = quick_level_up_url;
    }

    public void setSecond_task_time(int second_task_time) {
        this.second_task_time = second_task_time;
    }

    public void setZego_appid(long zego_appid) {
        this.zego_appid = zego_appid;
    }

    public void setZego_appkey(String zego_appkey) {
        this.zego_appkey = zego_appkey;
    }
}
