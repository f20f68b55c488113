/*
 * Contract for a view that runs a game inside a container for one room and exchanges JSON messages
 * with it. The host prepares the view with init, registers a handler for the game's reports and
 * requests, starts the game with loadGame, and later calls destroy. Messages to the game go out
 * through emitEventToGame and invokeCallbackToGame. Everything the game raises arrives on the
 * nested handler.
 */
package fentario.loops.minigame.interfaces;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IGameView
{
    void init(LayoutInflater layoutInflater, ViewGroup gameContainer, String roomId,IExtraHandler extraHandler);
    void setGameViewHandler(IGameViewHandler gameHandler);
    void loadGame(JSONObject gameInitData,String baseFolder,boolean IsLandscapeMode);
    void destroy();

    public void emitEventToGame(String name, JSONObject data);

    /**
     * Takes a name and a JSON payload, the same pair of values that many handler methods receive
     * as data plus a callback name.
     */
    public void invokeCallbackToGame(String name, JSONObject data);

    /**
     * Receives each report and request raised by the game. Methods carrying a callbackName or
     * callbackId identify which game request a reply belongs to.
     */
    public interface IGameViewHandler
    {
        void onGameReportNewState(byte isHost,JSONObject data,int nextState);
        void onGameReportReady(int is_ready);
        void onGameReportGameStart();
        void onGameReportGameEnd();
        void onGameReportInsufficientDeposit(JSONObject data);
        void onGameSubmitResult(JSONObject data,String callbackName);
        void onGameRequestExtend(JSONObject data,String callbackName);
        void onGameRequestStartARound(JSONObject data,String callbackName);
        void onGameRequestJoinARound(JSONObject data,String callbackName);
        void onGameRequestNewRound(JSONObject data,String callbackName);
        void onFetchGameScreenStatus(String callback);
        void onGamePlaySound(String soundfile, int priority, String callbackId);
        void onGameLog(JSONObject params);
        void onGameLogToStatistics(JSONObject params);
        void onGameCloseVideo();
        void onGameBroadcastToVideoChannel(int channel,int targetUser);
        void onGameCloseWithMsg(String msg);
        void onGameShowToast(JSONObject param);

        void onGameRequestSendInGameData(JSONObject params, String callbackId);

        void onGameGetOwnerBalance(final String callbackId);

        void onGameStopPlaying(int channel);

        void onRoomLoadGameFinished(String roomId);

        void onGameCallHostApp(final JSONObject params, final String callBackId);

        void OnRoomGameInitData(String roomId,JSONObject serverData);

        void OnRoomGameWebsocketData(String roomId,JSONObject serverData);

        void OnRoomGameGameOver(String roomId);

        void onGameCallPlatformApi(int api,JSONObject params, String callbackId);

        void getUsers(JSONArray uids, String callbackName);

        void onShowTopUpDialog(final int overage);

        void topupDirectLy();
    }
}
