/*
 * Combines a friend recommendation page and a game list in one response.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class GameAndFriendResp {
    private FriendsListResp friendRecommendResult;
    private GameInfoBeanResp choiceResult;

    /**
     * Accessor names follow the types, not the fields: this returns friendRecommendResult, and
     * getGameInfoBeanResp returns choiceResult.
     */
    public FriendsListResp getFriendsListResp() {
        return friendRecommendResult;
    }

    public GameInfoBeanResp getGameInfoBeanResp() {
        return choiceResult;
    }

    public void setFriendsListResp(FriendsListResp friendRecommendResult) {
        this.friendRecommendResult = friendRecommendResult;
    }

    public void setGameInfoBeanResp(GameInfoBeanResp choiceResult) {
        this.choiceResult = choiceResult;
    }
}
