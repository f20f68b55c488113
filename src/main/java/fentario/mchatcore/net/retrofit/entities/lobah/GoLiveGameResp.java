/*
 * Carries a list of GameInfosBean entries under game_app_infos; the list stays null until it is
 * set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class GoLiveGameResp {

    private List<GameInfosBean> game_app_infos;

    public List<GameInfosBean> getGame_app_infos() {
        return game_app_infos;
    }

    public void setGame_app_infos(List<GameInfosBean> game_app_infos) {
        this.game_app_infos = game_app_infos;
    }
}
