/*
 * One row of a ranked game list: app id, display name, picture string, player count and rank, each
 * with a plain getter and setter.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class ExploreTopGameInfo {

    private int appId;
    private String gameName;
    private String gamePicture;
    private int playersCount;
    /**
     * Rank is stored as given; nothing here checks it against the row's position in a list or
     * keeps it unique across items.
     */
    private int rank;

    public int getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGamePicture() {
        return gamePicture;
    }

    public int getPlayersCount() {
        return playersCount;
    }

    public int getRank() {
        return rank;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePicture(String gamePicture) {
        this.gamePicture = gamePicture;
    }

    public void setPlayersCount(int playersCount) {
        this.playersCount = playersCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
