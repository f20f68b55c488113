/*
 * Holds a list of GameInfosBean; the accessors are named getRecords and setRecords, but they read
 * and write gameList.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class GameInfoBeanResp {
    private List<GameInfosBean> gameList;

    public List<GameInfosBean> getRecords() {
        return gameList;
    }

    public void setRecords(List<GameInfosBean> gameList) {
        this.gameList = gameList;
    }
}
