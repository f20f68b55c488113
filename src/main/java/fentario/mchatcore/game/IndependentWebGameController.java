/*
 * Bridges a web mini-game to the host app by implementing the handler callbacks of
 * WebGameController. Game requests either answer at once from local data or go through
 * GameRequestManager, bound to the activity lifecycle. Every answer travels back to the game as a
 * MsgInvokeCallbackToJS event on the default EventBus, carrying the game's callback script and a
 * JSON payload. initGameView() must run before the game loads, because it sets the host id, user
 * id and zone, and it creates the view whose handler is this controller. Many room and round
 * callbacks are left empty.
 */
package fentario.mchatcore.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import fentario.loops.minigame.GameFactory;
import fentario.loops.minigame.WebGameController;
import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.loops.minigame.interfaces.IGame;
import fentario.loops.minigame.interfaces.ILoadGameCallback;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.GameTopUpEvent;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.http.HttpResponseCode;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.BodyGetUsers;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.util.MoLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndependentWebGameController extends WebGameController {

    final String TAG = "IndependentWebGameController";

    final String API_RESULT_CODE_KEY = "result_code";
    final String CALLBACK_CODE = "code";
    final String CALLBACK_DATA = "data";
    final String CALLBACK_ARRAY_DATA = "array";

    /**
     * Sent to the game as its session id in place of a real session.
     */
    final String defaultSessionId = "-1";

    Activity activity;
    Observable<ActivityEvent> lifecycle;
    IGame iGame;

    public IndependentWebGameController(GameFactory gameFactory, Activity mActivity, IGame game, Observable<ActivityEvent> lifecycle) {
        super(CoreApp.getInst(), gameFactory);
        this.activity = mActivity;
        this.iGame = game;
        this.lifecycle = lifecycle;
    }

    @Override
    protected void enableAux(boolean enable) {

    }

    @Override
    protected JSONObject getSessionData() {
        JSONObject data = super.getSessionData();

        try {
            data.put("session_id", defaultSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public void getUsers(JSONArray jsonArray, String callbackScript) {
        MoLog.d(TAG, "getUsers");

        GameRequestManager.getInstance()
                .getUsers(new BodyGetUsers.Builder()
                        .uid(mMyUserId)
                        .userIds(getUserIdList(jsonArray))
                        .build()
                )
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<JSONArray>() {
                    @Override
                    public void onNext(@NonNull JSONArray jsonArray) {
                        assembleCallbackData(200, jsonArray, callbackScript);
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        // A failure still answers the game, with an empty array under "array" and
                        // the mapped error code.
                        assembleCallbackData(responseCode, new JSONArray(), callbackScript);
                    }
                });
    }

    /**
     * Builds {"code": ..., plus a payload} and posts it to the game. Codes other than 200 are
     * remapped: TIME_OUT and PARSE_ERROR become 0, UNKOWN_ERROR becomes -1, and any other code
     * passes through unchanged. A JSONObject goes under "data", a JSONArray under "array", and any
     * other object is parsed from its toString() into "data". For example, a timeout in getUsers
     * sends {"code":0,"array":[]}.
     */
    private void assembleCallbackData(int resultCode, Object resultData, String callbackScript) {
        if (resultCode != 200) {
            if (resultCode == HttpResponseCode.TIME_OUT || resultCode == HttpResponseCode.PARSE_ERROR) {
                resultCode = 0;
            } else if (resultCode == HttpResponseCode.UNKOWN_ERROR) {
                resultCode = -1;
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put(CALLBACK_CODE, resultCode);
            if(resultData instanceof JSONObject) {
                object.put(CALLBACK_DATA, (JSONObject) resultData);
            } else if(resultData instanceof JSONArray) {
                object.put(CALLBACK_ARRAY_DATA, (JSONArray) resultData);
            } else {
                // If this text is not valid JSON, the exception is caught and the message carries
                // only "code".
                object.put(CALLBACK_DATA, new JSONObject(resultData.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MsgInvokeCallbackToJS msg = new MsgInvokeCallbackToJS(callbackScript, object);
        EventBus.getDefault().post(msg);
    }

    /**
     * Unlike assembleCallbackData, the error code is sent unmapped, under "result_code".
     */
    private void assembleErrorCallback(int errCode, String callbackScript) {
        JSONObject object = new JSONObject();
        try {
            object.put(API_RESULT_CODE_KEY, errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MsgInvokeCallbackToJS msg = new MsgInvokeCallbackToJS(callbackScript, object);
        EventBus.getDefault().post(msg);
    }

    /**
     * Converts the game's id array into Integer ids. A null array gives an empty list. Entries
     * that are not boxed Integer (a string such as "5", for example) throw on the cast and are
     * skipped, so the list can be shorter than the input.
     */
    private ArrayList<Integer> getUserIdList(JSONArray jsonArray) {
        ArrayList<Integer> list = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0, count = jsonArray.length(); i < count; i += 1) {
                try {
                    list.add((Integer) jsonArray.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Fields must be set before the view is created, so that the view and later requests see this
     * host, user and zone.
     */
    public void initGameView(LayoutInflater inflater, ViewGroup container, int hostId, int myUserId, String zone, IExtraHandler extraHandler) {
        mHostId = hostId;
        mMyUserId = myUserId;
        mGameZone = zone;

        mGameView = mGameFactory.createGameView();
        mGameView.init(inflater, container, getUserAgent(), extraHandler);
        mGameView.setGameViewHandler(this);
    }

    @Override
    protected void onLoadingProgress(int hashCode, int progress) {
        MoLog.d(TAG, "onLoadingProgress:" + progress);
        super.onLoadingProgress(hashCode, progress);
    }

    @Override
    protected void onLoadGame(ILoadGameCallback.LOAD_RESULTS result, int hashCode, int reason) {
        super.onLoadGame(result, hashCode, reason);
    }

    @Override
    public void onGameReportGameStart() {

    }

    @Override
    public void onGameReportGameEnd() {

    }

    @Override
    public void onGameSubmitResult(JSONObject jsonObject, String callbackScript) {

    }

    @Override
    public void OnRoomGameWebsocketData(String channelId, JSONObject json) {

    }

    @Override
    public void onRoomLoadGameFinished(String realChannel) {

    }

    @Override
    public void OnRoomGameGameOver(String channelId) {

    }

    @Override
    public void OnRoomGameInitData(String channelId, JSONObject json) {

    }

    @Override
    public void onGameBroadcastToVideoChannel(int type, int value) {

    }

    @Override
    public void onGameRequestStartARound(JSONObject jsonObject, String callbackScript) {

    }

    @Override
    public void onGameRequestJoinARound(JSONObject jsonObject, String callbackScript) {

    }

    /**
     * Always answers with an empty JSON object.
     */
    @Override
    public void onFetchGameScreenStatus(String callbackScript) {
        JSONObject object = new JSONObject();

        MsgInvokeCallbackToJS msg = new MsgInvokeCallbackToJS(callbackScript, object);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onGameRequestNewRound(JSONObject jsonObject, String callbackScript) {

    }

    @Override
    public void onGameRequestSendInGameData(JSONObject jsonObject, String callbackScript) {

    }

    @Override
    public void onGameRequestExtend(JSONObject jsonObject, String callbackScript) {

    }

    /**
     * Dispatches on the "name" field; a name other than "show_profile" sends no reply at all.
     */
    @Override
    public void onGameCallHostApp(JSONObject jsonObject, String callbackScript) {
        MoLog.d(TAG, "onGameCallHostApp");

        String name = jsonObject.optString("name");
        JSONObject response = new JSONObject();

        switch (name) {
            case "show_profile":
                JSONObject data = null;
                try {
                    data = jsonObject.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (data == null) {
                    assembleCallbackData(HttpResponseCode.PARSE_ERROR, response, callbackScript);
                    break;
                }
                assembleCallbackData(HttpResponseCode.PARSE_ERROR, response, callbackScript);
                break;
        }
    }

    /**
     * On success the server's JSON is passed to the game unchanged; on failure the game receives
     * {"result_code": code}.
     */
    @Override
    public void onGameCallPlatformApi(int api_id, JSONObject params, String callbackScript) {

        MoLog.d(TAG, "onGameCallPlatformApi");

        GameRequestManager.getInstance().callGamePlatformAPI(api_id, params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<JSONObject>() {
                    @Override
                    public void onFailure(int responseCode) {
                        assembleErrorCallback(responseCode, callbackScript);
                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        super.onNext(jsonObject);

                        MsgInvokeCallbackToJS msg = new MsgInvokeCallbackToJS(callbackScript, jsonObject);
                        EventBus.getDefault().post(msg);
                    }
                });
    }

    @Override
    public void onShowTopUpDialog(int itemId) {
        EventBus.getDefault().post(new GameTopUpEvent.GameShowTopUpDialogEvent(itemId));
    }

    @Override
    public void onGameLog(JSONObject jsonObject) {
        MoLog.d(TAG, "onGameLog");
    }

    /**
     * Reads the balance from the cached owner profile without a network call; with no cached
     * profile the game gets 0 coins and 0 diamonds.
     */
    @Override
    public void onGameGetOwnerBalance(String callbackScript) {
        int coins = 0;
        int diamonds = 0;
        OwnerProfileBeen ownerProfileBeen = ProfileDataManager.getInstance().getCachedOwnerProfile();
        if(ownerProfileBeen!=null){
            coins = ownerProfileBeen.getCoins();
            diamonds = ownerProfileBeen.getDiamonds();
        }

        JSONObject object = new JSONObject();
        try {
            object.put("coins",coins);
            object.put("diamonds",diamonds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MsgInvokeCallbackToJS msg = new MsgInvokeCallbackToJS(callbackScript, object);
        EventBus.getDefault().post(msg);
    }


    @Override
    public void topupDirectLy() {

    }

    /**
     * The message is only logged; the hosting activity is closed.
     */
    @Override
    public void onGameCloseWithMsg(String msg) {
        MoLog.d(TAG, "onGameCloseWithMsg");
        activity.finish();
    }

    /**
     * Forwards the game's JSON, as a string, to the login statistics collector; a null object is
     * ignored.
     */
    @Override
    public void onGameLogToStatistics(JSONObject jsonObject) {
        MoLog.d(TAG, "onGameLogToStatistics");

        if (jsonObject == null) {
            return;
        }

        LogObject logObject = new LogObject(jsonObject.toString());
        StatisticsFactory.getLoginStatIns().addLogObject(logObject);
    }

    @Override
    public void onGameReportInsufficientDeposit(JSONObject jsonObject) {
        MoLog.d(TAG, "onGameReportInsufficientDeposit");
    }

    @Override
    public void onGameCloseVideo() {
        activity.finish();
    }

    /**
     * optString yields an empty string when "text" is absent, so an empty note is shown in that
     * case.
     */
    @Override
    public void onGameShowToast(JSONObject jsonObject) {
        MoLog.d(TAG,"onGameShowToast");

        String text = jsonObject.optString("text");

        CoreApp.showNote(text);
    }
}
