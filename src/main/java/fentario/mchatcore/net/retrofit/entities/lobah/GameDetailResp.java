/*
 * Serializable wrapper whose single field is filled from the JSON key gameDetail, as set by its
 * @SerializedName, and is read through getGameDetailBean.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameDetailResp implements Serializable {
    @SerializedName("gameDetail")
    private GameDetailBean gameDetailBean;

    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    public void setGameDetailBean(GameDetailBean gameDetailBean) {
        this.gameDetailBean = gameDetailBean;
    }
}
