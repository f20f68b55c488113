/*
 * Holds the gameBasicTypes list of GameSelectColumnBean columns, with a plain getter and setter
 * and no sorting or copying.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class GameSelectColumnResp {
    private List<GameSelectColumnBean> gameBasicTypes;

    public List<GameSelectColumnBean> getGameBasicTypes() {
        return gameBasicTypes;
    }

    public void setGameBasicTypes(List<GameSelectColumnBean> gameBasicTypes) {
        this.gameBasicTypes = gameBasicTypes;
    }
}
