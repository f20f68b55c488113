/*
 * Wraps one GameInfosBean stored as gameVersionInfo; the getter and setter pass the same object
 * reference through unchanged.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class GameVersionInfoResp {
    private GameInfosBean gameVersionInfo;

    public GameInfosBean getGameVersionInfo() {
        return gameVersionInfo;
    }

    public void setGameVersionInfo(GameInfosBean gameVersionInfo) {
        this.gameVersionInfo = gameVersionInfo;
    }
}
