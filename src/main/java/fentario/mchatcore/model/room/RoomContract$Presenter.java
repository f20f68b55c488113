package fentario.mchatcore.model.room;

import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;

/**
 * Presenter side of the room screen; it owns the live bean and the session id used when leaving.
 */
public interface RoomContract$Presenter {
    LobahLiveBean getLiveBean();
    void init(boolean isGameSwitching);
    void loadGame(GameInfosBean gameInfo);
    void requestGameData(int gameId);
    void roomMicConnect(boolean forceConnect, int accountId);
    void onActivityDestroy();
    void leaveRoomClick();
    void leaveRoomAuto();

    void setSessionId(String sessionId);

    int findMicPosition(String mCurMicMember);
}
