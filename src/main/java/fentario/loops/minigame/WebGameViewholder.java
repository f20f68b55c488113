/*
 * Hosts the game page in a PKWebview and serves as its JS bridge. init rebuilds the view tree
 * inside the given ViewGroup, loadGame stores init data on the web view and opens the start page,
 * and emitEventToGame and invokeCallbackToGame push data into the page. callNative maps each
 * function name sent by the page onto one IGameViewHandler method. setGameViewHandler must be
 * called before the page calls callNative, which uses the handler without a null check, and
 * destroy detaches and releases the web view and clears the handler.
 */
package fentario.loops.minigame;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fentario.loops.minigame.interfaces.IExtraHandler;
import fentario.loops.minigame.interfaces.IGameView;
import fentario.loops.minigame.interfaces.JSBridge;

import org.json.JSONObject;

public class WebGameViewholder implements IGameView,
        JSBridge {
    private IGameViewHandler mGameViewHandler = null;
    private PKWebview mWebView = null;
    private TextView mTxtUrl = null;

    IExtraHandler iExtraHandler;

    /**
     * Overridable factory; the default passes this holder to the new web view.
     */
    public PKWebview createWebView(LayoutInflater inflater,
                                   WebGameViewholder webGameViewholder) {
        return new PKWebview(this, inflater.getContext());
    }

    @Override
    public void setGameViewHandler(IGameViewHandler pGameViewHandler) {
        mGameViewHandler = pGameViewHandler;
    }

    @Override
    public void init(LayoutInflater inflater, ViewGroup viewGroup,
                     String url, IExtraHandler iExtraHandler) {
        // A previous web view is released first, so calling init again replaces it.
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
        this.iExtraHandler = iExtraHandler;
        // Everything already in viewGroup is removed, leaving the inflated layout as its only
        // child.
        viewGroup.removeAllViews();
        FrameLayout gameView = (FrameLayout) inflater.inflate(R.layout.webgame_view, viewGroup, false);
        mTxtUrl = (TextView) gameView.findViewById(R.id.minigamesdk_txt_url);
        // If any step throws, the exception is dropped and mWebView may be null or unattached;
        // loadGame, emitEventToGame and invokeCallbackToGame check for null before using it.
        try {
            mWebView = createWebView(inflater, this);
            mWebView.init(url);
            if (iExtraHandler != null)
                mWebView.setExtraHandler(iExtraHandler);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 places the web view beneath the layout's other children, such as the url
            // text.
            gameView.addView(mWebView, 0, layoutParams);
            viewGroup.addView(gameView);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadGame(JSONObject gameInitData, String startPageOrUrl, boolean isDirectUrl) {
        if (mWebView != null) {
            // The init data is attached to the web view before the page starts loading.
            mWebView.gameInitData = gameInitData;
            mWebView.loadUrl(startPageOrUrl);
        }
    }

    public PKWebview getWebView() {
        return mWebView;
    }

    @Override
    public void destroy() {
        // The web view is removed from its parent before release; a failure to remove is printed
        // and release still runs.
        View view = mWebView;
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                try {
                    viewGroup.removeView(mWebView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mWebView.release();
        }
        mTxtUrl = null;
        mGameViewHandler = null;
    }

    @Override
    public void emitEventToGame(String eventId, JSONObject data) {

        if (mWebView != null) {
            mWebView.emitEventOnJS(eventId, data);
        }
    }

    @Override
    public void invokeCallbackToGame(String callbackId, JSONObject callbackData) {
        if (mWebView != null) {
            mWebView.onHandleMsgResultCallback(callbackId, callbackData);
        }
    }

    /**
     * Dispatches one call from the page by name, and unknown names are ignored. Each case that
     * reads data needs it to be non-null, and missing keys fall back to the opt defaults: a
     * missing game_id becomes -1 and a missing track_id becomes 0.
     */
    @Override
    public void callNative(String function, JSONObject data, final String callbackId) {
        Log.d("WebGameViewholder", "callNative:"+data + "，function:"+ function);
        switch (function) {
            case "notifyGameLoaded":
                mGameViewHandler.onRoomLoadGameFinished(callbackId);
                break;
            case "notifyGameInitData":
                mGameViewHandler
                        .OnRoomGameInitData(callbackId, data);
                break;
            case "notifyGameOver":
                mGameViewHandler.OnRoomGameGameOver(callbackId);
                break;
            case "notifyWebsocketData":
                mGameViewHandler
                        .OnRoomGameWebsocketData(callbackId, data);
                break;
            case "callPlatformApi":
                // cmd defaults to 0 and the nested data to null when they are absent.
                mGameViewHandler
                        .onGameCallPlatformApi(data.optInt("cmd"), data.optJSONObject("data"),
                                callbackId);
                break;
            case "getUsers":
                // A missing user_ids array is passed on as null.
                mGameViewHandler.getUsers(data.optJSONArray("user_ids"), callbackId);
                break;
            case "logToStatistics":
                mGameViewHandler.onGameLogToStatistics(data);
                break;
            case "callHostApp":
                mGameViewHandler.onGameCallHostApp(data, callbackId);
                break;
            case "submitRoundResult":
                mGameViewHandler.onGameSubmitResult(data, callbackId);
                break;
            case "reportGameStart":
                mGameViewHandler.onGameReportGameStart();
                break;
            case "reportGameReady":
                Log.d("WebGameViewholder", "REPORT_GAME_READY");
                mGameViewHandler.onGameReportReady(data.optInt("game_id", -1));
                break;
            case "requestStartARound":
                mGameViewHandler.onGameRequestStartARound(data, callbackId);
                break;
            case "requestNewRound":
                mGameViewHandler.onGameRequestNewRound(data, callbackId);
                break;
            // 请求加入游戏
            case "requestJoinARound":
                mGameViewHandler.onGameRequestJoinARound(data, callbackId);
                break;
            case "fetchGameScreenStatus":
                mGameViewHandler.onFetchGameScreenStatus(callbackId);
                break;
            case "closeWithMsg":
                mGameViewHandler.onGameCloseWithMsg(data.optString("text"));
                break;
            case "reportInsufficientDeposit":
                mGameViewHandler.onGameReportInsufficientDeposit(data);
                break;
            case "reportState":
                // state 0 carries no state data
                byte state_id = (byte) data.optInt("state_id", 0);
                JSONObject state_data = state_id == 0 ? null
                        : data.optJSONObject("state_data");
                // A missing state_ttl is passed as 0.
                int ttl = data.optInt("state_ttl", 0);
                mGameViewHandler.onGameReportNewState(state_id, state_data, ttl);
                break;
            case "broadcastToVideoChannel":
                int seq = data.optInt("seq");
                int command = data.optInt("ttl");
                mGameViewHandler.onGameBroadcastToVideoChannel(seq, command);
                break;
            // 拿余额
            case "getOwnerBalance":
                mGameViewHandler.onGameGetOwnerBalance(callbackId);
                break;
            case "gameTopUpDialog":
                // currentBet stays -1 when the key is missing or not an int, because getInt throws
                // and the exception is only printed.
                int currentBet = -1;
                try {
                    currentBet = data.getInt("currentBet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mGameViewHandler.onShowTopUpDialog(currentBet);
                break;
            // 关闭视频
            case "closeVideo":
                mGameViewHandler.onGameCloseVideo();
                break;
            case "requestExtend":
                mGameViewHandler.onGameRequestExtend(data, callbackId);
                break;
            case "playSound":
                // A missing sound_repeat is passed as 0 repeats.
                mGameViewHandler.onGamePlaySound(
                        data.optString("sound_path"),
                        data.optInt("sound_repeat", 0),
                        callbackId);
                break;
            case "stopPlaying":
                mGameViewHandler.onGameStopPlaying(data.optInt("track_id"));
                break;
            case "requestSendInGameData":
                mGameViewHandler.onGameRequestSendInGameData(data, callbackId);
                break;
            case "reportGameEnd":
                mGameViewHandler.onGameReportGameEnd();
                break;
            case "gameRoomTopUpDirect":
                mGameViewHandler.topupDirectLy();
                break;
            case "log":
                mGameViewHandler.onGameLog(data);
                // The message is logged here as well as being passed to the handler.
                Log.w("WebGameViewholder", "===== Log From JS =====" + data.optString("msg"));
                break;
            case "toast":
                mGameViewHandler.onGameShowToast(data);
                break;
            default:
                break;
        }
    }
}
