/*
 * Wraps the recommended game list. getRecords returns the recommendGames field itself, which is
 * null until something fills it.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class SwipeGameListResp {
    private List<GameInfosBean> recommendGames;

    public List<GameInfosBean> getRecords() {
        return this.recommendGames;
    }

}
