/*
 * Drives the social overlay and the energy-gated room flow for the swipe game screen. Loading a
 * game posts a sequence to the root view that leaves any current room, rebuilds a full-screen
 * ComposeView floating button and fires a debounced request for recommended feeds and players.
 * energyCheck creates a room ID and asks the server whether play is allowed. It then either enters
 * the room at once or shows the out-of-energy overlay, whose callbacks enter or exit later.
 * currentRoomId is shared by all these paths, and each entry path schedules one delayed play
 * report on a main-thread Handler that leaveRoom, closeTime or a new schedule cancels.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import jp.wasabeef.blurry.Blurry
import fentario.mchatcore.AdjustManager
import fentario.mchatcore.CoreApp
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse
import fentario.mchatcore.net.retrofit.entities.room.SocialParam
import fentario.mchatcore.ui.activity.lobah.RewardedAdManager
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager
import fentario.mchatcore.ui.activity.lobah.dialog.OutOfEnergyOverlayView
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.MainFloatingButton
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.util.SnackbarUtil
import fentario.rings.R

class SwipeSocialPresenter(val fragment: SwipeGameFragment) : ISwipeFragment.ISwipePresenter {
    /**
     * Time in ms of the last accepted energyCheck; calls within 500 ms of it are dropped without
     * updating it.
     */
    private var lastEnergyCheckTs = 0L
    /**
     * Set in onViewCreated; showBlur and hideBlur use it, so they must not run before that.
     */
    private lateinit var blurOverlay: ImageView
    /**
     * The floating social box attached to the root view, or null when none is attached. Each
     * rebuild path removes the old one first, so at most one is attached.
     */
    private var composeView: ComposeView? = null
    /**
     * Game last passed to onStartLoadGame or onPlayClick; it feeds the room calls, play reports
     * and social requests.
     */
    private var gameInfo: GameInfosBean? = null
    /**
     * 保存当前房间ID
     */
    internal var currentRoomId: String? = null

    /**
     * 标记是否从弹窗离开游戏
     */
    internal var exitGameByDialog = false

    /**
     * reportPlay 定时任务 Handler
     */
    private val reportPlayHandler = Handler(Looper.getMainLooper())

    /**
     * RxJava 相关
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Each onNext is one request for social data; setupRecommendRoomFeedsLogic debounces these
     * requests.
     */
    private val socialDataSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The debounce subscription must exist before the first requestRecommendSwipeEffectData,
     * because a PublishSubject drops items emitted while it has no subscriber.
     */
    init {
        setupRecommendRoomFeedsLogic()
    }

    /**
     * Must run before showBlur or hideBlur, which read blurOverlay.
     */
    override fun onViewCreated(view: View) {
        blurOverlay = view.findViewById(R.id.blur_overlay)
    }

    override fun onEnterGame() {
        // nothing to do
    }

    override fun onStartLoadGame(
        gameInfo: GameInfosBean,
        position: Int
    ) {
        // Stored before startSocial because the posted block builds the new social box from this
        // gameInfo.
        this.gameInfo = gameInfo
        startSocial()
    }

    override fun onExitGame() {
        hideBlur()
        fragment.setGamePlayStatus(false)
    }

    override fun onPlayClick(gameInfo: GameInfosBean, position: Int) {
        // Records the tapped game so that later energyCheck, enterRoom and scheduleReportPlay
        // calls use it.
        this.gameInfo = gameInfo
        fragment.setGamePlayStatus(true)
    }

    override fun onBackPressed() {
        // nothing to do
    }

    /**
     * Builds the social box: a full-screen ComposeView whose callbacks show the blur, hide it, or
     * request a rebuild through rejoinRoom.
     */
    private fun createAndAddComposeView() {
        // An empty new-guide preference means no social box is built and no social data is
        // requested.
        if (SharedPreferencesFactory.getShowNewGuide(CoreApp.getInst()).isEmpty()) return

        // A detached fragment has no context, so nothing is built.
        val context = fragment.context ?: return
        composeView = ComposeView(context).apply {
            setContent {
                // SocialParam takes fixed values plus the current gameInfo, which may be null.
                MainFloatingButton(
                    SocialParam(
                        1003656,
                        "668359",
                        "1003656114792585977529305",
                        gameInfo,
                    ),
                    {
                        showBlur()
                    },
                    {
                        hideBlur()
                    },
                    {
                        // rejoinRoom removes this ComposeView, so it is deferred to a later
                        // main-looper message instead of running inside the view's own callback.
                        Handler(Looper.getMainLooper()).post {
                            rejoinRoom()
                        }
                    },
                )
            }
        }
        (fragment.rootView as ViewGroup).addView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Only this first build requests social data; rebuilds through rejoinRoom do not.
        requestRecommendSwipeEffectData()
    }

    /**
     * Replaces the social box with a fresh one built the same way for the current gameInfo. It
     * uses requireContext and sends no new social data request.
     */
    private fun rejoinRoom() {
        if (SharedPreferencesFactory.getShowNewGuide(CoreApp.getInst()).isEmpty()) return

        if (composeView != null) {
            (fragment.rootView as? ViewGroup)?.removeView(composeView)
            composeView = null
            // The old box can no longer call its hide callback, so any blur it showed is cleared
            // here.
            hideBlur()
        }
        composeView = ComposeView(fragment.requireContext()).apply {
            setContent {
                MainFloatingButton(
                    SocialParam(
                        1003656,
                        "668359",
                        "1003656114792585977529305",
                        gameInfo,
                    ),
                    {
                        showBlur()
                    },
                    {
                        hideBlur()
                    },
                    {
                        Handler(Looper.getMainLooper()).post {
                            rejoinRoom()
                        }
                    },
                )
            }
        }
        (fragment.rootView as ViewGroup).addView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Detaches the social box and clears any blur; does nothing when no box is attached.
     */
    private fun removeSocialBox() {
        if (composeView != null) {
            (fragment.rootView as? ViewGroup)?.removeView(composeView)
            composeView = null
            hideBlur()
        }
    }

    /**
     * 社交组件相关
     * 触发数据请求，经 500ms 防抖后才真正执行
     */
    private fun requestRecommendSwipeEffectData() {
        // Emits one tick; only the last tick of a burst within 500 ms triggers
        // getRecommendSwipeEffectData.
        socialDataSubject.onNext(Unit)
    }

    /**
     * 社交组件相关
     * 即时活动
     */
    private fun getRecommendRoomFeeds(sessionId: String) {
        // The result is not returned; RecommendRoomFeedsObserver broadcasts it as an EventBus
        // event.
        LobahApiManager.getInstance()
            .getRecommendRoomFeeds(sessionId)
            .subscribe(RecommendRoomFeedsObserver())
    }

    /**
     * 社交组件相关
     * 在榜用户
     */
    private fun getRecommendPlayers(gameInfo: GameInfosBean) {
        // Sends the host, room and session IDs of the game's publicGameRoom.
        LobahApiManager.getInstance()
            .getRecommendPlayers(
                gameInfo.publicGameRoom.hostId,
                gameInfo.publicGameRoom.roomId,
                gameInfo.publicGameRoom.sessionId
            )
            .subscribe(RecommendPlayersObserver())
    }

    /**
     * 社交组件相关
     * 设置防抖
     */
    private fun setupRecommendRoomFeedsLogic() {
        // 500ms debounce 确保只保留最后一次并滑动结束后生效
        val disposable = socialDataSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 真正发请求和更新UI
                getRecommendSwipeEffectData()
            }
        // Kept in compositeDisposable so onDestroy can stop it. For example, ticks at 0, 200 and
        // 400 ms yield one fetch near 900 ms, run on the main thread.
        compositeDisposable.add(disposable)
    }

    /**
     * 实际执行
     */
    private fun getRecommendSwipeEffectData() {
        // A missing game or public room gives an empty session ID for the feeds request.
        val sessionId = gameInfo?.publicGameRoom?.sessionId ?: ""
        getRecommendRoomFeeds(sessionId)
        // Requires gameInfo to be set. Ticks come only from createAndAddComposeView, which is
        // reached after onStartLoadGame stores it.
        getRecommendPlayers(gameInfo!!)
    }

    /**
     * 启动社交盒子
     */
    private fun startSocial() {
        // Posting defers the steps to the root view's main-thread queue. The order matters: the
        // old room is left and the old box removed before the new box is added.
        fragment.rootView.post {
            leaveRoom()
            removeSocialBox()
            createAndAddComposeView()
        }
    }

    /**
     * 社交组件相关
     * 显示模糊
     */
    private fun showBlur() {
        // On API 26 and above the content area is captured with PixelCopy and blurred into
        // blurOverlay; older versions get only the dim layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurOverlay.visibility = View.VISIBLE

            // The capture rect is the content view's window position and size; for example, a view
            // at (0, 80) sized 1080x2200 gives Rect(0, 80, 1080, 2280).
            val winContentView = fragment.requireActivity().findViewById<View>(android.R.id.content)
            val location = IntArray(2)
            winContentView.getLocationInWindow(location)
            val rect = Rect(
                location[0],
                location[1],
                location[0] + winContentView.width,
                location[1] + winContentView.height
            )

            // The bitmap is sized to the content view so it matches the rect pixel for pixel.
            val bitmap = Bitmap.createBitmap(winContentView.width, winContentView.height, Bitmap.Config.ARGB_8888)
            val headlessWindow = fragment.requireActivity().window
            // PixelCopy reports on the main-thread Handler; if the copy fails, the overlay stays
            // visible with no new image.
            PixelCopy.request(
                headlessWindow,
                rect,
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        // Blurs with radius 25 off the main thread and sets the result into
                        // blurOverlay when it is ready.
                        val config = Blurry.with(fragment.context)
                            .radius(25)
                            .async()
                            .from(bitmap)
                        config.into(blurOverlay)
                    }
                }, Handler(Looper.getMainLooper())
            )
        }
        // The dim layer is shown on every API level.
        fragment.ivBgDim.visibility = View.VISIBLE
    }

    /**
     * 社交组件相关
     * 隐藏模糊
     */
    fun hideBlur() {
        // Removing the drawable drops the blurred bitmap, so the next showBlur starts from an
        // empty overlay.
        blurOverlay.visibility = View.GONE
        blurOverlay.setImageDrawable(null)

        fragment.ivBgDim.visibility = View.GONE
    }

    override fun onSwipeChanged(recyclerView: RecyclerView, newState: Int, videoTime: Long) {
        // nothing to do
    }

    override fun playTapPlayAmin(position: Int) {
        // nothing to do
    }

    override fun hideTapPlayAmin() {
        // nothing to do
    }

    /**
     * Gate before joining a room. It returns when a room ID is already set or when called within
     * 500 ms of the last accepted call. Otherwise it creates a room ID, preloads a rewarded ad,
     * records the ID with RoomInfoManager and asks the server whether play is allowed.
     */
    fun energyCheck(
        energyListener: OutOfEnergyOverlayView? = null
    ) {
        // An empty string counts as not in a room; ExitCallback sets the ID to empty.
        if (currentRoomId != null && currentRoomId != "") {
            Log.d("SwipeSocialPresenter", "加入房间 已经在游戏里面 不重复加入, roomId: $currentRoomId")
            return
        }
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - lastEnergyCheckTs
        // For example, with the last accepted call at 10000 ms, a call at 10300 ms is dropped, and
        // one at 10600 ms proceeds and becomes the new mark.
        if (diff < 500) {
            return
        } else {
            lastEnergyCheckTs = currentTime
        }
        // 生成当前房间ID
        currentRoomId = generateRoomId()
        // Starts an ad load only when none is in progress, so repeated checks do not stack loads.
        if (!RewardedAdManager.getInstance().isLoading()) {
            RewardedAdManager.getInstance().loadRewardedAd(fragment.requireActivity())
        }
        // The ID is published before the server answers; a failed enterRoom or leaveRoom clears it
        // again.
        RoomInfoManager.setRankRoomId(currentRoomId)
        // Both subscribeOn and observeOn use io, so the callbacks and handleGameCanPlayResponse
        // run off the main thread, and UI work later goes through runOnUiThread.
        LobahApiManager.getInstance().energyCheck().subscribeOn(
            Schedulers.io()
        ).observeOn(
            Schedulers.io()
        ).subscribe(
            object : BaseHttpObserver<GameCanPlayResponse>() {
                override fun onNext(gameCanPlayResponse: GameCanPlayResponse) {
                    super.onNext(gameCanPlayResponse)
                    // Saved first so EnergyDialogManager holds the latest response; onFailure
                    // saves null instead.
                    EnergyDialogManager.saveGameCanPlayResponse(gameCanPlayResponse)
                    handleGameCanPlayResponse(
                        gameCanPlayResponse,
                        energyListener
                    )
                }

                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                    // 失败时清除存储的响应
                    EnergyDialogManager.saveGameCanPlayResponse(null)
                }
            }
        )
    }

    /**
     * 处理 gameCanPlay 接口返回内容，
     * @param energyListener 能量超出监听器
     */
    private fun handleGameCanPlayResponse(
        response: GameCanPlayResponse,
        energyListener: OutOfEnergyOverlayView?
    ) {
        // The game ID goes to EnergyDialogManager before any early return, so it is set even for
        // ignored games.
        val currentGameId = gameInfo?.gameId
        EnergyDialogManager.setCurrentGameId(currentGameId)

        // Check if current gameId is in ignoredGameList
        val ignoredGameList = response.content.ignoredGameList
        val currentGameIdStr = gameInfo?.gameId?.toString()
        
        // A game the server lists as ignored gets no overlay, no room entry and no report. The
        // currentRoomId set by energyCheck is kept.
        if (!ignoredGameList.isNullOrEmpty() && !currentGameIdStr.isNullOrEmpty() && ignoredGameList.contains(currentGameIdStr)) {
            Log.d("SwipeSocialPresenter", "当前 gameId: $currentGameIdStr 在 ignoredGameList 中，跳过弹窗和上报")
            return
        }

        // Delay in seconds before reportPlay; for example, 30 schedules it 30000 ms later.
        val delaySeconds = response.content.enterRoomDelaySecondToReportPlay

        // 检查 firstPopupTitle 是否为空
        val title = response.content.firstPopupTitle
        // No title means no overlay: the room is entered and the report scheduled at once, still
        // on the io thread.
        if (title.isNullOrEmpty()) {
            // 没有弹窗，直接进入房间并立即倒计时上报
            enterRoom()
            scheduleReportPlay(delaySeconds)
            return
        }

        // 有弹窗时，使用当前保存的 currentRoomId
        val roomId = currentRoomId ?: "0"

        // The overlay needs an attached fragment and a live activity; otherwise the response ends
        // here with no room entry and no report.
        if (!fragment.isAdded) return
        val activity = fragment.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // The overlay must be shown on the UI thread, and its dismiss and exit callbacks carry the
        // room flow on from there.
        activity.runOnUiThread {
            val dismissListener = DismissCallback(this, delaySeconds)
            val exitListener = ExitCallback(this)

            fragment.showEnergyOverlay(response, roomId, dismissListener, exitListener)
        }
    }

    /**
     * 生成房间ID
     */
    private fun generateRoomId(): String {
        // Millisecond timestamp followed by four random digits; for example, time 123456 and 4821
        // give "1234564821".
        return "${System.currentTimeMillis()}${(1000..9999).random()}"
    }

    /**
     * 加入游戏房间
     */
    @SuppressLint("CheckResult")
    fun enterRoom() {
        // The analytics event is tracked on every call, even when no game or room ID is set.
        AdjustManager.getInstance().trackAdjustEvent("xf9s4t")
        gameInfo?.let {
            val gameId = it.gameId
            val sessionId = it.publicGameRoom?.sessionId ?: ""
            Log.d("SwipeSocialPresenter", "加入房间 - gameId: $gameId, sessionId: $sessionId, roomId: $currentRoomId")
            // Nothing is sent without a room ID. On success GameReadyConsumer may follow up with
            // game-ready. On failure the ID is cleared locally and in RoomInfoManager, so
            // energyCheck can run again.
            currentRoomId?.let { roomId ->
                LobahApiManager.getInstance().gameEnterRoom(gameId, sessionId, roomId, "swipe")
                    .subscribe(
                        GameReadyConsumer(gameId),
                        Consumer { throwable ->
                            // 加入失败时清空房间ID
                            Log.e("SwipeSocialPresenter", "加入房间失败", throwable)
                            currentRoomId = null
                            RoomInfoManager.clearRankRoomId()
                        }
                    )
                Log.d("SwipeSocialPresenter", "RoomInfoManager.getRankRoomId() ${RoomInfoManager.getRankRoomId()}")
            }
        }
    }

    /**
     * 离开游戏房间
     */
    @SuppressLint("CheckResult")
    fun leaveRoom() {
        // Does nothing unless a room ID is set. Then the ID is always cleared locally and in
        // RoomInfoManager, while cancelling the report timer and calling the server need gameInfo.
        currentRoomId?.let { roomId ->
            gameInfo?.let {
                val gameId = it.gameId
                val sessionId = it.publicGameRoom?.sessionId ?: ""
                
                // 取消 reportPlay 定时任务
                reportPlayHandler.removeCallbacksAndMessages(null)
                
                Log.d("SwipeSocialPresenter", "退出房间 - gameId: $gameId, sessionId: $sessionId, roomId: $roomId")
                LobahApiManager.getInstance().gameLeaveRoom(gameId, sessionId, roomId)
                    .subscribe(
                        Consumer { response ->
                            Log.d("SwipeSocialPresenter", "退出房间成功: $response")
                        },
                        Consumer { throwable ->
                            Log.e("SwipeSocialPresenter", "退出房间失败", throwable)
                        }
                    )
            }
            currentRoomId = null
            RoomInfoManager.clearRankRoomId()
        }
    }

    /**
     * 调度 reportPlay 定时任务
     * @param delaySeconds 延迟秒数
     */
    @SuppressLint("CheckResult")
    internal fun scheduleReportPlay(delaySeconds: Int) {
        // A missing game or room ID means no report is scheduled.
        val gameId = gameInfo?.gameId?.toString() ?: return
        val roomId = currentRoomId ?: return

        // 取消之前的定时任务（如果存在）
        reportPlayHandler.removeCallbacksAndMessages(null)

        // 调度新的定时任务
        reportPlayHandler.postDelayed({
            // The failed list is read when the timer fires, not when it is scheduled, so failures
            // recorded in between are included.
            val failedRoomIds = EnergyDialogManager.getFailedRoomIdList()
            // The current room comes first, then the earlier failed rooms; for example, room "A"
            // with failures ["B","C"] sends ["A","B","C"].
            val allRoomIds = mutableListOf<String>().apply {
                add(roomId)
                addAll(failedRoomIds)
            }
            Log.d("SwipeSocialPresenter", "调用 reportPlay - gameId: $gameId, roomId: $roomId, failedRoomIds: $failedRoomIds, delaySeconds: $delaySeconds")
            // On success the failed list is cleared; on error this room ID is added to it for the
            // next report.
            LobahApiManager.getInstance().reportPlay(allRoomIds, gameId.toString())
                .subscribe(
                    ReportPlaySuccessConsumer(this),
                    ReportPlayErrorConsumer(roomId)
                )
        }, delaySeconds * 1000L)
    }

    /**
     * 显示能量提示 Snackbar
     */
    internal fun showEnergySnackbar(text: String) {
        // Skips silently when the fragment is detached or the activity is finishing or destroyed.
        if (!fragment.isAdded) return
        val activity = fragment.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // The caller's thread is not fixed, so inflating and showing the view is forced onto the
        // UI thread.
        activity.runOnUiThread {
            val snackView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_energy_snackbar, null)
            val tvText = snackView.findViewById<TextView>(R.id.tv_energy_message)
            tvText?.text = text
            
            // Shown for 5000 ms at the top centre; the remaining arguments go to SnackbarUtil as
            // they stand.
            SnackbarUtil.showCustomView(
                activity,
                snackView,
                5000L,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                16,
                16,
                2,
                false
            )
        }
    }

    /**
     * Presenter 销毁时调用
     */
    override fun onDestroy() {
        // Leaving first cancels the report timer and notifies the server. clear then disposes the
        // debounce subscription and leaves compositeDisposable able to take new ones.
        leaveRoom()
        compositeDisposable.clear()
    }

    /**
     * Cancels any pending play report but, unlike leaveRoom, keeps the room ID and sends nothing
     * to the server.
     */
    fun closeTime() {
        // 取消 reportPlay 定时任务
        reportPlayHandler.removeCallbacksAndMessages(null)
    }
}
