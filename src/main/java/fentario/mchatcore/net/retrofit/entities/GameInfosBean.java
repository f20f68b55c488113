/*
 * Carries one game's listing record as read from JSON, with Gson @SerializedName annotations
 * choosing the wire keys. Several fields accept alternate keys, so payloads that spell the game id
 * or version differently still fill the same field. Most members are plain accessors, but a few
 * work out values: getGameDirection and isFullScreenGame turn the layout and screen_size codes
 * into answers, fillProductInfo copies product details from a SlotProductInfo, and toString
 * renders the bean through GsonImpl. The nested PackageSub is a separate object under the
 * packageSub key, and its own appId, status, url and versionNo are independent of the outer
 * fields.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import fentario.mchatcore.util.GsonImpl;

public class GameInfosBean implements Serializable {
    private String icon;
    private String name;

    private String description;
    private String direct_url;

    /**
     * Gson writes this field as gameId but reads any of gameId, app_id, appId, appid, game_id or
     * gameid. If one payload carries several of these keys, the value processed last wins.
     * getGameId and getRealGameId both return this field, and it is kept apart from the id field.
     */
    @SerializedName(value = "gameId", alternate = {"app_id", "appId", "appid", "game_id", "gameid"})
    private int game_id;
    private boolean playVideo;

    private String videoUrl;
    private String videoCover;

    private String url;

    /**
     * screen_size is a different value from the public gameScreenSize field further down.
     * isFullScreenGame reads only screen_size.
     */
    private int screen_size;

    private String newIcon;

    /**
     * fileSize is a boxed Long, so getFileSize returns null when no size was set or read. Unboxing
     * that null into a long throws NullPointerException.
     */
    private Long fileSize;
    private int status;

    /**
     * versionCode is its own int and does not share keys with version. JSON "version" or
     * "versionNo" never lands here.
     */
    @SerializedName("versionCode")
    private int versionCode;
    /**
     * Written as version, but read from either version or versionNo. When both appear, the one
     * processed last takes effect. This field is separate from versionCode and from
     * PackageSub.versionNo.
     */
    @SerializedName(alternate = {"versionNo"}, value = "version")
    private int version;

    private String companyName;

    @SerializedName("luckyGame")
    private boolean luckyGame;// 是否是抽奖游戏

    private boolean cooperativeGame;// 是否是合作游戏

    @SerializedName("svipGame")
    private boolean svipGame; // 是否为VIP游戏

    @SerializedName("activated")
    private boolean activated; // 是否已激活

    @SerializedName("ratingStars")
    private int ratingStars;

    @SerializedName("operatorUid")
    private String operatorUid;

    @SerializedName("callbackUrl")
    private String callbackUrl;

    @SerializedName("coinBalance")
    private int coinBalance;

    @SerializedName("diamondBalance")
    private int diamondBalance;

    @SerializedName("gameType")
    private int gameType;

    @SerializedName("debugKey")
    private String debugKey;

    private int getEvent;

    /**
     * Only the key id fills this field, because none of the game_id alternates include id. So id
     * and the game id can carry different numbers from the same payload.
     */
    @SerializedName("id")
    private int id;

    private int iconPosition;
    private String settings;

    private String engine;

    @SerializedName("oldListDisplay")
    private boolean oldListDisplay; // 老版本的游戏列表是否显示

    /**
     * layout drives getGameDirection. An int field defaults to 0, so a record that never sets
     * layout reports direction 1.
     */
    private int layout;

    @SerializedName("remark")
    private String remark;

    @SerializedName("showInGameList")
    private boolean showInGameList;

    @SerializedName("showInTabList")
    private int showInTabList;         // 是否显示在 游戏推荐 tab 列表里

    @SerializedName("h5DirectUrl")
    private String h5DirectUrl;

    @SerializedName("managedByAgent")
    private String managedByAgent;         // 游戏管理人员

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("createTime")
    private long createTime;

    private String loadingImg; // 加载中logo
    private long loadingTime; // 加载中logo显示时长
    private int stock;        // 游戏上架库存
    private boolean selected; // 是否选中
    /**
     * gameScreenSize is public and starts at 0, so it can be changed by direct assignment as well
     * as through setGameScreenSize. Neither path touches screen_size, and isFullScreenGame ignores
     * it.
     */
    public int gameScreenSize = 0;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("reviewTime")
    private long reviewTime;

    private int tagType;

    @SerializedName("promotionIcon")
    private String promotionIcon;
    private String commodityImg;
    private String commodityName;
    @SerializedName("forYouImg")
    private String forYouImg;
    private String nameAr;

    @SerializedName("loops2Status")
    private int loops2Status;
    @SerializedName("loops2Url")
    private String loops2Url;
    @SerializedName("newUserPid")
    private int newUserPid;
    @SerializedName("newUserCoverImg")
    private String newUserCoverImg;
    @SerializedName("newUserImg")
    private String newUserImg;
    @SerializedName("newUserName")
    private String newUserName;
    @SerializedName("newUserRecommendImg")
    private String newUserRecommendImg;
    @SerializedName("newUserWeight")
    private int newUserWeight;//权重
    @SerializedName("newUserLiveTabImg")
    private String newUserLiveTabImg;

    @SerializedName("noHostIcon")
    private String noHostIcon;

    @SerializedName("noHostPlayUrl")
    private String noHostPlayUrl;

    @SerializedName("platformAvailability")
    private int platformAvailability;

    public String getPromotionIcon ()
    {
        return promotionIcon ;
    }

    public void setPromotionIcon ( String promotionIcon )
    {
        this.promotionIcon = promotionIcon ;
    }



    @SerializedName("publicGameRoom")
    private PublicGameRoom publicGameRoom;

    public PublicGameRoom getPublicGameRoom() {
        return publicGameRoom;
    }

    public void setPublicGameRoom(PublicGameRoom publicGameRoom) {
        this.publicGameRoom = publicGameRoom;
    }

    @SerializedName("halfScreenActive")
    private boolean halfScreenActive;
    @SerializedName("enableWhiteList")
    private boolean enableWhiteList;//是否是白名单游戏
    @SerializedName("oneDollarBuy")
    private boolean oneDollarBuy;//是否使用一块钱购买弹窗

    @SerializedName("oneButtonPlayUrl")
    private String oneButtonPlayUrl;//一键开玩URL

    private boolean hot;//是否显示HOT标签

    private GameSocialInfo gameSocialInfo;

    @SerializedName("packageSub")
    private PackageSub packageSub;

    /**
     * A nested record read from the packageSub key. Each field lives only in this object, so, for
     * example, its appId of 5 and an outer game_id of 7 can coexist without either overwriting the
     * other.
     */
    public static class PackageSub  implements Serializable {
        @SerializedName("appId")
        private int appId;
        @SerializedName("fileList")
        private String[] fileList;
        @SerializedName("firstPackageUrl")
        private String firstPackageUrl;
        private int loadCount;
        @SerializedName("loadingImgUrl")
        private String loadingImgUrl;
        @SerializedName("projectInfoJson")
        private String projectInfoJson;
        @SerializedName("status")
        private int status;
        @SerializedName("url")
        private String url;
        @SerializedName("versionNo")
        private int versionNo;

        /**
         * The public no-arg constructor gives Gson a constructor to call when building instances,
         * so the fields start from their Java defaults (0, null).
         */
        public PackageSub() {
        }

        public int getAppId() {
            return appId;
        }

        /**
         * Returns the stored array itself, not a copy. Element changes made by a caller are
         * therefore visible through this object. The result is null when no fileList was set or
         * read.
         */
        public String[] getFileList() {
            return fileList;
        }

        public String getFirstPackageUrl() {
            return firstPackageUrl;
        }

        public int getLoadCount() {
            return loadCount;
        }

        public String getLoadingImgUrl() {
            return loadingImgUrl;
        }

        public String getProjectInfoJson() {
            return projectInfoJson;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public int getVersionNo() {
            return versionNo;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        /**
         * Stores the caller's array reference as is, so later changes to that array show through
         * getFileList.
         */
        public void setFileList(String[] fileList) {
            this.fileList = fileList;
        }

        public void setFirstPackageUrl(String firstPackageUrl) {
            this.firstPackageUrl = firstPackageUrl;
        }

        public void setLoadCount(int loadCount) {
            this.loadCount = loadCount;
        }

        public void setLoadingImgUrl(String loadingImgUrl) {
            this.loadingImgUrl = loadingImgUrl;
        }

        public void setProjectInfoJson(String projectInfoJson) {
            this.projectInfoJson = projectInfoJson;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionNo(int versionNo) {
            this.versionNo = versionNo;
        }
    }



    public String getNewUserImg() {
        return newUserImg;
    }

    public void setNewUserImg ( String newUserImg )
    {
        this.newUserImg = newUserImg ;
    }

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName ( String newUserName )
    {
        this.newUserName = newUserName ;
    }

    public int getNewUserPid() {
        return newUserPid;
    }

    public void setNewUserPid ( int newUserPid )
    {
        this.newUserPid = newUserPid;
    }

    public String getNewUserCoverImg ()
    {
        return newUserCoverImg;
    }

    public void setNewUserCoverImg(String newUserCoverImg) {
        this.newUserCoverImg = newUserCoverImg;
    }

    public String getNewUserRecommendImg() {
        return newUserRecommendImg;
    }

    public void setNewUserRecommendImg(String newUserRecommendImg) {
        this.newUserRecommendImg = newUserRecommendImg;
    }

    public int getNewUserWeight() {
        return newUserWeight;
    }

    public void setNewUserWeight(int newUserWeight) {
        this.newUserWeight = newUserWeight;
    }

    public String getNewUserLiveTabImg ()
    {
        return newUserLiveTabImg;
    }

    public void setNewUserLiveTabImg(String newUserLiveTabImg) {
        this.newUserLiveTabImg = newUserLiveTabImg;
    }


    public int getLoops2Status() {
        return loops2Status;
    }

    public void setLoops2Status(int loops2Status) {
        this.loops2Status = loops2Status;
    }

    public String getLoops2Url() {
        return loops2Url;
    }

    public void setLoops2Url(String loops2Url) {
        this.loops2Url = loops2Url;
    }

    public String getForYouImg ()
    {
        return forYouImg;
    }

    public String getNameAr ()
    {
        return nameAr;
    }

    public void setForYouImg ( String forYouImg )
    {
        this.forYouImg = forYouImg ;
    }

    public void setNameAr ( String nameAr )
    {
        this.nameAr = nameAr;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public void setCommodityImg(String commodityImg) {
        this.commodityImg = commodityImg;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getTrendingImg() {
        return trendingImg;
    }

    public void setTrendingImg(String trendingImg) {
        this.trendingImg = trendingImg;
    }

    @SerializedName("trendingImg")
    private String trendingImg;

    private int uv;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    private String coverImage;

    /**
     * weight, weightInner and weightOut are three independent ints. Each is read and written only
     * through its own getter and setter, and setting one leaves the other two unchanged.
     */
    private int weight;//权重
    @SerializedName("weightInner")
    private int weightInner;//内部权重
    @SerializedName("weightOut")
    private int weightOut;//外部权重
    private String package_name;

    @SerializedName("dynamicImgUrl")
    private String dynamicImgUrl;

    @Override
    public String toString() {
        // A new GsonImpl is created on every call and handed the whole bean, nested objects
        // included. Each toString therefore costs a full serialization.
        return new GsonImpl().toJson(this);
    }

    /**
     * Reads the same game_id field as getGameId, so the two always return the same number.
     */
    public int getRealGameId() {
        return game_id;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public boolean isHalfScreenActive() {
        return halfScreenActive;
    }

    public void setHalfScreenActive(boolean halfScreenActive) {
        this.halfScreenActive = halfScreenActive;
    }

    public String getDynamicImgUrl ()
    {
        return dynamicImgUrl;
    }

    public void setDynamicImgUrl(String dynamicImgUrl) {
        this.dynamicImgUrl = dynamicImgUrl;
    }

    public GameSocialInfo getGameSocialInfo() {
        return gameSocialInfo;
    }

    public void setGameSocialInfo(GameSocialInfo gameSocialInfo) {
        this.gameSocialInfo = gameSocialInfo;
    }

    public int getGameScreenSize() {
        return gameScreenSize;
    }

    public void setGameScreenSize(int gameScreenSize) {
        this.gameScreenSize = gameScreenSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLoadingImg() {
        return loadingImg;
    }

    public void setLoadingImg(String loadingImg) {
        this.loadingImg = loadingImg;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    // layout 0 maps to direction 1, anything else to direction 2
    public int getGameDirection() {
        return layout == 0 ? 1 : 2;
    }

    public long getReviewTime ()
    {
        return reviewTime;
    }

    public void setReviewTime ( long reviewTime )
    {
        this.reviewTime = reviewTime;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getScreen_size() {
        return screen_size;
    }

    public void setScreen_size(int screen_size) {
        this.screen_size = screen_size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEngine() {
        return engine;
    }

    public int getShowInTabList() {
        return showInTabList;
    }

    public void setShowInTabList(int showInTabList) {
        this.showInTabList = showInTabList;
    }

    public int getPlatformAvailability() {
        return platformAvailability;
    }

    public void setPlatformAvailability(int platformAvailability) {
        this.platformAvailability = platformAvailability;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public String getH5DirectUrl() {
        return h5DirectUrl;
    }

    public void setH5DirectUrl(String h5DirectUrl) {
        this.h5DirectUrl = h5DirectUrl;
    }

    public void setDirect_url(String direct_url) {
        this.direct_url = direct_url;
    }

    public int getGetEvent() {
        return getEvent;
    }

    public void setGetEvent(int getEvent) {
        this.getEvent = getEvent;
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(boolean play_video) {
        this.playVideo = play_video;
    }

    public int getGameId() {
        return game_id;
    }

    /**
     * Writes the field that both getGameId and getRealGameId read, whatever JSON key originally
     * filled it.
     */
    public void setGame_id(int gameid) {
        this.game_id = gameid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightInner() {
        return weightInner;
    }

    public void setWeightInner(int weightInner) {
        this.weightInner = weightInner;
    }

    public int getWeightOut() {
        return weightOut;
    }

    public void setWeightOut(int weightOut) {
        this.weightOut = weightOut;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * info must be non-null, because each step calls a getter on it. Only commodityImg,
     * commodityName and stock change; the game's own icon and name stay as they were, even though
     * the values come from info's icon and name.
     */
    public void fillProductInfo(SlotProductInfo info) {
        setCommodityImg(info.getIcon());
        setCommodityName(info.getName());
        // 设置库存
        setStock(info.getStock());
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getOperatorUid() {
        return operatorUid;
    }

    public void setOperatorUid(String operatorUid) {
        this.operatorUid = operatorUid;
    }

    public boolean isLuckyGame() {
        return luckyGame;
    }

    public void setLuckyGame(boolean luckyGame) {
        this.luckyGame = luckyGame;
    }

    public boolean isCooperativeGame() {
        return cooperativeGame;
    }

    public void setCooperativeGame(boolean cooperativeGame) {
        this.cooperativeGame = cooperativeGame;
    }

    /**
     * Tests screen_size alone, not layout or gameScreenSize. For example, screen_size 1 gives
     * true, while 0 (the default) or 2 give false.
     */
    public boolean isFullScreenGame() {
        return getScreen_size() == 1;
    }

    public boolean isSvipGame() {
        return svipGame;
    }

    public void setSvipGame(boolean svipGame) {
        this.svipGame = svipGame;
    }

    public String getNewIcon() {
        return newIcon;
    }

    public void setNewIcon(String newIcon) {
        this.newIcon = newIcon;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public int getRatingStars() {
        return ratingStars;
    }

    public void setRatingStars(int ratingStars) {
        this.ratingStars = ratingStars;
    }


    public String getIntroduction ()
    {
        return introduction;
    }

    public void setIntroduction (String introduction )
    {
        this.introduction = introduction;
    }
    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    public int getDiamondBalance() {
        return diamondBalance;
    }

    public void setDiamondBalance(int diamondBalance) {
        this.diamondBalance = diamondBalance;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getDebugKey() {
        return debugKey;
    }

    public void setDebugKey(String debugKey) {
        this.debugKey = debugKey;
    }

    public boolean isEnableWhiteList() {
        return enableWhiteList;
    }

    public void setEnableWhiteList ( boolean enableWhiteList )
    {
        this.enableWhiteList = enableWhiteList ;
    }

    public boolean isOneDollarBuy() {
        return oneDollarBuy;
    }

    public void setOneDollarBuy ( boolean oneDollarBuy )
    {
        this.oneDollarBuy = oneDollarBuy ;
    }

    public boolean isOldListDisplay() {
        return oldListDisplay;
    }

    public void setOldListDisplay(boolean oldListDisplay) {
        this.oldListDisplay = oldListDisplay;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int version_code) {
        this.versionCode = version_code;
    }

    public String getNoHostIcon() {
        return noHostIcon;
    }

    public void setNoHostIcon(String noHostIcon) {
        this.noHostIcon = noHostIcon;
    }

    public String getNoHostPlayUrl() {
        return noHostPlayUrl;
    }

    public void setNoHostPlayUrl(String noHostPlayUrl) {
        this.noHostPlayUrl = noHostPlayUrl;
    }

    public String getOneButtonPlayUrl() {
        return oneButtonPlayUrl;
    }

    public void setOneButtonPlayUrl(String oneButtonPlayUrl) {
        this.oneButtonPlayUrl = oneButtonPlayUrl;
    }


    public PackageSub getPackageSub ( ) {
        return packageSub;
    }

    public void setPackageSub(PackageSub packageSub) {
        this.packageSub = packageSub;
    }

    public boolean isShowInGameList() {
        return showInGameList;
    }

    public void setShowInGameList(boolean showInGameList) {
        this.showInGameList = showInGameList;
    }

    public String getManagedByAgent() {
        return managedByAgent;
    }

    public void setManagedByAgent(String managedByAgent) {
        this.managedByAgent = managedByAgent;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
