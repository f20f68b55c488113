/*
 * Presenter for a live game room screen that ties the room view to server calls, the room game
 * loader, the RTC publishing engine and EventBus events. init registers it on EventBus and
 * onActivityDestroy unregisters it and releases resources, so those two calls bracket the screen's
 * life. gameInfosBean is the shared state: requestGameData and loadGame set it, non-host game
 * events clear it, and the gift, download-progress, leave and mic handlers read it. Leaving goes
 * through leaveRoomClick (server leave call, then finish) or leaveRoomAuto (finish at once), and
 * both run the spin-task check first.
 */
package fentario.mchatcore.model.room;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obreren.rtc.core.RTCManager;
import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imlib.model.Message;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import fentario.loops.minigame.GameLoadingEvent;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBGame;
import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.lobah.EBRoom;
import fentario.mchatcore.game2.RoomGameController;
import fentario.mchatcore.game2.model.GameModel;
import fentario.mchatcore.model.room.helper.RoomDataSource;
import fentario.mchatcore.model.room.view.RoomZegoPresenter;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp;
import fentario.mchatcore.net.retrofit.entities.lobah.JsGameInitDataBean;
import fentario.mchatcore.net.retrofit.entities.lobah.JsRoomWsBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicStatus;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomUserInfo;
import fentario.mchatcore.net.websocket.WebSocketManager;
import fentario.mchatcore.net.websocket.chat.CloseGuestMsg;
import fentario.mchatcore.net.websocket.data.RoomMsgSource;
import fentario.mchatcore.net.websocket.event.CheckSpinTaskEvent;
import fentario.mchatcore.net.websocket.event.ReceiveCloseGuestMsg;
import fentario.mchatcore.net.websocket.event.ReceiveGiftMsg;
import fentario.mchatcore.net.websocket.event.ReceiveSessionOfflineMsg;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomPresenter extends RoomZegoPresenter implements RoomContract.Presenter {
    private static final String TAG = "RoomPresenter";
    /**
     * Screen that the leave paths finish; onReceivedGiftUpdate checks whether it is already
     * finishing.
     */
    private Activity activity;
    private RoomContract.View mView;
    /**
     * Activity event stream; RxLifecycle.bindUntilEvent on it with DESTROY ends the bound
     * subscriptions when the screen is destroyed.
     */
    private Observable<ActivityEvent> lifecycle;
    //心跳
    private Disposable lastHeartbeatTask, lastHeartbeatTask2;// 心跳任务
    private boolean isHeartbeatStarted = false;
    /**
     * Mic heartbeat disposables; stopMicHeartbeat disposes them, and it runs whenever publishing
     * stops.
     */
    private Disposable lastMicHeartbeatTask, lastMicHeartbeatTask2;// 上麦心跳任务
    private boolean isMicHeartbeatStarted = false;
    private int mReportType;
    private volatile int retryCount;
    private volatile int micRetryCount;
    /**
     * Session id for the leave request, set by setSessionId; leaveRoom replaces it with the public
     * game room's session id when one exists.
     */
    private String mSeessionId;

    /**
     * Mode taken from the game's init data: 1 stores a timed duration, 2 cancels the countdown.
     */
    private int currentGameMode;
    /**
     * Countdown length counted in one-second ticks, because startGameCountDown ticks every 1000
     * ms.
     */
    private int gameDuration;
    private Disposable gameStartDispose;//游戏开始后，游戏doing的倒计时
    private Disposable gameRankingTask, gameRankingTask2;

    private boolean readyForActions = false;
    /**
     * Game currently shown in the room, or null when none; non-host viewers reset it when the host
     * closes or starts creating a game.
     */
    private GameInfosBean gameInfosBean;

    /**
     * Cleared in releaseRes when the room ends or the screen is destroyed.
     */
    private RoomMsgSource roomMsgSource = new RoomMsgSource();
    /**
     * Holds the mic seat list that updateRoomMickSeat builds and findMicPosition searches.
     */
    private RoomDataSource roomDataSource = new RoomDataSource();
    private BroadcastDataSource broadcastSource = new BroadcastDataSource();

    public RoomPresenter(Activity activity, RoomContract.View view, Observable<ActivityEvent> lifecycle, LobahLiveBean liveBean, int reportType) {
        super(activity, lifecycle, liveBean, false);
        this.activity = activity;
        this.mView = view;
        this.lifecycle = lifecycle;
        this.mReportType = reportType;
    }

    @Override
    public void init(boolean isAnchor) {
        // EventBus rejects a second registration of the same subscriber, so init must run once,
        // paired with the unregister in onActivityDestroy.
        EventBus.getDefault().register(this);
        // Prefetching happens only if a game is already known when init runs, for example after
        // loadGame; otherwise the loading image is fetched later on demand.
        if (gameInfosBean != null && !TextUtils.isEmpty(gameInfosBean.getLoadingImg())) {
            //图片预加载
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(gameInfosBean.getLoadingImg());
            imagePipeline.prefetchToDiskCache(imageRequest, this);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        mSeessionId = sessionId;
    }


    @Override
    public void requestGameData(int realGameId) {
        // The response is not bound to the activity lifecycle; failures get only the base
        // observer's handling and leave gameInfosBean as it was.
        LobahApiManager.getInstance().getGameDetail(realGameId).subscribe(new BaseHttpObserver<GameDetailResp>() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
            }

            @Override
            public void onNext(@NonNull GameDetailResp gameDetailResp) {
                super.onNext(gameDetailResp);
                // A response without a detail bean changes neither the stored game nor the view.
                if (gameDetailResp.getGameDetailBean() != null) {
                    gameInfosBean = gameDetailResp.getGameDetailBean().getGameInfosBean();
                    mView.updateGameInfo(gameDetailResp.getGameDetailBean().getGameInfosBean());
                }
            }
        });
    }

    @Override
    public LobahLiveBean getLiveBean() {
        // The live bean passed to the constructor; null when the room was entered from a game bean.
        return liveBean;
    }

    @Override
    public void loadGame(GameInfosBean gameInfo) {
        // Without game info there is nothing to load, so the stored game and the controller stay
        // as they were.
        if (gameInfo == null) {
            MoLog.e("GameLoad", "gameInfo is null, cannot load game");
            return;
        }
        gameInfosBean = gameInfo;
        MoLog.d("GameLoad", "loadLiveGame");
        // Entering-the-game event goes out before the controller starts loading.
        EventBus.getDefault().post(new EBUser.EnterRoomGame());

        // The controller's session id is only updated when the game has a public room.
        if (gameInfo.getPublicGameRoom() != null) {
            RoomGameController.INSTANCE.setSessionId(gameInfo.getPublicGameRoom().getSessionId());
        }
        // Builds the load request from the game now stored in gameInfosBean, in the constructor's
        // field order.
        RoomGameController.INSTANCE.loadGame(new GameModel(gameInfosBean.getRealGameId(),
                gameInfosBean.getName(),
                gameInfosBean.getIcon(),
                gameInfosBean.getUrl(),
                gameInfosBean.getCoverImage(),
                gameInfosBean.getVersion(),
                gameInfosBean.getCompanyName(),
                gameInfosBean.getLoadingTime()));
    }

    /**
     * Runs on both leave paths before finish so the spin task is checked each time the user leaves
     * the room.
     */
    private void executeCheckSpinTask() {
        EventBus.getDefault().post(new CheckSpinTaskEvent());
        SpinManager.INSTANCE.startCountdownSpinTask();
    }

    private void leaveRoom() {
        // A public game room's session id takes precedence over the one passed to setSessionId.
        if (gameInfosBean != null && gameInfosBean.getPublicGameRoom() != null && gameInfosBean.getPublicGameRoom().getSessionId() != null) {
            mSeessionId = gameInfosBean.getPublicGameRoom().getSessionId();
        }
        // The screen closes only after the server confirms the leave; on failure the user stays in
        // the room.
        LobahApiManager.getInstance().watcherLeaveRoom(mSeessionId).subscribe(new BaseHttpObserver<ResponseBody>() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                executeCheckSpinTask();
                activity.finish();
            }
        });
    }

    @Override
    public void roomMicConnect(boolean isPending, int type) {

    }

    /**
     * Needs gameInfosBean with a public room, since the room, host and session ids all come from
     * it; the call is disposed when the activity is destroyed.
     */
    private void roomMicDisconnect (int type) {
        LobahApiManager.getInstance().roomMicDisconnect(gameInfosBean.getPublicGameRoom().getRoomId(),
                    gameInfosBean.getPublicGameRoom().getHostId(),
                    gameInfosBean.getPublicGameRoom().getSessionId(),
                    type).compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        // Shows the server's message for a rejected disconnect before the base
                        // handling runs.
                        if (errorBean != null) {
                            CoreApp.showNote(errorBean.getMsg());
                        }
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // On success the mic heartbeat stops before RTC publishing stops, so no
                        // mic heartbeat is sent for a stream that has ended.
                        stopMicHeartbeat();
                        RTCManager.getInstance().getEngin().stopPublishingStream();
                    }
                });
    }

    @Override
    public void leaveRoomClick() {
        leaveRoom();
    }

    @Override
    public void leaveRoomAuto() {
        // Finishes without the server leave call that leaveRoomClick makes.
        executeCheckSpinTask();
        activity.finish();
    }

    @Override
    public void onActivityDestroy() {
        // Unregistering first stops event handlers from running against resources released in the
        // next steps.
        EventBus.getDefault().unregister(this);
        releaseRes();
        Util.disposable(gameStartDispose);
        WebSocketManager.getInst().stop();
        // Marks the user as out of a live room once the socket is stopped.
        LobahApiManager.getInstance().setUserInLiveRoom(false);
    }

    public void stopHeartbeat() {
        // Same lock as stopMicHeartbeat; the flag is cleared before the tasks are disposed.
        synchronized (this) {
            MoLog.d("UPLOAD_LOG_TAG", "stopHeartbeat");
            isHeartbeatStarted = false;
            if (lastHeartbeatTask != null && !lastHeartbeatTask.isDisposed()) {
                lastHeartbeatTask.dispose();
                // Nulling after dispose makes a repeated call skip this block.
                lastHeartbeatTask = null;
            }
            if (lastHeartbeatTask2 != null && !lastHeartbeatTask2.isDisposed()) {
                lastHeartbeatTask2.dispose();
                lastHeartbeatTask2 = null;
            }
        }
    }

    public void stopMicHeartbeat() {
        synchronized (this) {
            MoLog.d("UPLOAD_LOG_TAG", "stopMicHeartbeat");
            isMicHeartbeatStarted = false;
            if (lastMicHeartbeatTask != null && !lastMicHeartbeatTask.isDisposed()) {
                lastMicHeartbeatTask.dispose();
                lastMicHeartbeatTask = null;
            }
            if (lastMicHeartbeatTask2 != null && !lastMicHeartbeatTask2.isDisposed()) {
                lastMicHeartbeatTask2.dispose();
                lastMicHeartbeatTask2 = null;
            }
        }
    }

    private void releaseRes() {
        // Only the host's room heartbeat is stopped here, while the mic heartbeat and ranking
        // timer are stopped for every user.
        if (isHost) {
            stopHeartbeat();
        }
        stopLoopGameRanking();
        stopMicHeartbeat();
        // releaseRes can run twice (setToEnd, then onActivityDestroy); the stop methods check for
        // null or disposed tasks, so they do nothing on the second call.
        roomMsgSource.clear();

        releaseZego();
    }

    private void setToEnd() {
        // Called only for viewers, from onReceiveSessionOfflineMsg; the end page is shown before
        // the resources go.
        mView.showEndPage(isHost);
        releaseRes();//结束页面，关闭且释放资源
    }

    private void setToBlockPage(int type) {
        mView.showBlockPage(type);
        releaseRes();
    }

    private void startGameCountDown() {
        // Disposes any earlier countdown so that at most one timer runs.
        Util.disposable(gameStartDispose);
        // A zero or negative duration starts no timer.
        if (gameDuration <= 0) {
            return;
        }
        // First tick comes after 2000 ms with value 0 and then one per second; with gameDuration 3
        // the ticks 0..3 give timeLeft 3, 2, 1, 0, and the timer disposes itself at 5000 ms.
        gameStartDispose = Observable.interval(2000, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .subscribe(aLong -> {
                    int timeLeft = (int) (gameDuration - aLong);
                    if (timeLeft <= 0) {
                        Util.disposable(gameStartDispose);
                    }
                });
    }

    @Override
    protected void updateRoomMickSeat(Map<String, RTCStreamInfo> newValue) {
        // Rebuilds the seat list from the RTC stream map so findMicPosition searches the current
        // seats.
        roomDataSource.convertMicSeatList(newValue);
    }

    /**
     * 停止排行榜定时器
     */
    private void stopLoopGameRanking() {
        // Disposes and nulls gameRankingTask, so later calls skip it.
        if (gameRankingTask != null && !gameRankingTask.isDisposed()) {
            gameRankingTask.dispose();
            gameRankingTask = null;
        }
    }

    @Override
    public int findMicPosition(String streamId) {
        return roomDataSource.findStreamPosition(streamId);
    }

    @Override
    protected void addNewMessage(Message message) {

    }

    @Override
    protected boolean isSameConversationMessage(Message message) {
        return false;
    }

    @Override
    protected void onRoomPublishStateChange(boolean isPublished) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBHostGameSettingClickGame(EBRoom.EBHostGameSettingClickGame playEvent) {
        // Switches the game before applying that game's layout as the screen orientation.
        mView.switchGame(playEvent.lobahGameInfo);
        mView.changeOrientation(playEvent.lobahGameInfo.getLayout());
    }

    @Override
    protected void onOriginHostFirstPublishSuccess() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedHostCloseGame(EBGame.HostCloseGameEvent playEvent) {
        MoLog.pk("onReceiveHHostCloseGame");
        // The host keeps its game; viewers drop it, so gift and progress events for the old game
        // no longer match.
        if (isHost) {
            return;
        }
        gameInfosBean = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHostCreateGame(EBGame.HostCreateGameSuccessEvent playEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHostCreateGameStart(EBGame.HostCreateGameStartEvent playEvent) {
        if (isHost) {
            return;
        }
        // Viewers drop the old game and see a waiting note until the new one arrives.
        gameInfosBean = null;
        CoreApp.showNote(Util.getText(R.string.waiting_load_game));
    }

    //礼物全屏特效
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveGiftMsg receiveChannelGiftMsg) {
        // Plays the animation only when the gift's session matches the current public game room;
        // with no game or no public room nothing is shown.
        if (gameInfosBean != null && gameInfosBean.getPublicGameRoom() != null
                && Objects.equals(gameInfosBean.getPublicGameRoom().getSessionId(), receiveChannelGiftMsg.msg.getSessionId())) {
            if (mView != null) {
                mView.showGiftAnim(receiveChannelGiftMsg.msg);
            }
        }
    }

    /**
     * 接收到主播返回的指定上下麦 自己的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBRoomMicSeatChange(EBRoom.MicSeatChange event) {
        // Scans seats in order and acts on the first one assigned to the current user.
        int length = event.micSeatList.size();
        for (int i =0; i<length; i++) {
            LobahRoomMicStatus mic = event.micSeatList.get(i);
            LobahRoomUserInfo user = mic.user;
            // Seat user ids are strings, so the numeric own id is converted before comparing.
            if (user != null && Objects.equals(user.id, String.valueOf(Configs.GetUserId()))) {
                // Publishing to the seat's stream starts only if nothing is being published yet.
                if (!RTCManager.getInstance().getEngin().isPublishing()) {
                    RTCManager.getInstance().getEngin().startPublishingStream(mic.streamId);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomHalfDisconnectSelfSuccess(EBRoom.RoomHalfDisconnectSelfSuccess event) {
        // Stops publishing first, then the mic heartbeat that belonged to that stream.
        RTCManager.getInstance().getEngin().stopPublishingStream();
        stopMicHeartbeat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSessionOfflineMsg(ReceiveSessionOfflineMsg sessionOfflineMsg) {
        MoLog.d("UPLOAD_LOG_TAG", "onReceiveSessionOfflineMsg....");
        // The host's own session going offline does not switch it to the end page.
        if (isHost) return;
        setToEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBRoomHostChange(EBRoom.RoomHostChange event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBRoomOnlineCountChange(EBRoom.OnlineCountChange onlineCountChange) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent eventCoinsUpdate) {

    }


    /**
     * 接收到主播主动断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCloseGuestMsg(ReceiveCloseGuestMsg receiveCloseGuestMsg) {
        MoLog.d("UPLOAD_LOG_TAG", "[ZEGO] ReceiveCloseGuestMsg");
        CloseGuestMsg msg = receiveCloseGuestMsg.getCloseGuestMsg();
        if (msg != null) {
            // Acts only when the closed guest is the current user and a stream is being published.
            if (msg.getGuestId() == Configs.GetUserId()) {
                if (RTCManager.getInstance().getEngin().isPublishing()) {
                    RTCManager.getInstance().getEngin().stopPublishingStream();
                    stopMicHeartbeat();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGameLoadingEvent(GameLoadingEvent gameLoadingEvent) {
        // Only the exact value 100 hides the loading page, after a 500 ms delay on the main
        // thread.
        if (gameLoadingEvent.current == 100) {
            AndroidSchedulers.mainThread()
                    .scheduleDirect(() -> {
                        mView.hideGameLoadingPage();
                    }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 接收到房间id点server请求房间游戏排行的返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverJsGameRankingDataEvent(EBRoom.ReceiverJsGameRankingDataEvent jsRoomRankResp) {
        JsRoomWsBean jsRoomRankBean = jsRoomRankResp.jsRoomRankResp;
        if (jsRoomRankBean.getEvent().equals("startGame")) {
        } else if (jsRoomRankBean.getEvent().equals("updateRanking")) {
        } else if (jsRoomRankBean.getEvent().equals("stopGame")) {
        } else if (jsRoomRankBean.getEvent().equals("joinCountDown")) {
        }
    }

    /**点击游戏的返回*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverGameOverJsEvent(EBRoom.ReceiverJsGameInitDataEvent receiverJsGameInitDataEvent) {
        JsGameInitDataBean initDataBean = receiverJsGameInitDataEvent.initDataBean;
        currentGameMode = initDataBean.getGameMode();
        // Mode 1 only stores the duration and does not start a countdown; mode 2 cancels a running
        // one; other modes only update currentGameMode.
        if (currentGameMode == 1) {
            gameDuration = initDataBean.getGameDuration(); //游戏time模式改变
        } else if (currentGameMode == 2) { //倒计时不必启动
            Util.disposable(gameStartDispose);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverGameOverJsEvent(EBRoom.GameOverJsEvent playEvent) {
    }

    /**
     * 游戏下载进度改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBGameDownProgressChanges(EBRoom.EBGameDownProgressChange downloadGame) {
        // No current game means there is no loading page to update.
        if (gameInfosBean == null) {
            return;
        }
        // Ignores progress for a game other than the current one.
        if (gameInfosBean.getRealGameId() != downloadGame.gameId) {
            return;
        }

        if (mView != null) {
            mView.updateGameLoadingProgress(downloadGame.progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedGiftUpdate(EBGift.GiftUpdate giftUpdate) {
        if (activity == null || activity.isFinishing()) return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChooseGift(EBGift.GiftSelectedEvent selectedEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLeaveAssignSuccess(EBRoom.EBOnAssignSuccess event) {
        // Closes the screen without the server leave call or the spin-task check.
        activity.finish();
    }

}
