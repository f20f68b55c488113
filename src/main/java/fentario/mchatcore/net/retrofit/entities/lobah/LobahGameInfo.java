/*
 * Describes one game entry read from JSON through Gson: names, company, description, several url
 * and icon fields, three separate ids, screen sizes, stock, flags such as hot or svipGame, a
 * settings string, a loading time and a weight. Every field has a plain getter and setter, and
 * nothing is computed. Some facts appear under two field names that are filled independently. Java
 * serialization works because every field is a primitive or a String.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LobahGameInfo implements Serializable {


    /**
     * Under Gson's default naming, fields without an annotation match their exact name, so
     * package_name, direct_url, app_id and screen_size come from snake_case keys and the rest from
     * camelCase ones.
     */
    private String package_name;

    private String nameAr;

    private String companyName;

    private int status;

    private String description;

    private String directUrl;

    /**
     * The annotation lets Gson fill this field from either a gameId or a game_id key.
     */
    @SerializedName(value = "gameId", alternate = "game_id")
    private int gameId;

    /**
     * Starts at 0 and is separate from screen_size; each has its own getter, and neither is copied
     * into the other.
     */
    private int gameScreenSize = 0;

    private String name;

    private String commodityName;

    private int uv;

    /**
     * Separate from directUrl; getDirectUrl and getDirect_url each return only their own field.
     */
    private String direct_url;

    private String icon;

    private int version;

    private boolean svipGame;

    private String commodityImg;

    private int layout;

    private String url;

    private String debugKey;

    private String jumpUrl;

    /**
     * app_id, gameId and id are three independent ints; none is derived from another here.
     */
    private int app_id;

    private int stock;


    private int screen_size;

    private int id;

    private boolean selected;

    private boolean hot;

    private String newIcon;
    private String promotionIcon;

    /**
     * An int field whose getter becomes getGetEvent because of its name; under default naming it
     * is read from a key of the same name.
     */
    private int getEvent;

    private boolean oneDollarBuy;

    private boolean halfScreenActive;

    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String settings;

    private long loadingTime;

    private int weight;

    public int getApp_id() {
        return app_id;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDebugKey() {
        return debugKey;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGameScreenSize() {
        return gameScreenSize;
    }

    public int getGetEvent() {
        return getEvent;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLayout() {
        return layout;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNewIcon() {
        return newIcon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPromotionIcon() {
        return promotionIcon;
    }

    public int getScreen_size() {
        return screen_size;
    }

    public String getSettings() {
        return settings;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public String getUrl() {
        return url;
    }

    public int getUv() {
        return uv;
    }

    public int getVersion() {
        return version;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isHalfScreenActive() {
        return halfScreenActive;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isOneDollarBuy() {
        return oneDollarBuy;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSvipGame() {
        return svipGame;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setCommodityImg(String commodityImg) {
        this.commodityImg = commodityImg;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDebugKey(String debugKey) {
        this.debugKey = debugKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public void setDirect_url(String direct_url) {
        this.direct_url = direct_url;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameScreenSize(int gameScreenSize) {
        this.gameScreenSize = gameScreenSize;
    }

    public void setGetEvent(int getEvent) {
        this.getEvent = getEvent;
    }

    public void setHalfScreenActive(boolean halfScreenActive) {
        this.halfScreenActive = halfScreenActive;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public void setNewIcon(String newIcon) {
        this.newIcon = newIcon;
    }

    public void setOneDollarBuy(boolean oneDollarBuy) {
        this.oneDollarBuy = oneDollarBuy;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPromotionIcon(String promotionIcon) {
        this.promotionIcon = promotionIcon;
    }

    public void setScreen_size(int screen_size) {
        this.screen_size = screen_size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setSvipGame(boolean svipGame) {
        this.svipGame = svipGame;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

}
