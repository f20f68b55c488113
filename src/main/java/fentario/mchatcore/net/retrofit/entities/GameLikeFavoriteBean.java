/*
 * Holds two lists of GameInfosBean, one under like and one under favorite. The getters return the
 * stored list references, which stay null until set or filled.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;
import java.util.List;

public class GameLikeFavoriteBean implements Serializable {
    private List<GameInfosBean> likeList;
    private List<GameInfosBean> favoriteList;

    public List<GameInfosBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<GameInfosBean> likeList) {
        this.likeList = likeList;
    }

    public List<GameInfosBean> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<GameInfosBean> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
