/*
 * Bundles the settings a game page starts with: the game url with its loading and start images, an
 * autoPlay flag, a raw config string, the game mode and name, host and player flags, a status
 * string and three timing values. It is a plain holder with a getter and setter for each field and
 * no logic. Every value is exactly what was set, so unset strings are null, unset flags false and
 * unset numbers zero.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class JsGameInitDataBean {

    private String url;
    private String loadingImgUrl;
    private String startImgUrl;
    private boolean autoPlay;
    /**
     * Kept as an unparsed string; nothing here checks its format.
     */
    private String config;
    private int gameMode;
    private String gameName;
    /**
     * The getter isHost and the setter setHost drop the is prefix, so bean tools see a property
     * named host; isPlayer follows the same pattern.
     */
    private boolean isHost;
    private boolean isPlayer;
    private String status;
    /**
     * countDownTime, gameDuration and joinDuration are plain ints that default to 0; nothing here
     * fixes their unit.
     */
    private int countDownTime;
    private int gameDuration;
    private int joinDuration;

    public String getUrl() {
        return url;
    }

    public String getLoadingImgUrl() {
        return loadingImgUrl;
    }

    public String getStartImgUrl() {
        return startImgUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getConfig() {
        return config;
    }

    public int getGameMode() {
        return gameMode;
    }

    public String getGameName() {
        return gameName;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public String getStatus() {
        return status;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public int getJoinDuration() {
        return joinDuration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoadingImgUrl(String loadingImgUrl) {
        this.loadingImgUrl = loadingImgUrl;
    }

    public void setStartImgUrl(String startImgUrl) {
        this.startImgUrl = startImgUrl;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setGameDuration(int gameDuration) {
        this.gameDuration = gameDuration;
    }

    public void setJoinDuration(int joinDuration) {
        this.joinDuration = joinDuration;
    }
}
