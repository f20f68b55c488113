/*
 * Runs one game session screen: it loads a game into the shared RoomGameController, shows a
 * loading view, and once the controller reports that game loaded it hides the loading view, adds a
 * Compose floating social button and runs an energy check against the server. The companion start
 * functions put the game or room data into intent extras, which initView reads before it creates
 * the presenter and enters the game view. The energy check either shows an out-of-energy overlay
 * first or joins a server-side room directly, and then schedules a delayed play report that also
 * retries room ids whose earlier reports failed. gameInfo, currentRoomId, playingGameId,
 * composeView and the two overlay flags are shared by these steps and by the leave paths. The
 * leave paths are onBackPressed, switchGame, the swipe exit event and onDestroy, and they leave
 * the server room and release the game.
 */
package fentario.mchatcore.model.room

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.obreren.rtc.core.RTCManager
import com.obreren.rtc.core.entity.RTCStreamInfo
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import fentario.mchatcore.AdjustManager
import fentario.mchatcore.Configs
import fentario.mchatcore.event.EBUser
import fentario.mchatcore.game2.RoomGameController
import fentario.mchatcore.game2.model.GameModel
import fentario.mchatcore.game2.view.GameLoadingView
import fentario.mchatcore.interfaces.IFeedConfig
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.room.view.widget.DragLayout
import fentario.mchatcore.model.room.view.widget.GiftAnimLayout
import fentario.mchatcore.model.room.view.widget.SnackbarView
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse
import fentario.mchatcore.net.retrofit.entities.lobah.GameDetailResp
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.retrofit.entities.room.SocialParam
import fentario.mchatcore.net.websocket.chat.GiftMsg
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import fentario.mchatcore.network.ws.bean.WsMsg
import fentario.mchatcore.ui.BaseActivity
import fentario.mchatcore.ui.activity.lobah.RewardedAdManager
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager
import fentario.mchatcore.ui.activity.lobah.dialog.OutOfEnergyOverlayView
import fentario.mchatcore.ui.activity.lobah.room.dialog.RoomUserProfileDialog
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.MainFloatingButton
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager
import fentario.mchatcore.util.BlurUtil
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.SnackbarUtil
import fentario.rings.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, receives game load callbacks from RoomGameController and answers
 * feed configuration queries.
 */
class RoomActivity : BaseActivity(), RoomContract.View, RoomGameController.GameLoadListener, IFeedConfig {

    /**
     * Created in initView, so every later use assumes initView has already run during
     * onCreateCustom.
     */
    private lateinit var mPresenter: RoomContract.Presenter
    private lateinit var giftAnimLayout: GiftAnimLayout
    private lateinit var dragLayout: DragLayout
    private lateinit var gameViewContainer: ViewGroup
    private lateinit var gameLoadingView: GameLoadingView
    private lateinit var energyOverlayContainer: ViewGroup
    private lateinit var blurOverlay: ImageView
    private lateinit var ivBgDim: ImageView
    /**
     * Hidden while the energy overlay is on screen. It is shown again on dismiss unless the player
     * left the game from the overlay.
     */
    lateinit var ivReturn: ImageView

    /**
     * Current game. It is set from the intent, from updateGameInfo and from switchGame, and it
     * supplies the game and session ids used by enterRoom, leaveRoom, scheduleReportPlay and the
     * social box.
     */
    private var gameInfo: GameInfosBean? = null
    /**
     * These three values are handed to the permission success handlers when a microphone or join
     * permission result arrives.
     */
    private var mIsStartPublish = false
    private var mStreamInfo: RTCStreamInfo? = null
    private var mPosition = 0
    private var hasPlayGame = false
    private lateinit var roomDebugView: ViewGroup
    private lateinit var roomDebugText: TextView
    private lateinit var roomDebugButton: Button
    private lateinit var snackBarTip: SnackbarView
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It is
     * used only to auto-hide the permission snackbar, and its callbacks are cleared on cancel and
     * in onDestroy.
     */
    private val snackHandler = Handler()
    /**
     * Holds at most one pending play report, because scheduleReportPlay clears it before each
     * post.
     */
    private val reportPlayHandler = Handler(Looper.getMainLooper())
    // 能量浮层显示时置 true，此时 onPause/onResume 不再调用 RoomGameController.onPause/onResume
    var suppressGameLifecycle = false
    // 通过能量浮层退出游戏时置 true，onDismiss 中据此跳过 enterRoom
    @kotlin.jvm.JvmField
    var exitGameByDialog = false

    /**
     * The attached social box, if there is one. Null means nothing is attached, and onGameLoaded
     * relies on that to avoid adding a second one.
     */
    private var composeView: ComposeView? = null

    /**
     * gameInfo is read once when the content is composed. It is a plain var rather than Compose
     * state, so a change to it does not recompose this content. rejoinRoom builds a fresh view
     * instead. Without publicGameRoom, the content asks the presenter for game data. An answer
     * that has a room comes back through updateGameInfo, which replaces this view.
     */
    private fun createComposeView(): ComposeView {
        val activity = this@RoomActivity
        return ComposeView(activity).apply {
            setContent {
                val bean = gameInfo
                if (bean != null) {
                    val publicGameRoom = bean.publicGameRoom
                    if (publicGameRoom != null) {
                        val socialParam = SocialParam(
                            publicGameRoom.hostId,
                            publicGameRoom.roomId,
                            publicGameRoom.sessionId,
                            bean
                        )

                        // Keying remember on the activity keeps the same lambda instances across
                        // recompositions, so MainFloatingButton gets stable callbacks.
                        val onShowBlur = remember(activity) {
                            { BlurUtil.showBlur(activity, activity.blurOverlay, activity.ivBgDim) }
                        }
                        val onHideBlur = remember(activity) {
                            { BlurUtil.hideBlur(activity.blurOverlay, activity.ivBgDim) }
                        }
                        val onRejoinRoom = remember(activity) {
                            {
                                // Posting defers rejoinRoom until the current callback has
                                // returned, so this compose view is not removed and replaced while
                                // its own click handler is still running.
                                Handler(Looper.getMainLooper()).post {
                                    activity.rejoinRoom()
                                }
                                // Handler.post returns Boolean, so the explicit Unit makes the
                                // lambda type () -> Unit.
                                Unit
                            }
                        }
                        MainFloatingButton(
                            socialParam = socialParam,
                            onShowBlur = onShowBlur,
                            onHideBlur = onHideBlur,
                            onRejoinRoom = onRejoinRoom
                        )
                    } else {
                        // 如果没有 publicGameRoom，请求游戏数据获取 roomInfo
                        mPresenter.requestGameData(bean.gameId)
                    }
                }
            }
        }
    }

    /**
     * Converts dp to whole pixels with the display density and truncates the result. For example,
     * 16 dp at density 2.0 gives 32 px, and 1 dp at density 1.5 gives 1 px.
     */
    private fun dp2px(dpVal: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal.toFloat(), resources.getDisplayMetrics()
        ).toInt()
    }

    override fun bindView(view: android.view.View) {

    }


    /**
     * A layout value of 1 selects sensor landscape with sticky immersive fullscreen. Any other
     * value selects sensor portrait with a light status bar. The same value 1 also stops
     * rejoinRoom and onGameLoaded from adding the social box.
     */
    override fun changeOrientation(orientation: Int) {
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    override fun getCustomTitle(): View? {
        return null
    }

    override fun getMainTitle(): String {
        return ""
    }

    /**
     * Every start function puts KEY_REPORT_TYPE, and initView reads it with a default of 0.
     */
    companion object {
        const val KEY_GAME_INFO: String = "KEY_GAME_INFO"
        const val KEY_ROOM_INFO: String = "KEY_ROOM_INFO"
        const val KEY_IS_HOST: String = "KEY_IS_HOST"
        const val KEY_SESSION_ID: String = "KEY_SESSION_ID"
        const val KEY_PWD_INFO: String = "KEY_PWD_INFO"
        const val KEY_REPORT_TYPE: String = "KEY_REPORT_TYPE"
        /**
         * Request code matched in handlerGrantResult to run the microphone success path.
         */
        private const val REQUEST_RECORD_AUDIO_CODE_MIC = 5

        /**
         * Sets only the game extra and the report type, so initView takes its KEY_GAME_INFO
         * branch.
         */
        @JvmStatic
        fun HostStartRoomActivity(context: Context, gameInfosBean: GameInfosBean?, reportType: Int) {
            val intent = Intent(context, RoomActivity::class.java)
            intent.putExtra(KEY_GAME_INFO, gameInfosBean)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            context.startActivity(intent)
        }

        /**
         * CLEAR_TOP brings an existing RoomActivity in the task to the front by finishing the
         * activities above it, and NEW_TASK allows starting from a non-activity context. In this
         * case the game comes from liveBean.game_info.
         */
        @JvmStatic
        fun startRoomActivity(context: Context, liveBean: LobahLiveBean?, reportType: Int) {
            val intent = Intent(context, RoomActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_ROOM_INFO, liveBean)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            context.startActivity(intent)
        }

        /**
         * Fetches the game detail first and opens nothing if the request fails or the response has
         * no game bean. When no debug key is set, it posts EnterRoomGame, stores the public room
         * session id on the controller and starts loading the game before the activity is
         * launched.
         */
        @JvmStatic
        fun startRoomActivityByGameId(context: Context, gameId: Int, reportType: Int) {
            LobahApiManager.getInstance()
                .getGameDetail(gameId)
                .subscribe(object : BaseHttpObserver<GameDetailResp>() {
                    override fun onFailure(error: Int) {
                        super.onFailure(error)
                        Log.e("RoomActivity", "Failed to get game detail for gameId: $gameId")
                    }

                    override fun onNext(gameDetailResp: GameDetailResp) {
                        super.onNext(gameDetailResp)
                        gameDetailResp.let { body ->
                            val gameInfosBean = body.gameDetailBean?.gameInfosBean ?: return
                            if (Configs.getDebugKey() == null) {
                                EventBus.getDefault().post(EBUser.EnterRoomGame())
                                if (gameInfosBean.publicGameRoom != null) {
                                    // The controller's sessionId is what enterGamePlayView later
                                    // puts into its statistics events.
                                    RoomGameController.sessionId = gameInfosBean.publicGameRoom.sessionId
                                }
                                RoomGameController.loadGame(GameModel(gameId, gameInfosBean.name, gameInfosBean.icon, gameInfosBean.url, gameInfosBean.coverImage, gameInfosBean.version, gameInfosBean.companyName, gameInfosBean.loadingTime))
                            }
                            HostStartRoomActivity(context, gameInfosBean, reportType)
                        }
                    }
                })
        }

        /**
         * Carries an invite password, which initView stores on RoomManager.invitePwd. No intent
         * flags are added here.
         */
        @JvmStatic
        fun startRoomActivity(context: Context, liveBean: LobahLiveBean?, invitePwd: String?, reportType: Int) {
            val intent = Intent(context, RoomActivity::class.java)
            intent.putExtra(KEY_ROOM_INFO, liveBean)
            intent.putExtra(KEY_PWD_INFO, invitePwd)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            context.startActivity(intent)
        }

        /**
         * The session id extra is forwarded by initView to the presenter through setSessionId.
         */
        @JvmStatic
        fun startRoomActivity(context: Context, gameInfosBean: GameInfosBean?, sessionId: String?, invitePwd: String?, reportType: Int) {
            val intent = Intent(context, RoomActivity::class.java)
            intent.putExtra(KEY_GAME_INFO, gameInfosBean)
            intent.putExtra(KEY_PWD_INFO, invitePwd)
            intent.putExtra(KEY_SESSION_ID, sessionId)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            context.startActivity(intent)
        }
    }

    private var mReportType = 0
    private var mSessionId: String? = null
    /**
     * Set in onCreateCustom and never reset afterwards, so every load time reported for this
     * activity, including after switchGame, is measured from activity creation.
     */
    private var mCurrTime: Long = 0

    /**
     * Stays -1 until enterGamePlayView runs. onGameLoaded ignores any game id that does not match
     * it.
     */
    private var playingGameId: Int = -1

    /**
     * Joins the user id and the current milliseconds as text. For example, user 42 at millisecond
     * 123 gives "42123". Each call returns a new value, so each click event gets its own id.
     */
    fun getSessionId(): String {
        return Configs.GetUserId().toString() + System.currentTimeMillis()
    }

    /**
     * Window flags come first, the start time is taken before the layout is inflated, and initView
     * needs the inflated layout to find its views. The insets, events and page view follow once
     * the views exist.
     */
    override fun onCreateCustom(savedInstanceState: Bundle?) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        clearLightStatusBar()
        // Taken before setContentView so the load amounts include inflation and initView.
        mCurrTime = System.currentTimeMillis()
        setContentView(R.layout.view_room)
        setKeepScreenStatus(true)

        initView()
        adjustForNavigationBarWithInsets(findViewById(android.R.id.content))

        EventBus.getDefault().post(EBUser.CheckExitGameFromOutSwipe())
        SnackbarUtil.dismiss()

        GlobalWebSocketManager.getInstance().sendPageViewEvent(WsMsg.Page.GAME)
    }

    /**
     * Turned on in onCreateCustom and off in onDestroy.
     */
    override fun setKeepScreenStatus(isOn: Boolean) {
        if (isOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun initListener() {
        // Paired with removeGameLoadListener in onDestroy. Without this registration, onGameLoaded
        // would never fire and the session would stay on the loading view.
        RoomGameController.addGameLoadListener(this)
    }

    /**
     * Binds views, attaches the game container to the controller, reads the extras, creates the
     * presenter, leaves any room left over from an earlier screen and finally enters the game
     * view. enterGamePlayView calls the presenter, so it must come after the presenter is created.
     */
    private fun initView() {
        SpinManager.stopCountdownSpinTask()
        dragLayout = findViewById(R.id.dragLayout)
        gameViewContainer = findViewById(R.id.gameViewContainer)
        gameLoadingView = findViewById(R.id.gameLoadingView)
        giftAnimLayout = findViewById(R.id.giftAnimLayout)
        energyOverlayContainer = findViewById(R.id.energyOverlayContainer)
        snackBarTip = findViewById(R.id.snack_bar_tip)
        blurOverlay = findViewById(R.id.blur_overlay)
        ivBgDim = findViewById(R.id.iv_dim)
        ivReturn = findViewById(R.id.ivReturn)
        roomDebugView = findViewById(R.id.room_debug_view)

        // 将游戏视图添加到容器中
        RoomGameController.onAttach(gameViewContainer)
        
        // Debug显示辅助点击耗时
        if (Configs.IsGameDebug()) {
            // These views are bound only in debug, so outside this branch roomDebugText and
            // roomDebugButton stay uninitialized and touching them would throw.
            roomDebugText = findViewById(R.id.room_debug_text)
            roomDebugButton = findViewById(R.id.room_debug_button)
            roomDebugView.visibility = View.VISIBLE
            roomDebugButton.setOnClickListener {
                // A start time of 0 means loading has not started. Otherwise the text shows the
                // elapsed time, for example start 1000 and now 3500 gives "2500 ms".
                val startTime = RoomGameController.startLoadTime
                if (startTime != 0L) {
                    val nowTime = System.currentTimeMillis()
                    roomDebugText.text = "${nowTime - startTime} ms"
                } else {
                    roomDebugText.text = "未开始加载"
                }
            }
        } else {
            roomDebugView.visibility = View.GONE
        }

        // Routing through onBackPressed makes the return button leave the server room and run the
        // presenter's leave flow.
        ivReturn.setOnClickListener {
            onBackPressed()
        }

        // When room info is present, KEY_GAME_INFO is ignored and the game comes from
        // liveBean.game_info. If that is null, gameInfo stays null, no loading view is shown and
        // no game view is entered.
        intent.also {
            mReportType = it.getIntExtra(KEY_REPORT_TYPE, 0)
            mSessionId = it.getStringExtra(KEY_SESSION_ID)
            RoomManager.invitePwd = it.getStringExtra(KEY_PWD_INFO)
            val liveBean = it.getSerializableExtra(KEY_ROOM_INFO) as LobahLiveBean?
            if (liveBean != null) {
                gameInfo = liveBean.game_info
                gameInfo?.let { bean ->
                    changeOrientation(bean.layout)
                    showGameLoading(bean.name, bean.companyName, bean.version, bean.icon, bean.coverImage)
                }
            } else {
                gameInfo = it.getSerializableExtra(KEY_GAME_INFO) as GameInfosBean?
                gameInfo?.let { bean ->
                    changeOrientation(bean.layout)
                    showGameLoading(bean.name, bean.companyName, bean.version, bean.icon, bean.coverImage)
                }
            }
        }

        initListener()

        // The presenter receives the raw room info extra, not the gameInfo derived above, so
        // launches with only a game bean give it a null live bean.
        mPresenter = RoomPresenter(this, this, lifecycle(), intent.getSerializableExtra(KEY_ROOM_INFO) as LobahLiveBean?, mReportType)
        mPresenter.init(false)
        mSessionId?.let { mPresenter.setSessionId(it) }

        // A rank room id left over from an earlier session is left on the server here, using the
        // newly read gameInfo for the game and session ids. leaveRoom also clears the stored id.
        RoomInfoManager.rankRoomId?.let { leaveRoom(it) }
        gameInfo?.let { enterGamePlayView(it) }
    }

    /**
     * Shows the container, resumes the controller, records playingGameId so onGameLoaded can match
     * the callback, asks the presenter to load the game and then logs the entry. host_id is logged
     * as 0 here.
     */
    private fun enterGamePlayView(gameInfo: GameInfosBean) {
        hasPlayGame = true
        gameViewContainer.visibility = View.VISIBLE
        RoomGameController.onResume()

        playingGameId = gameInfo.gameId
        mPresenter.loadGame(gameInfo)
        startLoopGameRanking(gameInfo.gameId, RoomGameController.sessionId)
        
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(3)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", mReportType)
                .putParam("status", 3)
                .putParam("game_id", gameInfo.gameId)
                .putParam("session_id", RoomGameController.sessionId)
                .putParam("room_type", 1)
                .putParam("host_id", 0), // 游戏房间不需要该参数
            true
        )
        
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(9)
                .putParam("user_id", Configs.GetUserId())
                .putParam("game_id", gameInfo.gameId),
            true
        )
    }

    private fun startLoopGameRanking(gameId: Int, sessionId: String?) {
        Log.d("RoomActivity", "startLoopGameRanking: gameId=$gameId, sessionId=$sessionId")
    }

    private fun stopLoopGameRanking() {
        Log.d("RoomActivity", "stopLoopGameRanking")
    }

    /**
     * INVISIBLE hides the game but keeps the container's layout. The view is detached before
     * exitGame fully releases the game, and the social box and blur are removed so a later
     * enterGamePlayView starts clean.
     */
    private fun exitGamePlayView() {
        gameViewContainer.visibility = View.INVISIBLE
        RoomGameController.detachGameView()
        // 退出游戏 真正释放游戏
        RoomGameController.exitGame()
        stopLoopGameRanking()
        // 移除 Compose View
        removeSocialBox()
        
        BlurUtil.hideBlur(blurOverlay, ivBgDim)
    }

    /**
     * Runs the success handler once for each granted entry, so a request that grants two
     * permissions calls it twice. A denied entry calls nothing.
     */
    private fun handlerGrantResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_RECORD_AUDIO_CODE_MIC -> for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    requestRoomMicPermissionSuccess(mIsStartPublish)
                }
            }
            32903 -> for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    requestJoinPermissionSuccess(mPosition, mStreamInfo)
                }
            }
        }
    }

    /**
     * When the stream already has a user, this opens that user's profile instead of connecting,
     * and only if the presenter has a live bean. Otherwise it connects only when nothing is being
     * published. The seat passed is position + 1, so position 0 becomes seat 1.
     */
    private fun requestJoinPermissionSuccess(position: Int, streamInfo: RTCStreamInfo?) {
        if (streamInfo?.user != null) {
            mPresenter.liveBean?.let { liveBean ->
                RoomUserProfileDialog.show(supportFragmentManager, liveBean, streamInfo.user.userId.toInt())
            }
            return
        }
        if (!RTCManager.getInstance().engin.isPublishing()) {
            mPresenter.roomMicConnect(true, position + 1)
        }
    }

    private fun requestRoomMicPermissionSuccess(isStartPublish: Boolean) {
        // This local shadows the mStreamInfo field and reads the stream currently being published.
        val mStreamInfo = RTCManager.getInstance().engin.getPublishStreamInfo()
        // Looks up a mic position only when stopping (isStartPublish false) and a published stream
        // with a non-blank id exists. Every other case sends -1, so starting a publish always
        // sends -1.
        val position = if (!isStartPublish && mStreamInfo != null) {
            mStreamInfo.streamId?.takeIf { it.isNotBlank() }?.let {
                mPresenter.findMicPosition(it)
            } ?: -1
        } else -1

        mPresenter.roomMicConnect(isStartPublish, position)
    }

    /**
     * Landscape games (layout 1) never get the social box. Otherwise any existing box is replaced
     * with a fresh view, so the new content reads the current gameInfo.
     */
    private fun rejoinRoom() {
        if (gameInfo?.layout == 1) {
            return
        }
        
        removeSocialBox()
        val view = createComposeView()
        addContentView(
            view,
            android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        composeView = view
    }

    /**
     * Does nothing when no box is attached. It looks the box up on the content root because
     * addContentView put it there.
     */
    private fun removeSocialBox() {
        composeView?.let {
            (findViewById<android.view.View>(android.R.id.content) as? android.view.ViewGroup)?.removeView(it)
            composeView = null
        }
    }

    /**
     * super.onBackPressed is not called, so closing the screen is left to the presenter's leave
     * flow. The server room is left first whenever a room id is set.
     */
    override fun onBackPressed() {
        // 退出房间的时候调用 leaveRoom
        currentRoomId?.let { roomId ->
            leaveRoom(roomId)
        }
        mPresenter.leaveRoomClick()
    }

    /**
     * The load listener is removed before the controller is destroyed, so no onGameLoaded arrives
     * during teardown. exitGamePlayView then releases the game, and the handlers and presenter are
     * cleaned up after super.
     */
    override fun onDestroy() {
        setKeepScreenStatus(false)
        RoomInfoManager.clearRankRoomId()
        // 如果当前是 RoomActivity，直接退出游戏（真正释放）
        RoomGameController.removeGameLoadListener(this)
        RoomGameController.onDestroy()
        exitGamePlayView()
        EventBus.getDefault().post(EBUser.MyGameUpdated())
        EventBus.getDefault().post(EBUser.ExitRoomGame())
        // Unregisters only if registered, because registration happens in onStart and may not have
        // run.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)

        super.onDestroy()
        reportPlayHandler.removeCallbacksAndMessages(null)
        mPresenter.onActivityDestroy()
        snackHandler.removeCallbacksAndMessages(null)
        reportPlayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Download and unzip progress is not shown on this screen. Only onGameLoaded acts on
     * controller callbacks.
     */
    override fun onGameDownloading(gameId: Int, currentSize: Long, totalSize: Long) {
    }

    override fun onGameDownloadSuccess(gameId: Int) {
    }

    override fun onGameDownloadFailed(gameId: Int, errorCode: Int, errorMsg: String?) {
    }

    override fun onGameUnzipping(gameId: Int, progress: Int) {
    }

    override fun onGameUnzippingFailed(gameId: Int, errorCode: Int, errorMsg: String?) {
    }

    /**
     * Ignores callbacks for any game other than playingGameId, such as a late load from a game
     * that switchGame replaced. View work is switched to the UI thread. Each matching callback
     * runs a new energyCheck with a new room id.
     */
    override fun onGameLoaded(gameId: Int) {
        Log.e("onGameLoaded", "onGameLoaded ${gameId}")
        if (gameId == playingGameId) {
            runOnUiThread {
                hideGameLoadingPage()
                // 游戏加载完成后才添加 Social 浮窗
                if (composeView == null && gameInfo?.layout != 1) {
                    val view = createComposeView()
                    addContentView(
                        view,
                        android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    composeView = view
                    Log.d("RoomActivity", "Social box added after game loaded")
                }
                energyCheck()
                reportLoadTime()
            }
        }
    }

    /**
     * Logs status 1 with the public room's session and host ids. The amount is measured from
     * activity creation, for example created at 1000 and loaded at 4200 gives 3200.
     */
    private fun reportLoadTime() {
        gameInfo?.let { info ->
            val amount = System.currentTimeMillis() - mCurrTime
            StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(97)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", mReportType)
                .putParam("status", 1)
                .putParam("room_type", 1)
                .putParam("session_id", info.publicGameRoom?.sessionId)
                .putParam("host_id", info.publicGameRoom?.hostId)
                .putParam("game_id", info.gameId)
                .putParam("amount", amount), true)
            Log.e("==reportLoadTime", amount.toString())
        }
    }

    /**
     * Both the name and the icon are required. If either is missing, the loading view is neither
     * updated nor shown.
     */
    private fun showGameLoading(gameName: String?, companyName: String?, version: Int, icon: String?, loadingImg: String?) {
        if (gameName == null || icon == null) {
            return
        }
        gameLoadingView.updateView(loadingImg, icon, gameName, companyName, version)
        gameLoadingView.show(true)
    }

    override fun updateGameLoadingProgress(percent: Int) {

    }

    /**
     * Null is ignored. The social box is rebuilt only when the new bean has a public room, which
     * completes the request made from createComposeView.
     */
    override fun updateGameInfo(gameInfosBean: GameInfosBean?) {
        gameInfosBean?.let {
            gameInfo = it
            if (it.publicGameRoom != null) {
                rejoinRoom()
            }
        }
    }

    override fun setPresenter(presenter: RoomContract.Presenter) {
    }

    /**
     * Delivered on the main thread while the activity is registered between onStart and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitOldRoom(event: ExitOldRoomEvent?) {
        Log.d("roomactivity", "ExitOldRoomEvent")
        Log.d("roomactivity", "leave room")
        mPresenter.leaveRoomAuto()
    }

    /**
     * Only a non-host whose live bean has host data is sent to the end page. The activity finishes
     * in every case.
     */
    override fun showEndPage(host: Boolean) {
        if (!host) {
            val liveBean = mPresenter.liveBean
            if (liveBean != null && liveBean.host != null) {
                liveBean.host?.let { host ->
                    RoomEndActivity.startRoomEndActivity(this, host.avatar, false, host.userId, host.userName, 0)
                }
            }
        }
        finish()
    }

    /**
     * Opens the end page in blocked mode with blockType when host data exists. It finishes either
     * way.
     */
    override fun showBlockPage(blockType: Int) {
        val liveBean = mPresenter.liveBean
        if (liveBean != null && liveBean.host != null) {
            liveBean.host?.let { host ->
                RoomEndActivity.startRoomEndActivity(this, host.avatar, true, host.userId, host.userName, blockType)
            }
        }
        finish()
    }

    override fun showGiftAnim(msg: GiftMsg) {
        giftAnimLayout.addGiftMsg(msg)
    }

    /**
     * Hides the loading view and logs status 2 only when the presenter has a live bean, so
     * launches with only a game bean log just the status 1 event from reportLoadTime.
     */
    override fun hideGameLoadingPage() {
        gameLoadingView.show(false)
        
        // 统计进房loading耗时
        val liveBean = mPresenter.liveBean
        liveBean?.let {
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(97)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("type", mReportType)
                    .putParam("status", 2)
                    .putParam("game_id", it.gameId)
                    .putParam("session_id", it.sessionId)
                    .putParam("host_id", it.hostId)
                    .putParam("amount", System.currentTimeMillis() - mCurrTime),
                true
            )
        }
    }

    /**
     * Leaves the current server room and clears its id, then stores the new bean before the game
     * view is exited and re-entered. That way enterGamePlayView uses the new game and
     * playingGameId changes, so load callbacks for the old game are ignored.
     */
    override fun switchGame(bean: GameInfosBean) {
        currentRoomId?.let { leaveRoom(it) }
        currentRoomId = null
        gameInfo = bean
        showGameLoading(bean.name, bean.companyName, bean.version, bean.icon, bean.coverImage)
        changeOrientation(bean.layout)

        // 切游戏时需要重新加载
        exitGamePlayView()
        enterGamePlayView(bean)
    }

    override fun updateSocialView() {
        Log.d("RoomActivity", "updateSocialView called")
    }

    override fun hideSpinTaskFeed(): Boolean {
        return true
    }

    /**
     * While the energy overlay is showing, pause and resume are not passed on to the game
     * controller.
     */
    override fun onPause() {
        super.onPause()
        if (suppressGameLifecycle) {
            return
        }
        RoomGameController.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (suppressGameLifecycle) {
            return
        }
        RoomGameController.onResume()
    }

    /**
     * The guard stops double registration when the activity stops and starts again, because
     * unregistration happens only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOwerProfileUpdateEvent(event: EBUser.OwerProfileUpdateEvent) {
    }

    /**
     * Acts only while the game container is visible. exitGamePlayView makes it INVISIBLE, so a
     * repeated event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EBUser.CheckExitGameFromInSwipe) {
        Log.d("CheckExitGame", "onEvent--CheckExitGameFromInSwipe----111")

        if (gameViewContainer.visibility == View.VISIBLE) {
            Log.d("CheckExitGame", "onEvent--CheckExitGameFromInSwipe----222")
            exitGamePlayView()
        }
    }

    /**
     * A result of -1 (PERMISSION_DENIED) with no rationale means a permanent denial. In that case
     * the snackbar that opens settings is shown and the grant handler is skipped. If the snackbar
     * is already visible, the method returns without handling anything.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isMustBeRequestPermission = false
        for (i in permissions.indices) {
            val permission = permissions[i]
            if (grantResults[i] == -1 && !shouldShowRequestPermissionRationale(permission)) {
                if (snackBarTip.visibility == View.VISIBLE) return
                snackBarTip.visibility = View.VISIBLE
                snackBarTip.setViewContent(getString(R.string.enable_microphone_to_chat),  1)
                snackBarTip.setonClickSnackBar(object : SnackbarView.onClickSnackBar {
                    override fun onClickAllow() {
                        Navigator.openSetting(this@RoomActivity)
                    }

                    override fun onClickCancel() {
                        snackBarTip.visibility = View.GONE
                        snackHandler.removeCallbacksAndMessages(null)
                    }
                })
                // The snackbar hides itself after 5000 ms. Cancel hides it at once and drops this
                // pending hide.
                snackHandler.postDelayed({ snackBarTip.visibility = View.GONE }, 5000)
                isMustBeRequestPermission = true
                break
            }
        }
        if (!isMustBeRequestPermission) {
            handlerGrantResult(requestCode, permissions, grantResults)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Logs only when the presenter has a live bean, and each event gets a fresh session id from
     * getSessionId.
     */
    private fun eventReportClick(reportClickType: Int) {
        val liveBean = mPresenter.liveBean
        if (liveBean != null) {
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(reportClickType)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("game_id", liveBean.gameId)
                    .putParam("session_id", getSessionId())
            )
        }
    }

    /**
     * Server-side room id for the current session. It is set per energyCheck, cleared by
     * switchGame and by a failed enterRoom, and read by the overlay, enterRoom, leaveRoom and
     * scheduleReportPlay.
     */
    private var currentRoomId: String? = null

    
    /**
     * 游戏加载完成后请求 energyCheck：
     * 1. firstPopupTitle 不为空时弹出能量浮层，浮层关闭后 joinRoom 并上报 reportPlay
     * 2. 否则直接 joinRoom 并上报 reportPlay
     * gameId 在 ignoredGameList 中时跳过弹窗和上报
     */
    private fun energyCheck() {
        // A new id is made on every check and stored as rankRoomId, so a later initView can leave
        // it if this session is not closed normally.
        currentRoomId = generateRoomId()

        // 加载激励广告
        if (!RewardedAdManager.getInstance().isLoading) {
            RewardedAdManager.getInstance().loadRewardedAd(this)
        }

        // The result is delivered on an io thread, so handleGameCanPlayResponse sends its view
        // changes through runOnUiThread.
        RoomInfoManager.rankRoomId = currentRoomId

        // 请求 energyCheck
        LobahApiManager.getInstance().energyCheck()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : BaseHttpObserver<GameCanPlayResponse>() {
                override fun onFailure(error: Int) {
                    super.onFailure(error)
                    // On failure, the saved response is cleared and no room is joined and no play
                    // report is scheduled.
                    EnergyDialogManager.saveGameCanPlayResponse(null)
                }

                override fun onNext(response: GameCanPlayResponse) {
                    super.onNext(response)
                    EnergyDialogManager.saveGameCanPlayResponse(response)
                    handleGameCanPlayResponse(response)
                }
            })
    }

    /**
     * Appends a random four-digit number from 1000 to 9999 to the current milliseconds. For
     * example, millisecond 123 and random 4567 give "1234567".
     */
    private fun generateRoomId(): String {
        return "${System.currentTimeMillis()}${(1000..9999).random()}"
    }

    /**
     * The current game id is stored before the ignore check, so it is recorded even for ignored
     * games.
     */
    private fun handleGameCanPlayResponse(response: GameCanPlayResponse) {
        val ignoredGameList = response.content.ignoredGameList
        val gameInfo = gameInfo
        val currentGameId: String? = gameInfo?.gameId?.toString()
        EnergyDialogManager.setCurrentGameId(gameInfo?.gameId)

        // Ids are compared as strings, so gameId 15 matches the entry "15". A match returns before
        // joining the room or scheduling a report.
        if (ignoredGameList != null && ignoredGameList.isNotEmpty() && currentGameId != null && currentGameId.isNotEmpty()) {
            if (ignoredGameList.contains(currentGameId)) {
                Log.d("SwipeSocialPresenter", "当前 gameId: $currentGameId 在 ignoredGameList 中，跳过弹窗和上报")
                return
            }
        }

        val firstPopupTitle = response.content.firstPopupTitle
        val enterRoomDelaySecondToReportPlay = response.content.enterRoomDelaySecondToReportPlay

        // When a popup title is present, the overlay runs first. Game lifecycle calls are
        // suppressed and the return button is hidden until it is dismissed. Without a title, the
        // room is joined and the report scheduled straight away.
        if (!firstPopupTitle.isNullOrEmpty()) {
            // Falls back to "0" when no room id is set.
            val roomId = currentRoomId ?: "0"
            runOnUiThread {
                ivReturn.visibility = View.GONE
                suppressGameLifecycle = true
                energyOverlayContainer.removeAllViews()
                val overlayView = OutOfEnergyOverlayView(this)
                overlayView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                overlayView.show(
                    gameCanPlayResponse = response,
                    roomId = roomId,
                    onDismissListener = object : OutOfEnergyOverlayView.OnDismissListener {
                        // The lifecycle suppression ends first. The room is joined only if the
                        // overlay was not used to leave the game, the report is scheduled in both
                        // cases, and the exit flag is reset for the next overlay.
                        override fun onDismiss(dontShowAgain: Boolean) {
                            suppressGameLifecycle = false
                            if (!exitGameByDialog) {
                                ivReturn.visibility = View.VISIBLE
                                enterRoom()
                            }
                            scheduleReportPlay(enterRoomDelaySecondToReportPlay)
                            exitGameByDialog = false
                            energyOverlayContainer.removeAllViews()
                        }
                    },
                    onExitGameListener = object : OutOfEnergyOverlayView.OnExitGameListener {
                        // Sets exitGameByDialog before onBackPressed, so an onDismiss that follows
                        // skips enterRoom.
                        override fun onExitGame() {
                            currentRoomId = ""
                            exitGameByDialog = true
                            onBackPressed()
                            energyOverlayContainer.removeAllViews()
                        }
                    },
                    source = OutOfEnergyOverlayView.Source.ROOM
                )
                energyOverlayContainer.addView(overlayView)
            }
        } else {
            enterRoom()
            scheduleReportPlay(enterRoomDelaySecondToReportPlay)
        }
    }

    /**
     * Needs gameInfo and uses an empty session id when there is no public room. Nothing is sent
     * while currentRoomId is null.
     */
    @SuppressLint("CheckResult")
    internal fun enterRoom() {
        AdjustManager.getInstance().trackAdjustEvent("xf9s4t")

        val gameInfo = gameInfo ?: return
        val gameId = gameInfo.gameId
        val sessionId = gameInfo.publicGameRoom?.sessionId ?: ""

        Log.d("RoomActivityRoom", "加入房间 - gameId: $gameId, sessionId: $sessionId, roomId: $currentRoomId")

        if (currentRoomId != null) {
            // The source is sent as the fixed value "play_tab".
            LobahApiManager.getInstance().gameEnterRoom(gameId, sessionId, currentRoomId, "play_tab")
                .subscribe(
                    Consumer { response ->
                        Log.d("OutOfEnergyDialog", "加入房间成功: $response")
                        // The game-ready request is sent only when RoomInfoManager allows it, and
                        // its outcome is ignored.
                        if (RoomInfoManager.canRequestGameReadyParam) {
                            LobahApiManager.getInstance().questGameReady(gameId)
                                .subscribe(Consumer { }, Consumer { })
                        }
                    },
                    Consumer { error ->
                        Log.e("RoomActivity", "加入房间失败", error)
                        // On failure, both the current and the rank room ids are cleared, so later
                        // leave paths skip this room.
                        currentRoomId = null
                        RoomInfoManager.clearRankRoomId()
                    }
                )
        }
    }

    @SuppressLint("CheckResult")
    private fun leaveRoom(roomId: String) {
        val gameInfo = gameInfo
        if (gameInfo != null) {
            val gameId = gameInfo.gameId
            val sessionId = gameInfo.publicGameRoom?.sessionId ?: ""
            
            Log.d("RoomActivityRoom", "退出房间 - gameId: $gameId, sessionId: $sessionId, roomId: $roomId")
            
            LobahApiManager.getInstance().gameLeaveRoom(gameId, sessionId, roomId)
                .subscribe(
                    Consumer { response ->
                        Log.d("RoomActivity", "退出房间成功: $response")
                    },
                    Consumer { error ->
                        Log.e("RoomActivity", "退出房间失败", error)
                    }
                )
        }
        RoomInfoManager.clearRankRoomId()
    }

    @SuppressLint("CheckResult")
    internal fun scheduleReportPlay(delaySeconds: Int) {
        val gameInfo = gameInfo ?: return
        val gameId = gameInfo.gameId.toString()
        val roomId = currentRoomId ?: return

        reportPlayHandler.removeCallbacksAndMessages(null)
        reportPlayHandler.postDelayed({
            // The failed ids are read when the block runs, not when it is scheduled. For room "A"
            // with failed ["B"], the request sends ["A", "B"].
            val failedRoomIds = EnergyDialogManager.getFailedRoomIdList()
            val roomIdList = mutableListOf<String>().apply {
                add(roomId)
                addAll(failedRoomIds)
            }

            Log.d("OutOfEnergyDialog", "调用 reportPlay - gameId: $gameId, roomId: $roomId, failedRoomIds: $failedRoomIds, delaySeconds: $delaySeconds")

            LobahApiManager.getInstance().reportPlay(roomIdList, gameId)
                .subscribe(
                    Consumer { response ->
                        EnergyDialogManager.saveGameCanPlayResponse(response)
                        // Success clears the failed list, so ids already resent are not sent
                        // again.
                        EnergyDialogManager.clearFailedRoomIdList()
                        
                        if (response.content.displayUseEnergyFeed) {
                            val useOneEnergyWord = response.content.useOneEnergyWord
                            if (useOneEnergyWord != null) {
                                showEnergySnackbar(useOneEnergyWord)
                            }
                        }
                        
                        Log.d("OutOfEnergyDialog", "reportPlay 成功: $response, 已清空失败房间列表")
                    },
                    Consumer { error ->
                        EnergyDialogManager.addFailedRoomId(roomId)
                        Log.e("OutOfEnergyDialog", "reportPlay 失败，已保存 roomId: $roomId 到失败列表", error)
                    }
                )
        }, delaySeconds * 1000L)
    }

    /**
     * Skipped once the activity is finishing or destroyed. The view is inflated on the UI thread
     * and shown for 5000 ms, centred at the top.
     */
    internal fun showEnergySnackbar(textString: String) {
        if (isFinishing || isDestroyed) {
            return
        }

        runOnUiThread {
            val customView = LayoutInflater.from(this)
                .inflate(R.layout.layout_energy_snackbar, null)

            val textView = customView.findViewById<TextView>(R.id.tv_energy_message)
            textView?.text = textString

            SnackbarUtil.showCustomView(
                this,
                customView,
                5000L,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                16,
                16,
                2,
                false
            )
        }
    }

}
