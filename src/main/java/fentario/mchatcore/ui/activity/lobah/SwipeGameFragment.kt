/*
 * Runs a full-screen, vertically paged feed of games. The list presenter delivers pages into
 * SwipeGameAdapter, and PagerSnapHelper settles each swipe on one page, which becomes
 * mCurrentPosition. SwipeGameController then loads that page's game into the row's gameContainer.
 * Before a swipe starts, a decider checks whether the target game is ready; if it is not, the
 * swipe is held back and a slow-down tip follows. When the current game reports loaded, nearby
 * games are preloaded into the WebView pool. Tapping a cover enters play mode, and the back path
 * leaves it; presenters in presentList get lifecycle, swipe and click callbacks in the order they
 * were added.
 */
package fentario.mchatcore.ui.activity.lobah

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.math.max
import kotlin.math.min

import fentario.mchatcore.AdjustManager
import fentario.mchatcore.Configs
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.event.EBHome
import fentario.mchatcore.event.EBNetwork
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.event.EBUser
import fentario.mchatcore.game2.ExoPlayerManager
import fentario.mchatcore.game2.GameServerManager
import fentario.mchatcore.game2.NewSingleGameLoader
import fentario.mchatcore.game2.SwipeGameController
import fentario.mchatcore.game2.WebViewPool
import fentario.mchatcore.game2.download.GameBuiltinManager
import fentario.mchatcore.game2.download.GameDownloadManager
import fentario.mchatcore.game2.download.PackageDownloadManager
import fentario.mchatcore.game2.utils.SwipeGameUtils
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.room.view.widget.GiftAnimLayout
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse
import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp
import fentario.mchatcore.net.websocket.data.RoomMsgSource
import fentario.mchatcore.net.websocket.event.CheckSpinTaskEvent
import fentario.mchatcore.net.websocket.event.ReceiveGiftMsg
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import fentario.mchatcore.network.ws.bean.WsMsg
import fentario.mchatcore.ui.BaseFragment
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment.SwipeGameAdapter.GameViewHolder
import fentario.mchatcore.ui.activity.lobah.dialog.OutOfEnergyOverlayView
import fentario.mchatcore.ui.activity.lobah.presenter.ISwipeFragment.ISwipePresenter
import fentario.mchatcore.ui.activity.lobah.presenter.ISwipeRequest.ISwipeView
import fentario.mchatcore.ui.activity.lobah.presenter.SwipeGameListPresenter
import fentario.mchatcore.ui.activity.lobah.presenter.SwipeNewGuidePresenter
import fentario.mchatcore.ui.activity.lobah.presenter.SwipeSocialPresenter
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.view.SwipeGameRecyclerView
import fentario.mchatcore.ui.activity.lobah.view.SwipeScrollLayoutManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager
import fentario.mchatcore.ui.login.GuestManager
import fentario.mchatcore.util.SnackbarUtil
import fentario.mchatcore.util.StatusBarUtil
import fentario.rings.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the SwipeGameController load listener, the package download listener and the view for
 * the list presenter. It registers with the controller in onViewCreated and unregisters in
 * onDestroy. Load and download callbacks that change views switch to the UI thread with
 * activity?.runOnUiThread.
 */
class SwipeGameFragment : BaseFragment(), SwipeGameController.GameLoadListener, PackageDownloadManager.PackageDownloadListener, ISwipeView {

    private val TAG = "SwipeGame"

    /**
     * Adapter index of the page the user has settled on. It is -1 until the first page arrives;
     * onLoadGameList sets it to 0, and afterwards it changes only when scrolling goes idle on
     * another page. Most lookups use getOrNull, so -1 gives null instead of throwing.
     */
    var mCurrentPosition = -1
    private lateinit var recyclerView: SwipeGameRecyclerView
    private lateinit var mAdapter: SwipeGameAdapter
    private lateinit var ivReturn: ImageView
    lateinit var ivBgDim: View
    private lateinit var ivLandReturn: ImageView
    private lateinit var ivFiveSecond : SimpleDraweeView
    private lateinit var groupGuideExit : Group
    private var giftAnimLayout: GiftAnimLayout? = null
    lateinit var rootView: View
    private lateinit var refreshLayout : SmartRefreshLayout
    private var requestPresenter : SwipeGameListPresenter? = null
    private lateinit var guidePresenter : ISwipePresenter
    private lateinit var socialPresent : ISwipePresenter
    private lateinit var preloadContainer: FrameLayout
    /**
     * Holds the guide presenter first and the social presenter second; every loop over it calls
     * them in that order.
     */
    private var presentList: MutableList<ISwipePresenter> = mutableListOf()
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. It carries both the 2000 ms tap-animation timer and the 800 ms
     * slow-down tip. The swipe decider clears everything on it with
     * removeCallbacksAndMessages(null), which also cancels a pending tap animation.
     */
    private val timerHandler = Handler()
    private var timerRunnable: Runnable? = null
    /**
     * Delay before the tap-play animation after a page settles. resetTimer schedules it only while
     * the guide preference is non-empty and the five-second flag is not yet set.
     */
    private val DELAY_MILLIS: Long = 2000
    /**
     * Neighbour radius used while settling. For example, if the first visible index is 5, indices
     * 3 to 7 are considered and the current one is skipped.
     */
    private val preloadThreshold = 2
    /**
     * 1 means the last swipe went forward, toward later items; any other value means backward. The
     * decider updates it each time a swipe starts.
     */
    private var lastSwipeDirection = 0
    private var lastSwipeTime = 0L
    /**
     * True when the latest swipe reversed the one before it. onGameLoaded then skips the extra
     * preload in the swipe direction.
     */
    private var isSwipeDirChange = false
    private lateinit var debugView: ViewGroup
    private lateinit var debugText: TextView
    private lateinit var debugButton: Button
    private lateinit var debugButton2: Button
    /**
     * Last page number that was merged into the list. A refresh resets it to 1. Load-more asks for
     * mPageSize + 1, and onLoadGameList raises it only after a later page returns records, so a
     * failed load-more asks for the same page again.
     */
    private var mPageSize = 1

    /**
     * Set in onGameLoaded when the current item's game finishes loading. It is cleared when
     * scrolling settles on a new page, before that page's load starts.
     */
    private var isGameLoaded = false
    /**
     * True from a cover tap (itemClick) until exitGamePlayView. returnHome finishes the activity
     * when it is false.
     */
    private var isGameClicked = false
    private var isImmersionLayout = false
    private var isScrollingDown = false
    private var lastScrollY = 0
    
    // Play view layout type: 0 = vertical(portrait), 1 = horizontal(landscape)
    private var currentLayout: Int = 0
    
    private var hasPlayGame = false
    private var isShowBottomBar = true
    private var mCurrTime = 0L
    private var currDownloadSpeed = 0L
    
    private lateinit var audioManager: AudioManager
    private var lastVolume = -1
    
    // 记录上一次的游戏信息，用于上报
    private var lastPosition = 0
    /**
     * Set when a network reconnect triggers a reload and cleared only in onLoadGameList. It keeps
     * repeated Connected events from issuing duplicate list requests.
     */
    private var isRefreshing = false // 标记是否正在刷新中

    // 房间消息源
    private val roomMsgSource = RoomMsgSource()
    
    // ExoPlayer管理器
    private var exoPlayerManager: ExoPlayerManager? = null

    private val coverWidth = 461
    private val coverHeight = 1000
    private val needVirtualClick = true

    /**
     * Callbacks to the hosting screen. Navigation show and hide come from isShowBottomStatus, mask
     * show and hide are forwarded from the guide presenter, and onHideBlur comes after a login
     * succeeds.
     */
    interface OnJoinGameListener {
        fun onHideBlur()
        fun onShowNavigationView()
        fun onHideNavigationView()
        fun onShowMaskView()
        fun onHideMaskView()
    }

    /**
     * May stay null; every call through it uses ?. so a host that never sets it gets no callbacks.
     */
    var onJoinGameListener: OnJoinGameListener? = null

    private lateinit var loadingPlaceholder: SimpleDraweeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_swipe_game, container, false)
        return rootView
    }

    /**
     * The event bus is registered before initView issues the first list request, so events posted
     * while loading reach this fragment. Presenters receive onViewCreated after that request has
     * already been sent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this)
        GameServerManager.startServer()
        initVideoPlayer()
        initView()
        initListener()
        mCurrTime = System.currentTimeMillis()
        // Paired with removeGameLoadListener in onDestroy, not onDestroyView.
        SwipeGameController.addGameLoadListener(this@SwipeGameFragment)
        for (presenter in presentList) {
            presenter.onViewCreated(view)
        }

    }

    /**
     * 初始化ExoPlayer
     */
    private fun initVideoPlayer() {
        exoPlayerManager = ExoPlayerManager(requireContext())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        ivReturn = rootView.findViewById(R.id.ivReturn)
        ivBgDim = rootView.findViewById(R.id.iv_dim)
        ivReturn.visibility = View.GONE // Hide back button in game view
        ivLandReturn = rootView.findViewById(R.id.ivLandReturn)
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        debugView = rootView.findViewById(R.id.swipe_debug_view)

        // The debug panel is wired only in debug builds of the config. Otherwise debugText and
        // both debug buttons stay unassigned lateinit fields and must not be touched outside this
        // branch.
        if (Configs.IsGameDebug()) {
            debugView.visibility = View.VISIBLE
            debugText = debugView.findViewById(R.id.swipe_debug_text)
            debugButton = debugView.findViewById(R.id.swipe_debug_button)
            debugButton2 = debugView.findViewById(R.id.swipe_debug_button2)

            // Logs whether the current row's container has any child, then asks the pooled WebView
            // for the current game to run checkBlank. Nothing happens when no item exists at
            // mCurrentPosition.
            debugButton.setOnClickListener {
                val current = mAdapter.dataSource.getOrNull(mCurrentPosition)
                if (current != null) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as GameViewHolder?
                    holder?.let {
                        Log.d("GameWebView", "gameContainer empty: ${it.gameContainer.childCount == 0}")
                    }
                    val view = WebViewPool.getInstance().findGameWebView(current.gameId)
                    view?.checkBlank()
                }
                debugText.text = "check"
            }

            // Reloads the current page through the normal entry point; startLoadGame ignores -1.
            debugButton2.setOnClickListener {
                startLoadGame(mCurrentPosition)
            }
        } else {
            debugView.visibility = View.GONE
        }

        // 预加载容器，布局中没有时创建一个屏幕外的 1x1 容器
        val layoutContainer: FrameLayout? = rootView.findViewById(R.id.preloadContainer)
        if (layoutContainer != null) {
            preloadContainer = layoutContainer
        } else {
            // The fallback container is 1x1 px, pushed 1000 px off the top-left with negative
            // margins and set to GONE. It is added only when the root is a ViewGroup and is
            // emptied in onDestroy.
            val container = FrameLayout(requireContext())
            val params = FrameLayout.LayoutParams(1, 1)
            params.leftMargin = -1000
            params.topMargin = -1000
            container.layoutParams = params
            container.visibility = View.GONE
            preloadContainer = container
            (rootView as? ViewGroup)?.addView(preloadContainer)
        }

        // 初始化gift动画布局
        giftAnimLayout = rootView.findViewById(R.id.giftAnimLayout)
        ivFiveSecond = rootView.findViewById(R.id.ivFiveSecond)
        groupGuideExit = rootView.findViewById(R.id.groupGuideExit)

        loadingPlaceholder = rootView.findViewById(R.id.loadingPlaceholder)
        // This animated placeholder covers the screen until the first page arrives; onLoadGameList
        // hides it on page 1.
        FrescoProxy.autoPlayImageRes(loadingPlaceholder, R.drawable.ic_game_vidoe_loading)

        // RecyclerView 设置
        mAdapter = SwipeGameAdapter()
        recyclerView.adapter = mAdapter
        // The guide presenter gets the adapter and the recycler directly. Its mask callbacks are
        // only passed on to the host listener.
        guidePresenter = SwipeNewGuidePresenter(this, mAdapter, recyclerView, object : SwipeNewGuidePresenter.OnBackMaskListener {
            override fun onHideMaskView() {
                onJoinGameListener?.onHideMaskView()
            }

            override fun onShowMaskView() {
                onJoinGameListener?.onShowMaskView()
            }
        })
        // The fragment is passed as both arguments; results come back through onLoadGameList and
        // loadGameFail.
        requestPresenter = SwipeGameListPresenter(this, this)
        socialPresent = SwipeSocialPresenter(this)
        // Add order matters: every presenter loop calls the guide presenter before the social
        // presenter.
        presentList.add(guidePresenter)
        presentList.add(socialPresent)
        
        // Reads mCurrentPosition when it fires, not when it is posted, so the animation targets
        // whichever page is current 2000 ms after resetTimer.
        timerRunnable = Runnable {
            for (presenter in presentList) {
                presenter.playTapPlayAmin(mCurrentPosition)
            }
        }

        // A guest account with user id 0 is logged in as a guest first, and page mPageSize (1
        // here) is requested in the login callback. onRefresh and onNetworkConnected repeat the
        // same pattern.
        if (Configs.getGuest() && Configs.GetUserId() == 0){
            GuestManager.guestLogin {
                requestPresenter?.loadGameList(mPageSize)
            }
        }else{
            requestPresenter?.loadGameList(mPageSize)
        }

        // Pull-to-refresh starts disabled. Only loadGameFail enables it, and onLoadGameList
        // disables it again once records arrive.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableAutoLoadMore(true)
        // Load-more fires once the footer is pulled to 0.3 of its trigger height.
        refreshLayout.setFooterTriggerRate(0.3f)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageSize = 1
                if (Configs.getGuest() && Configs.GetUserId() == 0){
                    GuestManager.guestLogin {
                        requestPresenter?.loadGameList(mPageSize)
                    }
                }else{
                    requestPresenter?.loadGameList(mPageSize)
                }
            }

            // Asks for the next page without changing mPageSize. For example, with mPageSize 1
            // this requests page 2, and onLoadGameList raises mPageSize to 2 only if that page has
            // records.
            override fun onLoadMore(refreshLayout: RefreshLayout) { // 上拉加载的逻辑
                requestPresenter?.loadGameList(mPageSize + 1)
            }
        })

        // Rows are full-screen pages. Up to three off-screen rows stay cached and three are
        // prefetched, which keeps the neighbours' game containers bound for attachNextGame and the
        // neighbour lookups.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(3)
        recyclerView.setTouchSlopMultiplier(10f)
        val layoutManager = SwipeScrollLayoutManager(context)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 3
        val viewPool = RecyclerView.RecycledViewPool().apply {
            // Limits only view type 0 (portrait rows) to three recycled holders; landscape rows
            // (type 1) keep the pool's default limit.
            setMaxRecycledViews(0, 3)
        }
        recyclerView.setRecycledViewPool(viewPool)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(scrollListener)
        // Snapping makes each fling stop on exactly one page, which is why
        // findFirstCompletelyVisibleItemPosition at idle gives the settled page.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        // 返回 true 时阻止本次滑动（目标游戏尚未就绪）
        recyclerView.setOnStartSwipeDecider { direction ->

            Log.d(TAG, "onStartSwipeDecider: ${direction.toInt()}")
            // The decider returns this flag: true holds the swipe back, false lets it start. Going
            // forward, it checks the next three items and moves the first ready one into the next
            // slot. For example, with current 4, if item 5 is not ready but 6 is, items 5 and 6
            // are swapped and position 5 is attached before the scroll begins. Going backward,
            // only the previous item is checked and nothing is swapped.
            var isCacheTip = true
            // Every swipe attempt shows the bottom bar and lowers the slop multiplier to 0.7, even
            // when the swipe is then held back.
            isShowBottomStatus(true)
            if (direction.toInt() == 1) {
                var nextPosition = mCurrentPosition + 1
                val swipItem1 = mAdapter.dataSource.getOrNull(nextPosition)
                val swipItem2 = mAdapter.dataSource.getOrNull(nextPosition + 1)
                val swipItem3 = mAdapter.dataSource.getOrNull(nextPosition + 2)
                if (swipItem1 != null && SwipeGameController.checkGameReady(swipItem1)) {
                    attachNextGame(nextPosition)
                    isCacheTip = false
                }else if (swipItem2 != null && SwipeGameController.checkGameReady(swipItem2)){
                    // Reorders the data so that the ready game becomes the next page;
                    // attachNextGame then uses the id now stored at nextPosition.
                    mAdapter.swapItems(nextPosition, nextPosition + 1)
                    attachNextGame(nextPosition)
                    isCacheTip = false
                    Log.d(TAG, "swipItems2")
                }else if (swipItem3 != null && SwipeGameController.checkGameReady(swipItem3)){
                    mAdapter.swapItems(nextPosition, nextPosition + 2)
                    attachNextGame(nextPosition)
                    isCacheTip = false
                    Log.d(TAG, "swipItems3")
                }else{
                    // 下一个游戏还没缓存好，检查WebView池子大小
                    val poolSize = WebViewPool.getInstance().webViewCount
                    // When nothing nearby is ready and the WebView pool holds fewer than two
                    // views, loading of the immediate next item starts. The swipe is still held
                    // back.
                    if (poolSize < 2 && swipItem1 != null) {
                        // 池子中WebView数量小于2，触发加载
                        SwipeGameController.loadGameToWebView(swipItem1, true)
                    }
                    isCacheTip = true
                }
            } else {
                // Backward swipes depend only on the previous item being ready; there is no
                // look-ahead or swap in this direction.
                var nextPosition = mCurrentPosition - 1
                val swipItem1 = mAdapter.dataSource.getOrNull(nextPosition)
                if (swipItem1 != null && SwipeGameController.checkGameReady(swipItem1)) {
                    attachNextGame(nextPosition)
                    isCacheTip = false
                }else{
                    isCacheTip = true
                }
            }

            val currTime = System.currentTimeMillis()
            // Cancels any pending tip from an earlier swipe and any pending tap animation. A
            // blocked swipe shows the tip and reports itself 800 ms later, so a quicker follow-up
            // swipe replaces both.
            timerHandler.removeCallbacksAndMessages(null)
            if (isCacheTip) {
                timerHandler.postDelayed({
                    showTips(1)
                    sendSwipeReport(true)
                }, 800)
            }

            // Compared before lastSwipeDirection is overwritten. Two forward swipes in a row leave
            // this false; forward then backward sets it true.
            isSwipeDirChange = lastSwipeDirection != direction.toInt()
            lastSwipeDirection = direction.toInt()
            lastSwipeTime = currTime
            // Swipes that go through are reported at once with status 1. Blocked ones are reported
            // only by the delayed tip runnable, with status 0.
            if (!isCacheTip){
                sendSwipeReport(isCacheTip)
            }
            isCacheTip
        }

        // While the five-second hint image is visible, MOVE events are consumed so the list cannot
        // be dragged. All other events return false and pass on.
        recyclerView.setOnTouchListener { v, event ->
            if (ivFiveSecond.visibility == View.VISIBLE) {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    return@setOnTouchListener true
                }
            }else{
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        SharedPreferencesFactory.getShowNewGuide(context).isNotEmpty()
                    }
                }
            }
            // Return false to allow the event to be processed by other listeners
            return@setOnTouchListener false
        }


    }

    /**
     * Tracks whether the bottom bar is shown and changes the recycler's slop multiplier: 0.7 while
     * the bar is shown (browsing) and 22 while it is hidden (playing).
     */
    private fun isShowBottomStatus(isShow: Boolean) {
        isShowBottomBar = isShow
        if (isShow) {
            onJoinGameListener?.onShowNavigationView()
            recyclerView.setTouchSlopMultiplier(0.7f)
        }else{
            onJoinGameListener?.onHideNavigationView()
            recyclerView.setTouchSlopMultiplier(22f)
        }
    }

    /**
     * Play-mode entry from a cover tap. It is ignored while the footer is loading or a refresh is
     * running. Otherwise it sets the click flag, hides the bar, sizes the container for the
     * layout, enters the play view, and then passes the tapped bean to each presenter.
     */
    private fun itemClick(
        realPosition: Int,
        layout: Int
    ) {
        if (refreshLayout.isLoading || refreshLayout.isRefreshing) {
            return
        }
        isGameClicked = true
        isShowBottomStatus(false)
        startGameLayout(layout)
        enterGamePlayView(realPosition, layout)
        for (presenter in presentList) {
            presenter.onPlayClick(mAdapter.dataSource[realPosition], layout)
        }
    }

    /**
     * Does nothing when the list is empty or the fragment has no context; the decider uses type 1.
     */
    private fun showTips(type: Int){
        if (mAdapter.dataSource.isEmpty()) {
            return
        }
        context?.let { SwipeGameUtils.showSlowDownTips(it, type) }
    }

    /**
     * Posts CheckExitGameFromInSwipe and stops the spin countdown, which executeSpinCheckTask
     * restarts from returnHome. It also stores the layout, picks the back button, updates the
     * status bar from the current item and keeps the screen on.
     */
    private fun enterGamePlayView(position: Int, layout: Int) {
        SnackbarUtil.dismiss()

        // Posted before any play-mode state changes in this method, so subscribers still see the
        // state from before entry.
        EventBus.getDefault().post(EBUser.CheckExitGameFromInSwipe())
        SpinManager.stopCountdownSpinTask()
        
        // 保存layout类型
        currentLayout = layout
        
        // Show back button with different icons for portrait/landscape
        if (layout == 1) {
            // Landscape mode - show landscape back button
            ivLandReturn.visibility = View.VISIBLE
            ivReturn.visibility = View.GONE
        } else {
            ivLandReturn.visibility = View.GONE
        }

        // Uses the layout of the item at mCurrentPosition, not the layout argument.
        resetStatusBar()

        hasPlayGame = true

        // Keep screen on while playing game
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Replaces whatever overlay the row held. While the overlay container has children, the
     * cover's touch listener consumes events before any click handling, so taps cannot start the
     * game. The overlay is cleared by setUiState(STATE_PLAY) and when a new page settles.
     */
    private fun addEnergyOverlayToHolder(
        holder: GameViewHolder,
        playResponse: GameCanPlayResponse,
        roomId: String,
        onDismissListener: OutOfEnergyOverlayView.OnDismissListener?,
        onExitGameListener: OutOfEnergyOverlayView.OnExitGameListener?
    ) {
        // Clear any existing overlay
        holder.energyOverlayContainer.removeAllViews()

        // Create and add OutOfEnergyOverlayView
        val outOfEnergyOverlay = OutOfEnergyOverlayView(requireContext())
        outOfEnergyOverlay.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Show the overlay with data
        outOfEnergyOverlay.show(
            playResponse,
            roomId,
            onDismissListener,
            onExitGameListener,
            OutOfEnergyOverlayView.Source.SWIPE
        )

        // The overlay is added only after show has received its data and listeners.
        holder.energyOverlayContainer.addView(outOfEnergyOverlay)
    }

    private fun stopLoopGameRanking() {
    }

    /**
     * Leaves play mode: clears the click flag, unlocks scrolling and load-more through
     * setImmersionLayout(false), hides both back buttons, updates the status bar, and tells each
     * presenter onExitGame.
     */
    @SuppressLint("CheckResult")
    private fun exitGamePlayView() {
        isGameClicked = false
        setImmersionLayout(false)
        ivReturn.visibility = View.GONE
        ivLandReturn.visibility = View.GONE
        stopLoopGameRanking()
        resetStatusBar()
        for (presenter in presentList) {
            presenter.onExitGame()
        }
    }

    /**
     * The false branch resets the current row to STATE_PLAY, shows the refresh layout, enables
     * load-more only, and turns scrolling back on. The true branch resumes sound for playingGameId
     * and locks scrolling.
     */
    private fun setImmersionLayout(yes: Boolean) {
        Log.i(TAG, "setImmersionLayout $yes")
        isImmersionLayout = yes
        if (yes) {
            SwipeGameController.resumeSound(playingGameId)
            (recyclerView.layoutManager as SwipeScrollLayoutManager).setScrollEnabled(false)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            if (isGameLoaded) {
                refreshLayout.visibility = View.GONE
            } else {
                refreshLayout.visibility = View.VISIBLE
            }
        } else {
            mAdapter.resetUI(mCurrentPosition)
            refreshLayout.visibility = View.VISIBLE
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(true)
            recyclerView.isEnabled = true
            (recyclerView.layoutManager as SwipeScrollLayoutManager).setScrollEnabled(true)
        }
    }

    /**
     * Skips work when the activity is finishing. Otherwise it posts CheckSpinTaskEvent and
     * restarts the spin countdown that enterGamePlayView stopped.
     */
    private fun executeSpinCheckTask() {
        if (activity != null && requireActivity().isFinishing) {
            return
        }
        EventBus.getDefault().post(CheckSpinTaskEvent())
        SpinManager.startCountdownSpinTask()
    }

    /**
     * The position must be -1 or a valid index: -1 is treated as portrait, and any other value is
     * read with dataSource[position], which throws when out of range. A landscape item (layout 1)
     * sets FLAG_FULLSCREEN; anything else clears it.
     */
    private fun resetStatusBar(position: Int = mCurrentPosition) {
        val isLand = if (position != -1) mAdapter.dataSource[position].layout == 1 else false
        if (isLand){
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }else{
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

    }

    /**
     * Sizes the current game container to the full real display. It returns early when there is no
     * current row (position -1 or row not bound).
     */
    private fun startGameLayout(layout: Int) {
        val currentGameContainer = getCurrentGameContainer() ?: return
        // Real metrics include system bars. If the activity is null, the metrics keep their zero
        // defaults and the container ends up sized 0x0.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.let { display ->
            display.getRealMetrics(displayMetrics)
        }
        //横向
        if (layout == 1) {
            // 全屏，顺时针旋转90度，并平移使中心对齐
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            // 设置容器宽高，交换宽高以适应旋转后的尺寸
            val containerParams = ConstraintLayout.LayoutParams(screenHeight, screenWidth)
            // For landscape, width and height are swapped and the view rotates 90 degrees about
            // its centre. Example on a 1080x2400 display: the box is 2400x1080, x = (1080-2400)/2
            // = -660 and y = (2400-1080)/2 = 660. The centre is then (540, 1200), which matches
            // the screen's centre, so after rotation the box covers exactly 1080x2400.
            currentGameContainer.layoutParams = containerParams
            // 旋转90度
            currentGameContainer.rotation = 90f
            // 计算平移量，使旋转后的中心对齐
            val translateX = (screenHeight - screenWidth) / 2
            currentGameContainer.y = translateX.toFloat()
            currentGameContainer.x = ((screenWidth - screenHeight) / 2).toFloat()
        } else {
            // 全屏
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            // 撑满全屏
            val containerParams = ConstraintLayout.LayoutParams(screenWidth, screenHeight)
            currentGameContainer.layoutParams = containerParams
            // 正常显示（无旋转）
            currentGameContainer.rotation = 0f
            currentGameContainer.y = 0f
            currentGameContainer.x = 0f
        }
    }

    /**
     * Returns null when no page is current or the current row is not bound.
     * findViewHolderForAdapterPosition gives null for rows that are not laid out.
     */
    private fun getCurrentGameContainer(): FrameLayout? {
        if (mCurrentPosition < 0) return null
        val holder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as? GameViewHolder
        return holder?.gameContainer
    }

    private fun initListener() {
        ivReturn.setOnClickListener { onBackClick() }
        ivLandReturn.setOnClickListener { onBackClick() }
    }

    /**
     * Acts only when the current container is visible, that is, after loadGameToContainer has
     * shown it. It sets the guide-enter preference, runs returnHome and exitGamePlayView, and
     * reports event 66 with type 1. Otherwise it only reports type 2.
     */
    fun onBackClick() {
        val gameContainer = getCurrentGameContainer()
        if (gameContainer?.visibility == View.VISIBLE){
            SharedPreferencesFactory.setSwipeGuideEnter(context, true)
            returnHome()
            exitGamePlayView()
            StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(66).putParam("user_id", Configs.GetUserId()).putParam("type", 1), true)
        }else{
            StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(66).putParam("user_id", Configs.GetUserId()).putParam("type", 2), true)
        }
    }

    /**
     * Undoes what was tied to the view: the event bus registration, room message source state and
     * the scroll listener. The controller listener and presenters are released later, in
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        roomMsgSource.clear()
        recyclerView.removeOnScrollListener(scrollListener)

    }

    /**
     * Cancels queued cover preloads. It then sets the five-second flag so resetTimer stops
     * scheduling, releases the player, empties the preload container, and detaches from and
     * destroys the controller. Finally it posts MyGameUpdated, destroys each presenter and clears
     * the list.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("SwipeGame", "lifeCycle onDestroy")
        for (cb in coverPreloadRunnable.values) {
            coverPreloadHandler.removeCallbacks(cb)
        }
        coverPreloadRunnable.clear()
        // From this point on resetTimer returns immediately, including in later instances that
        // read the same preference.
        SharedPreferencesFactory.setPageForFiveSecond(context, true)

        // 释放ExoPlayer缓存
        exoPlayerManager?.release()
        exoPlayerManager = null
        preloadContainer.removeAllViews()

        SwipeGameController.removeGameLoadListener(this)
        SwipeGameController.onDestroy()
        EventBus.getDefault().post(EBUser.MyGameUpdated())
        for (presenter in presentList) {
            presenter.onDestroy()
        }
        presentList.clear()
    }

    /**
     * Preloading resumes on every resume. Game resumption depends on the item type: video items go
     * through setDisplayGameOrVideo, which returns at once for non-video items, and non-video
     * items resume the controller directly.
     */
    override fun onResume() {
        super.onResume()
        Log.e("SwipeGame", "lifeCycle onResume")
        // 前台时恢复预加载
        exoPlayerManager?.resumePreloading()
        if (!isHidden) {
            setDisplayGameOrVideo(isGameLoaded && isGameClicked)
            val currentItem = mAdapter.dataSource.getOrNull(mCurrentPosition)
            if (currentItem != null && !currentItem.isPlayVideo) {
                SwipeGameController.onResume()
            }
        }
    }

    /**
     * On becoming visible it restores the status bar, resumes the game on the next loop pass,
     * picks game or video display, and starts the ranking task. On hiding it stops video on the
     * next pass, pauses the game, stops the ranking task, and closes the social presenter's timer.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("SwipeGameFragment", "onHiddenChanged: $hidden")

        if (!hidden) {
            if (mCurrentPosition >= 0) {
                resetStatusBar(mCurrentPosition)
            }
            // Posted rather than called inline, so the resume runs after the current message, once
            // the fragment is shown.
            recyclerView.post {
                resumeGameForVisible()
            }
            setDisplayGameOrVideo(isGameLoaded && isGameClicked)

            EventBus.getDefault().post(EBSocial.ControlGameRankingTask(true))
        } else {
            recyclerView.post {
                // 不可见时暂停视频播放
                stopAllVideoPlayback()
            }
            // The game is paused immediately, while video playback is stopped only when the posted
            // runnable above runs.
            pauseGameForHidden()

            val current = mAdapter.dataSource.getOrNull(mCurrentPosition)
            val gameContainer = getCurrentGameContainer()
            if ((current?.isPlayVideo == false || isGameLoaded) && gameContainer?.visibility == View.VISIBLE) {
                setAllItemsCoverHide(false, false)
            }
            EventBus.getDefault().post(EBSocial.ControlGameRankingTask(false))
            for (presenter in presentList) {
                if (presenter is SwipeSocialPresenter) {
                    presenter.closeTime()
                }
            }
        }
    }

    /**
     * Preloading and video follow onResume and onPause, while the game itself is paused in onStop
     * and resumed in onStart.
     */
    override fun onPause() {
        super.onPause()
        Log.e("SwipeGame", "lifeCycle onPause")
        // 后台时暂停预加载
        exoPlayerManager?.pausePreloading()
        stopAllVideoPlayback()
    }

    override fun onStop() {
        super.onStop()
        Log.e("SwipeGame", "lifeCycle onStop")
        pauseGameForHidden()
    }

    /**
     * A fragment hidden through onHiddenChanged is not resumed here; onHiddenChanged(false)
     * resumes it instead.
     */
    override fun onStart() {
        super.onStart()
        Log.e("SwipeGame", "lifeCycle onStart")
        if (!isHidden) {
            resumeGameForVisible()
        }
    }

    /**
     * Scroll callbacks drive page changes. Presenters see every state change first, with 0L as the
     * third argument, and the load clock mCurrTime restarts on each change.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            for (presenter in presentList) {
                presenter.onSwipeChanged(recyclerView, newState, 0L)
            }
            super.onScrollStateChanged(recyclerView, newState)
            mCurrTime = System.currentTimeMillis()
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val layoutManager =
                        recyclerView.layoutManager as? SwipeScrollLayoutManager
                    layoutManager?.setScrollEnabled(true)

                    giftAnimLayout?.reset()

                    // With snapping and full-height rows this is the settled page; it is -1 when
                    // no row is fully visible.
                    val position =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    // Settling back on the same page, or on nothing, changes only cover state and
                    // animations. It returns before the page switch, so no load starts and no
                    // swipe event is sent.
                    if (position < 0 || position == mCurrentPosition) {
                        if (isGameLoaded) {
                            stopAllShakeAnimations()
                            setAllItemsCoverHide(true)
                        } else {
                            //还没有加入游戏，不隐藏cover
                            setAllItemsCoverHide(hide = false)
                        }
                        return
                    }else{
                        // Page switch. Room and rank state are cleared, the old row's overlay is
                        // removed and isGameLoaded is reset before the new load, so onGameLoaded
                        // for the new game is what sets the flag again.
                        RoomInfoManager.setCanRequestGameReadyParam(false)
                        RoomInfoManager.clearRankRoomId()
                        if (mCurrentPosition >= 0) {
                            val oldViewHolder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as? GameViewHolder
                            oldViewHolder?.energyOverlayContainer?.removeAllViews()
                        }
                        // Must be cleared before startLoadGame, because a game that is already
                        // pooled can report loaded quickly.
                        isGameLoaded = false
                        val swipItem = mAdapter.dataSource.getOrNull(position)
                        swipItem?.packageSub?.let {packageSub ->
                            NewSingleGameLoader.setGameInfo(swipItem.gameId.toString(), packageSub)
                        }
                        resetTimer()
                        // Updated before startLoadGame because onGameLoaded compares the loaded id
                        // against the item at mCurrentPosition; a stale index would drop the
                        // callback.
                        mCurrentPosition = position

                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as? GameViewHolder
                        viewHolder?.energyOverlayContainer?.removeAllViews()

                        resetStatusBar(position)

                        stopAllShakeAnimations()
                        stopAllVideoPlayback()
                        startVideoPlaybackForCurrentItem()
                        startLoadGame(position)
                        preloadCoverImages()

                        // The direction comes from the index change. For example, from
                        // lastPosition 3 to 4 the action is SWIPE_UP; it is sent with the previous
                        // game's id and the milliseconds since the last swipe or click.
                        val action = if (position > lastPosition) WsMsg.Action.SWIPE_UP else WsMsg.Action.SWIPE_DOWN
                        Log.d("swipe_game", "swipe_game:onScrollStateChanged: $position, lastPosition: $lastPosition, action: $action,  gameid: ${lastGame?.gameId}")
                        val elapsed = System.currentTimeMillis() - lastActionTime
                        lastGame?.let {
                            GlobalWebSocketManager.getInstance().sendGameSwipeEvent(action, elapsed, it.gameId)
                        }
                        lastPosition = position
                        lastGame = swipItem
                        lastActionTime = System.currentTimeMillis()
                    }
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    stopAllShakeAnimations()
                }

                // While settling, videos of nearby items are preloaded. For example, with first 5
                // and 6 items, start is 3 and end is min(5, 7) = 5, so indices 3, 4 and 5 are used
                // minus the current one. An empty list makes first -1 and returns early.
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    setAllItemsCoverHide(true)
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val first = lm.findFirstVisibleItemPosition()
                    if (first == -1) return
                    // Clamped to the list bounds on both ends, so start and end are always valid
                    // indices when the list is non-empty.
                    val start = max(0, first - preloadThreshold)
                    val end = min(mAdapter.dataSource.size - 1, first + preloadThreshold)
                    for (idx in start..end) {
                        if (idx == mCurrentPosition) continue
                        val bean = mAdapter.dataSource[idx]
                        if (bean.isPlayVideo){
                            val videoUrl = bean.videoUrl
                            exoPlayerManager?.preloadMedia(videoUrl)
                        }
                    }
                    preloadCoverImagesForRange(start, end)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // dy > 0 means content is moving toward later items.
            isScrollingDown = dy > 0
            lastScrollY = recyclerView.computeVerticalScrollOffset()
        }
    }

    /**
     * The game that was current at the last reported action. Swipe and click events sent over the
     * websocket carry its id, and each swipe replaces it with the newly settled item.
     */
    private var lastGame: GameInfosBean? = null
    /**
     * Starts at fragment construction, so the first swipe or click reports time measured from that
     * moment.
     */
    private var lastActionTime = System.currentTimeMillis()

    /**
     * Logs event 8 for one swipe attempt. The block argument sets status to 0 when the swipe was
     * held back and 1 when it passed, and number is the page index before the swipe.
     */
    private fun sendSwipeReport(block: Boolean) {
        val current = mAdapter.dataSource.getOrNull(mCurrentPosition)
        val newGuide = SharedPreferencesFactory.getShowNewGuide(context)
        // Type is 1 while the guide preference is empty (this also tracks an event through
        // AdjustManager), 3 while the bottom bar is shown, and 2 otherwise. The decider has just
        // set the bar to shown, so from there it is 1 or 3 unless a tap hides the bar before the
        // delayed report.
        val type = when {
            newGuide.isEmpty() -> {
                AdjustManager.getInstance().trackAdjustEvent("wx4rdd")
                1
            }
            isShowBottomBar -> 3
            else -> 2
        }
        LogObject(8).run {
            putParam("user_id", Configs.GetUserId())
            putParam("game_id", current?.gameId)
            putParam("status_game", if (current?.layout == 1) 1 else 2)     // 1:横屏，2:竖屏
            putParam("status_user", if (current?.layout == 1) 1 else 2)     // 1:横屏，2:竖屏
            putParam("type", type)
            putParam("number", mCurrentPosition)
            putParam("status", if (block) 0 else 1)
            putParam("second_diff", 0)
        }.also { StatisticsFactory.getLoginStatIns().addEventReportLog(it, true) }
    }

    /**
     * The 2000 ms tap-animation timer; a null runnable makes start and stop no-ops.
     */
    private fun startTimer() {
        timerRunnable?.let {
            timerHandler.postDelayed(it, DELAY_MILLIS)
        }
    }

    private fun stopTimer() {
        timerRunnable?.let {
            timerHandler.removeCallbacks(it)
        }
    }

    /**
     * Restarts the tap-animation timer on each page change, but only until the five-second flag is
     * set (first cover tap or onDestroy) and only while the guide preference is non-empty.
     */
    private fun resetTimer() {
        if (SharedPreferencesFactory.isPageForFiveSecond(context)) return
        val newGuide = SharedPreferencesFactory.getShowNewGuide(context)
        if (newGuide.isNotEmpty()) {
            stopTimer()
            startTimer()
        }
    }



    /**
     * The item two pages ahead of the current one, or null near the end of the list or while the
     * list is empty.
     */
    override fun onGetNextGame(): GameInfosBean? {
        return mAdapter.dataSource.getOrNull(mCurrentPosition + 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EBUser.EnterRoomGame) {
        val current = mAdapter.dataSource.getOrNull(mCurrentPosition)
        val gameContainer = getCurrentGameContainer()
        if ((current?.isPlayVideo == false || isGameLoaded) && gameContainer?.visibility == View.VISIBLE) {
            setAllItemsCoverHide(false, false)
        }
    }

    /**
     * Re-checks after 1000 ms rather than at once, and pauses the game only if the fragment is
     * still hidden then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EBUser.ExitRoomGame) {
        refreshLayout.postDelayed({
            if (isHidden) {
                pauseGameForHidden()
            }
        }, 1000)
    }

    /**
     * Gift animations play only while the current container is visible and the message's session
     * matches the room manager's current session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveGiftMsg) {
        Log.e("===onEvent", "${event.msg.sessionId}   " )
        val gameContainer = getCurrentGameContainer()
        if (gameContainer?.visibility == View.VISIBLE &&
            RoomManager.getCurrentSessionId() == event.msg.sessionId) {
            // Asserted non-null here, unlike every other use, so the layout must contain
            // R.id.giftAnimLayout.
            giftAnimLayout!!.addGiftMsg(event.msg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EBUser.CheckExitGameFromOutSwipe) {
    }

    /**
     * After login, a visible fragment reloads the current page; startLoadGame ignores -1 when no
     * list has arrived yet. The blur is removed from the host and the social presenter in every
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginSuccess(loginSuccessEvent: EBHome.LoginSuccessEvent?) {
        if (!isHidden) {
            startLoadGame(mCurrentPosition)
            recyclerView.post {
                startVideoPlaybackForCurrentItem()
            }
        }
        onJoinGameListener?.onHideBlur()
        presentList.forEach {
            if (it is SwipeSocialPresenter) it.hideBlur()
        }
    }

    // === Network State Handling ===
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkConnected(event: EBNetwork.Connected) {
        // Reloads only when the list is empty and no reconnect reload is pending. An empty list
        // means no page has been merged, so mPageSize is still 1.
        Log.d(TAG, "Swipe Network connected: ${event.transport}")
        if (mAdapter.dataSource.isEmpty() && !isRefreshing) {
            Log.d(TAG, "Swipe Network connected refreshing...")
            isRefreshing = true
            if (Configs.getGuest() && Configs.GetUserId() == 0) {
                GuestManager.guestLogin {
                    requestPresenter?.loadGameList(mPageSize)
                }
            } else {
                requestPresenter?.loadGameList(mPageSize)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkDisconnected(event: EBNetwork.Disconnected) {
        Log.d(TAG, "Swipe Network disconnected")
    }

    /**
     * 统一的游戏加载入口
     * 通过position索引加载游戏数据
     */
    fun startLoadGame(position: Int) {
        // Single entry point for loading a page's game. Negative or out-of-range positions do
        // nothing. Presenters are told first; then playingGameId and playingGamePosition are
        // recorded for download progress and onGameLoaded, and the game goes into the row's
        // container.
        if (position < 0) return
        if (position < mAdapter.dataSource.size) {
            for (presenter in presentList) {
                presenter.onStartLoadGame(mAdapter.dataSource[position], position)
            }
            val bean = mAdapter.dataSource[position]
            // Download progress callbacks match against this id, so it must be set before the load
            // can report.
            playingGameId = bean.gameId

            playingGamePosition = position

            // 尝试直接获取 GameViewHolder 的 gameContainer
            var targetGameContainer: FrameLayout? = null
            // The row may not be bound yet, for example right after setDataSource; that case takes
            // the retry path below.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? GameViewHolder
            targetGameContainer = viewHolder?.gameContainer

            // 如果 ViewHolder 尚未就绪，使用 post 等待 UI 就绪
            if (targetGameContainer == null) {
                // Retries exactly once, after the recycler's queued work has run. The bean was
                // read before the post, so the retry loads that bean even if the list changes in
                // between.
                recyclerView.post {
                    val retryViewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? GameViewHolder
                    val retryGameContainer = retryViewHolder?.gameContainer
                    if (retryGameContainer != null) {
                        loadGameToContainer(bean, retryGameContainer)
                    } else {
                        Log.w(TAG, "GameContainer not found for position $position after post")
                    }
                }
                return
            }

            // 加载游戏到容器
            loadGameToContainer(bean, targetGameContainer)
        }
    }

    /**
     * 加载游戏到指定容器
     */
    private fun loadGameToContainer(
        gameInfo: GameInfosBean,
        gameContainer: FrameLayout
    ) {
        // 检查是否使用 PackageSub 模式
        val packageSub = gameInfo.packageSub
        if (packageSub != null && packageSub.firstPackageUrl.isNullOrEmpty().not()) {
            Log.d("PackageSub", "Entering PackageSub mode for game ${gameInfo.gameId}")
            // The container is shown and handed to the controller with onAttach before
            // loadGameToWebView is called.
            gameContainer.visibility = View.VISIBLE
            SwipeGameController.onAttach(gameContainer)
            SwipeGameController.onResume()
            SwipeGameController.loadGameToWebView(gameInfo)
        } else {
            gameContainer.visibility = View.VISIBLE
            SwipeGameController.onAttach(gameContainer)
            SwipeGameController.onResume()
            SwipeGameController.loadGameToWebView(gameInfo)
        }
        // Event 9 is logged on every load start, including the posted retry and debug reloads.
        val log = LogObject(9)
        log.putParam("user_id", Configs.GetUserId())
            .putParam("game_id", gameInfo.gameId)
        StatisticsFactory.getLoginStatIns().addEventReportLog(log, true)

    }

    /**
     * Tells the gift layout whether a game is being played.
     */
    fun setGamePlayStatus(isPlaying: Boolean) {
        giftAnimLayout?.setPlayingGame(isPlaying)
    }

    /**
     * Adds the energy overlay to the current row. If the row is not bound, it tries once more
     * after a post and silently gives up if it is still missing.
     */
    fun showEnergyOverlay(
        response: GameCanPlayResponse,
        roomId: String,
        onDismissListener: OutOfEnergyOverlayView.OnDismissListener?,
        onExitGameListener: OutOfEnergyOverlayView.OnExitGameListener?
    ) {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as? GameViewHolder

        if (viewHolder == null) {
            // ViewHolder 为空，使用 post 等待 UI 就绪
            recyclerView.post {
                val postViewHolder = recyclerView.findViewHolderForAdapterPosition(mCurrentPosition) as? GameViewHolder
                if (postViewHolder != null) {
                    addEnergyOverlayToHolder(postViewHolder, response, roomId, onDismissListener, onExitGameListener)
                }
            }
        } else {
            // ViewHolder 存在，直接添加
            addEnergyOverlayToHolder(viewHolder, response, roomId, onDismissListener, onExitGameListener)
        }
    }

    /**
     * Stops both indicators and enables pull-to-refresh so the user can retry the first page.
     */
    override fun loadGameFail() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableRefresh(true)
    }

    /**
     * A null or empty page only stops the indicators. Page 1 replaces the whole list and restarts
     * at index 0. Later pages are appended and the view scrolls to the first new item.
     */
    override fun onLoadGameList(response: SwipeGameListResp, page: Int) {
        isRefreshing = false
        refreshLayout.finishRefresh()
        // Zero delay, so the footer closes immediately.
        refreshLayout.finishLoadMore(0)
        val records = response.records
        // When records are empty, refresh enablement stays as it was.
        if (records != null && records.isNotEmpty()) {
            refreshLayout.setEnableRefresh(false)
            // isRefreshing was already cleared above, so a later reconnect can reload again.
            if (page == 1) {
                StatisticsFactory.getLoginStatIns().addEventReportLog(
                    LogObject(64).putParam("user_id", Configs.GetUserId())
                        .putParam("number", 0)
                        .putParam("game_id", response.records?.get(0)?.gameId),
                    true
                )
                mAdapter.setDataSource(response.records)
                loadingPlaceholder.visibility = View.GONE
                // Set directly rather than through a scroll, so lastPosition and the swipe report
                // are left untouched here.
                mCurrentPosition = 0
                val current = mAdapter.dataSource[mCurrentPosition]
                lastGame = mAdapter.dataSource[0]
                current.packageSub?.let { packageSub ->
                    NewSingleGameLoader.setGameInfo(current.gameId.toString(), packageSub)
                }
                startLoadGame(0)
                recyclerView.post {
                    preloadCoverImages()
                }
                recyclerView.post {
                    startVideoPlaybackForCurrentItem()
                }
                return
            }
            // Only a non-empty later page moves mPageSize forward.
            mPageSize++
            val size = mAdapter.dataSource.size
            mAdapter.addDataSource(response.records)
            // After 400 ms the view scrolls to the old size, which is the first new index. For
            // example, with 10 items and 10 more arriving it scrolls to index 10.
            recyclerView.postDelayed({
                recyclerView.smoothScrollToPosition(size)
                preloadCoverImages()
            }, 400)
        }
    }

    /**
     * Id of the game most recently sent through startLoadGame, or -1 before any load.
     */
    private var playingGameId: Int = -1

    /**
     * Row index that goes with playingGameId. onGameLoaded and the progress callbacks use it to
     * find the row.
     */
    private var playingGamePosition: Int = -1

    // GameLoadListener 回调实现
    override fun onGameUnzipping(gameId: Int, progress: Int) {
    }

    /**
     * Every load reports here, including neighbour preloads. Only the item at mCurrentPosition
     * passes the id check; other ids return without any UI change or neighbour preload.
     */
    override fun onGameLoaded(gameId: Int) {
        val currentGameId = mAdapter.dataSource.getOrNull(mCurrentPosition)?.gameId
        Log.i("onGameLoaded", "startLoadGame onGameLoaded " + gameId + ", currentGameId:" + currentGameId)
        if (currentGameId == null || gameId != currentGameId) return

        // 只在用户当前正在浏览的游戏完成加载时才重置 UI
        val swipItem = mAdapter.dataSource.getOrNull(playingGamePosition) ?: return
        // View changes and the isGameLoaded flag run on the UI thread. The load-time report and
        // neighbour preloads below run on the callback's own thread.
        activity?.runOnUiThread {
            val packageSub = swipItem.packageSub
            val isPackageSub = packageSub != null && !packageSub.firstPackageUrl.isNullOrEmpty()

            // Reset UI state after game loaded
            mAdapter.resetUI(playingGamePosition)
            mAdapter.setCoverHide(playingGamePosition, true)
            // 若当前项为视频，切换到游戏显示
            if (swipItem.isPlayVideo) {
                setDisplayGameOrVideo(true)
                mAdapter.setVideoHide(playingGamePosition, true)
                setAllItemsCoverHide(true, hideSake = false)
            }

            // 标记游戏已加载完成
            isGameLoaded = true

            for (presenter in presentList) {
                presenter.onEnterGame()
            }
        }
        // Called before the preloads are issued.
        reportLoadTime()

        //预加载上下游
        val nextItem = mAdapter.dataSource.getOrNull(playingGamePosition - 1)
        // Preloads neighbours that are not already in the pool: one back, one and two ahead.
        if (nextItem != null) {
            val existingWebView = WebViewPool.getInstance().findGameWebView(nextItem.gameId)
            if (existingWebView == null) {
                SwipeGameController.loadGameToWebView(nextItem, true)
            }
        }
        val preItem = mAdapter.dataSource.getOrNull(playingGamePosition + 1)
        if (preItem != null) {
            val existingWebView = WebViewPool.getInstance().findGameWebView(preItem.gameId)
            if (existingWebView == null) {
                SwipeGameController.loadGameToWebView(preItem, true)
            }
        }
        val preItem1 = mAdapter.dataSource.getOrNull(playingGamePosition + 2)
        if (preItem1 != null) {
            val existingWebView = WebViewPool.getInstance().findGameWebView(preItem1.gameId)
            if (existingWebView == null) {
                SwipeGameController.loadGameToWebView(preItem1, true)
            }
        }
        // If the direction has not changed, one more item is preloaded in that direction. For
        // example, playing 5 after two forward swipes gives 4, 6, 7 and 8.
        if (!isSwipeDirChange) {
            // 沿滑动方向再多预加载一个游戏
            val item = if (lastSwipeDirection == 1) {
                mAdapter.dataSource.getOrNull(playingGamePosition + 3)
            } else {
                mAdapter.dataSource.getOrNull(playingGamePosition - 2)
            }
            if (item != null) {
                val existingWebView = WebViewPool.getInstance().findGameWebView(item.gameId)
                if (existingWebView == null) {
                    SwipeGameController.loadGameToWebView(item, true)
                }
            }
        }

    }

    /**
     * Reports the current item's load time as event 97, type 15. It does nothing if the index is
     * out of range.
     */
    private fun reportLoadTime() {
        if (mCurrentPosition < 0 || mCurrentPosition >= mAdapter.dataSource.size) return
        val gameId = mAdapter.dataSource[mCurrentPosition].gameId
        // mCurrTime is reset at view creation and on every scroll state change, so this measures
        // from the last change, normally the idle state that started the load.
        val time = System.currentTimeMillis() - mCurrTime
        // The speed is the last value from onGameDownloading, which stores it for any game id; a
        // speed of 0 leaves content out of the report.
        if (currDownloadSpeed > 0) {
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(97).putParam("user_id", Configs.GetUserId())
                    .putParam("type", 15)
                    .putParam("status", 1)
                    .putParam("room_type", 1)
                    .putParam("session_id", RoomManager.getCurrentSessionId())
                    .putParam("game_id", gameId)
                    .putParam("amount", time) // 加载耗时毫秒
                    .putParam("content", currDownloadSpeed),
                true
            )
        }else {
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(97).putParam("user_id", Configs.GetUserId())
                    .putParam("type", 15)
                    .putParam("status", 1)
                    .putParam("room_type", 1)
                    .putParam("session_id", RoomManager.getCurrentSessionId())
                    .putParam("game_id", gameId)
                    .putParam("amount", time), // 加载耗时毫秒
                true
            )
        }
    }

    /**
     * Adds a 200 dp square centred on (x, y) as a tap effect. At density 3 this is 600 px with
     * half size 300, so a tap at (500, 800) gives margins (200, 500). Taps near an edge produce
     * negative margins.
     */
    fun FrameLayout.addImageViewAt(x: Float, y: Float): SimpleDraweeView {
        val effect = SimpleDraweeView(context)
        val sizePx = (200 * effect.resources.displayMetrics.density).toInt()
        val halfSize = (sizePx / 2).toFloat()
        val params = FrameLayout.LayoutParams(sizePx, sizePx).apply {
            leftMargin = (x - halfSize).toInt()
            topMargin  = (y - halfSize).toInt()
        }
        effect.layoutParams = params
        addView(effect)
        return effect
    }

    /**
     * True from a cover tap until the play view is left.
     */
    fun isUserPlayingGame(): Boolean {
        return isGameClicked
    }

    override fun onUnzipSuccess(gameId: Int) {
        Log.d("PackageDownload", "Package unzip success for game $gameId")
    }

    override fun onUnzipFailed(gameId: Int, errorMsg: String?) {
        Log.e("PackageDownload", "Package unzip failed for game $gameId: $errorMsg")
    }

    /**
     * Updates the bar only for playingGameId. The multiply happens in Long before toInt: 3 000 000
     * of 8 000 000 bytes gives 300 000 000 / 8 000 000 = 37.
     */
    override fun onDownloadProgress(gameId: Int, currentSize: Long, totalSize: Long, downloadSpeed: Long) {
        val current = gameId
        if (current == playingGameId) {
            activity?.runOnUiThread {
                mAdapter.setDownloadProgress(playingGamePosition, (currentSize * 100 / totalSize).toInt())
            }
        }
    }

    override fun onDownloadFailed(gameId: Int, errorMsg: String?) {
        Log.e("PackageDownload", "Package download failed for game $gameId: $errorMsg")
    }

    /**
     * Rebinds the first row holding this game, which resets it to STATE_PLAY and re-attaches its
     * container through onBindViewHolder. Scrolling is then re-enabled.
     */
    override fun onDownloadSuccess(gameId: Int) {
        activity?.runOnUiThread {
            // 更新游戏项的UI
            val index = mAdapter.dataSource.indexOfFirst { it.gameId == gameId }
            if (index != -1) {
                mAdapter.notifyItemChanged(index)
            }
            // 重新启用滑动
            val layoutManager =
                recyclerView.layoutManager as? SwipeScrollLayoutManager
            layoutManager?.setScrollEnabled(true)
        }
    }

    // 将触摸事件转换到游戏容器坐标后分发
    private fun forwardTouchToGameContainer(srcEvent: MotionEvent, gameContainer: FrameLayout) {
        // Events for a container that is not visible are dropped.
        if (gameContainer.visibility != View.VISIBLE) return
        val loc = IntArray(2)
        gameContainer.getLocationOnScreen(loc)
        // Raw screen coordinates minus the container's screen origin, turned back by the
        // container's rotation, give container-local points.
        val angle = Math.toRadians(gameContainer.rotation.toDouble())
        val dx = srcEvent.rawX - loc[0]
        val dy = srcEvent.rawY - loc[1]
        // The screen offset is rotated back by the container's rotation. At 90 degrees the
        // container's local origin sits at the screen's top-right, for example (1080, 0). A touch
        // at (980, 50) gives dx -100 and dy 50, which becomes the local point (50, 100).
        val dispatchX = (dx * Math.cos(angle) + dy * Math.sin(angle)).toFloat()
        val dispatchY = (dy * Math.cos(angle) - dx * Math.sin(angle)).toFloat()
        // A copy is moved to local coordinates and recycled after dispatch; the original event is
        // left unchanged.
        val gameEvent = MotionEvent.obtain(srcEvent).apply { setLocation(dispatchX, dispatchY) }
        gameContainer.dispatchTouchEvent(gameEvent)
        gameEvent.recycle()
    }

    /**
     * 下载进度回调 (实现 GameLoadListener)
     */
    override fun onGameDownloading(gameId: Int, currentSize: Long, totalSize: Long, downloadSpeed: Long) {
        // Stored for reportLoadTime before the playing-game check, so the latest speed from any
        // game is kept.
        currDownloadSpeed = downloadSpeed
        val current = gameId
        if (current == playingGameId) {
            activity?.runOnUiThread {
                val swipItem = mAdapter.dataSource.getOrNull(playingGamePosition)
                if (swipItem?.packageSub != null &&
                    swipItem.packageSub!!.firstPackageUrl.isNullOrEmpty()
                        .not()
                ) {
                    mAdapter.setDownloadProgress(
                        playingGamePosition, (currentSize * 100 / totalSize).toInt()
                    )
                } else {
                    mAdapter.setDownloadProgress(
                        playingGamePosition, (currentSize * 100 / totalSize).toInt()
                    )
                }
            }
        }
    }

    /**
     * 游戏下载成功回调 (实现 GameLoadListener)
     */
    override fun onGameDownloadSuccess(gameId: Int) {
    }

    override fun onGamePreloaded(gameId: Int) {
        Log.d(TAG, "onGamePreloaded - gameId: $gameId")
    }

    /**
     * 游戏下载失败回调 (实现 GameLoadListener)
     */
    override fun onGameDownloadFailed(gameId: Int, errorCode: Int, errorMsg: String?) {

    }

    /**
     * 游戏包解压失败回调 (实现 GameLoadListener)
     */
    override fun onGameUnzippingFailed(gameId: Int, errorCode: Int, errorMsg: String?) {
    }



    /**
     * Rows are full-screen pages of GameInfosBean. Layout 1 uses the landscape row, and every
     * other value uses the portrait row. Changes through setDataSource, addDataSource and
     * swapItems notify the recycler; writing to dataSource directly does not.
     */
    inner class SwipeGameAdapter : RecyclerView.Adapter<GameViewHolder>() {
        private val TYPE_VERTICAL = 0
        private val TYPE_LAND = 1
        val STATE_PLAY = 0
        val STATE_LOAD = 1
        val STATE_PROGRESS = 2
        val dataSource = mutableListOf<GameInfosBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
            val view = when (viewType) {
                TYPE_VERTICAL -> LayoutInflater.from(parent.context).inflate(R.layout.item_swipe_game, parent, false)
                TYPE_LAND -> LayoutInflater.from(parent.context).inflate(R.layout.item_land_swipe_game, parent, false)
                else -> LayoutInflater.from(parent.context).inflate(R.layout.item_swipe_game, parent, false)
            }
            // 计算真实屏幕高度 - 2
            val screenHeight = if (activity != null) {
                val displayMetrics = DisplayMetrics()
                activity!!.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                displayMetrics.heightPixels
            } else {
                val displayHeight = parent.context.resources.displayMetrics.heightPixels
                displayHeight + StatusBarUtil.getStatusBarHeight(parent.context)
            }

            // The real screen height minus 2. For example, 2400 gives 2398. Without an activity,
            // the display height plus the status bar height is used instead.
            val itemHeight = screenHeight - 2
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            return GameViewHolder(view)
        }

        /**
         * Binding resets progress, queues attachment of the pooled game WebView to this row, wires
         * the back and cover listeners, and leaves the row in STATE_PLAY with a transparent cover.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            val item = dataSource[position]
            holder.ivProgressBar.progress = 0
            // 在 ViewHolder 绑定到具体的 position 后触发附加
            Log.d("attachNextGameFromPool", "attachNextGameFromPool - onBindViewHolder $position")
            attachNextGame(position, holder)
            FrescoProxy.autoPlayImageRes(holder.ivPlayLoading, R.drawable.ic_game_vidoe_loading)
            holder.ivReturn.setOnClickListener {
                onBackClick()
            }
            // Every event is first forwarded to the game container, whatever happens next. The
            // listener returns true for all events, so the cover consumes the gesture.
            holder.coverView.setOnTouchListener { _, event ->
                forwardTouchToGameContainer(event, holder.gameContainer)
                // While an energy overlay is shown, the tap goes no further.
                if (holder.energyOverlayContainer.childCount > 0) {
                    return@setOnTouchListener true
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    val newGuide = SharedPreferencesFactory.getShowNewGuide(context)
                    // Before the guide preference is written, a release on the cover does nothing.
                    if (newGuide.isEmpty()){
                        return@setOnTouchListener true
                    }
                    Log.d("VirtualClickHelper", "tvStartGameClick-->  ${event.getX()},${event.getY()}")
                    // The effect is drawn at once, and the click sequence runs 350 ms later.
                    val effectView = holder.tvStartGameClick.addImageViewAt(event.getX(), event.getY())
                    // After the delay, the effect is removed and the social presenter checks
                    // energy. The tap animation is hidden, the five-second flag is set, and play
                    // mode is entered for the position captured at bind time, followed by the
                    // click report.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // 移除点击效果
                        holder.tvStartGameClick.removeView(effectView)
                        for (presenter in presentList) {
                            if (presenter is SwipeSocialPresenter) {
                                presenter.energyCheck()
                            }
                        }
                        guidePresenter.hideTapPlayAmin()
                        SharedPreferencesFactory.setPageForFiveSecond(effectView.context, true)
                        itemClick(position, mAdapter.dataSource[position].layout)
                        swipeClickReport(item.gameId, 1, position)
                        // If the game is not loaded yet, the row shows the spinner. For games that
                        // are neither downloaded at this version nor built in, it switches to the
                        // progress bar after a further 3000 ms.
                        if (!isGameLoaded) {
                            holder.tvStartGameClick.post { holder.setUiState(STATE_LOAD) }
                            if (!GameDownloadManager.getsInstance()
                                    .isGameDownloaded(item.gameId, item.version)
                                && !GameBuiltinManager.isBuiltInGame(item.gameId)
                            ) {
                                holder.tvStartGameClick.postDelayed({
                                    holder.setUiState(STATE_PROGRESS)
                                }, 3000)
                            }
                        }
                    }, 350)
                    // The CLICK event is sent immediately, not after the 350 ms delay, and counts
                    // from the last swipe or click.
                    val elapsed = System.currentTimeMillis() - lastActionTime
                    lastGame?.let {
                        GlobalWebSocketManager.getInstance().sendGameSwipeEvent(WsMsg.Action.CLICK, elapsed, it.gameId)
                    }
                    lastActionTime = System.currentTimeMillis()
                }
                true
            }
            // Alpha 0 keeps the cover invisible but still able to receive touches, so the touch
            // listener above keeps working.
            holder.coverView.visibility = View.VISIBLE
            holder.coverView.alpha = 0f // 初始为完全透明
            holder.setUiState(STATE_PLAY)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        /**
         * Layout 1 selects the landscape row; every other value, including unknown ones, selects
         * the portrait row.
         */
        override fun getItemViewType(position: Int): Int {
            return when (dataSource[position].layout) {
                1 -> TYPE_LAND           // 横屏
                0 -> TYPE_VERTICAL       // 竖屏
                else -> TYPE_VERTICAL // 默认情况：使用竖屏布局
            }
        }

        /**
         * Appends and rebinds everything with notifyDataSetChanged.
         */
        fun addDataSource(dataSource: List<GameInfosBean>) {
            this.dataSource.addAll(dataSource)
            notifyDataSetChanged()
        }


        /**
         * 重置指定位置项的状态（如按钮显示与进度条）
         */
        fun resetUI(position: Int) {
            // Only bound rows are reset; rows that are not laid out are skipped.
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as GameViewHolder?
            if (holder != null) {
                holder.setUiState(STATE_PLAY)
                // Clears the pending delayed switch to STATE_PROGRESS posted on tvStartGameClick.
                // A detached view has no handler, so the safe call skips it.
                holder.tvStartGameClick.handler?.removeCallbacksAndMessages(null)
            }
        }

        /**
         * 控制指定位置的封面显示/隐藏
         */
        fun setCoverHide(position: Int, needHide: Boolean) {
            // Like the other position helpers, this affects only a bound row and silently ignores
            // others.
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as GameViewHolder?
            holder?.setCoverHide(needHide)
        }

        fun setVideoHide(position: Int, needHide: Boolean) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as GameViewHolder?
            holder?.hideVideo(needHide)
        }

        fun setDownloadProgress(position: Int, progress: Int){
            // Progress is written only to a bound row; onBindViewHolder sets it back to 0.
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as GameViewHolder?
            if (holder != null) {
                holder.ivProgressBar.progress = progress
            }
        }
        /**
         * Replaces the list in place; the dataSource instance stays the same.
         */
        fun setDataSource(dataSource: List<GameInfosBean>){
            this.dataSource.clear()
            this.dataSource.addAll(dataSource)
            notifyDataSetChanged()
        }

        /**
         * Swaps two items in place. It does nothing for equal or out-of-range indices.
         */
        fun swapItems(indexA: Int, indexB: Int) {
            if (indexA == indexB) return
            if (indexA < 0 || indexB < 0 || indexA >= dataSource.size || indexB >= dataSource.size) return

            val temp = dataSource[indexA]
            dataSource[indexA] = dataSource[indexB]
            dataSource[indexB] = temp
            val minIndex = minOf(indexA, indexB)
            // Rebinds the lower index and the row after it. For the adjacent swap in the decider,
            // these are exactly the two swapped rows.
            notifyItemChanged(minIndex)
            notifyItemChanged(minIndex + 1)
        }

        /**
         * A row has three UI states: STATE_PLAY shows the tap area, STATE_LOAD the spinner and
         * STATE_PROGRESS the download bar. It also owns the shake and video runnables it cancels.
         */
        inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivVideoLoading: SimpleDraweeView = itemView.findViewById(R.id.ivVideoLoading)
            val ivPlayLoading: SimpleDraweeView = itemView.findViewById(R.id.ivPlayLoading)
            val ivProgressBar: ProgressBar = itemView.findViewById(R.id.ivProgressBar)
            val coverView: ImageView = itemView.findViewById(R.id.ivVideoCover)
            private val videoView: FrameLayout = itemView.findViewById(R.id.videoView)
            val ivReturn: ImageView = itemView.findViewById(R.id.ivReturn)
            val tvStartGameClick: FrameLayout = itemView.findViewById(R.id.tvStartGameClick)
            val gameContainer: FrameLayout = itemView.findViewById(R.id.gameContainer)
            val energyOverlayContainer: FrameLayout = itemView.findViewById(R.id.energyOverlayContainer)
            private var currentState = STATE_PLAY
            private var isVideoPlaying = false
            private var videoHandler: Handler? = null
            private var videoRunnable: Runnable? = null
            
            private var isShakeAnimating = false
            private var shakeHandler: Handler? = null
            private var shakeRunnable: Runnable? = null

            // 停止封面抖动动画
            fun stopCoverShakeAnimation() {
                // Cancels the pending shake runnable and any running view animation, then puts the
                // cover back at translationX 0.
                isShakeAnimating = false
                shakeRunnable?.let { shakeHandler?.removeCallbacks(it) }
                shakeRunnable = null
                coverView.animate().cancel() // 取消进行中的动画
                coverView.translationX = 0f // 恢复原位
            }

            // 停止视频播放
            fun stopVideoPlayback(isVideo: Boolean) {
                // The player is shared by the fragment, so stopping any row pauses playback
                // everywhere. For video items the cover is shown again.
                isVideoPlaying = false
                videoRunnable?.let { videoHandler?.removeCallbacks(it) }
                videoRunnable = null
                exoPlayerManager?.pause()
                if (isVideo) {
                    coverView.visibility = View.VISIBLE
                }
            }

            /**
             * Values other than the three states only update currentState.
             */
            fun setUiState(uiState: Int) {
                Log.i("UIstate", "setUiState " + uiState)
                currentState = uiState
                if (uiState == STATE_PLAY) {
                    tvStartGameClick.visibility = View.VISIBLE
                    ivPlayLoading.visibility = View.GONE
                    ivProgressBar.visibility = View.GONE
                    // Only STATE_PLAY clears the energy overlay.
                    energyOverlayContainer.removeAllViews()
                }else if (uiState == STATE_LOAD) {
                    tvStartGameClick.visibility = View.GONE
                    ivPlayLoading.visibility = View.VISIBLE
                    ivProgressBar.visibility = View.GONE
                }else if (uiState == STATE_PROGRESS) {
                    tvStartGameClick.visibility = View.GONE
                    ivPlayLoading.visibility = View.GONE
                    ivProgressBar.visibility = View.VISIBLE
                }
            }

            // 封面显示状态在此不做改变
            fun setCoverHide(needHide: Boolean, needAni: Boolean = true) {
            }

            fun hideVideo(hide: Boolean){
                videoView.visibility = if (hide) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * The social presenter leaves its room first. Outside play mode the activity is finished, but
     * the rest of the method still runs: presenters get onBackPressed, play mode is left, the bar
     * is shown and the spin countdown restarts.
     */
    fun returnHome() {
        for (presenter in presentList) {
            if (presenter is SwipeSocialPresenter){
                presenter.leaveRoom()
            }
        }

        if (!isGameClicked){
            activity?.finish()
        }

        for (presenter in presentList) {
            presenter.onBackPressed()
        }
        exitGamePlayView()
        isShowBottomStatus(true)
        executeSpinCheckTask()
    }

    // ExoPlayer相关方法
    /**
     * 开始当前项的视频播放
     */
    private fun startVideoPlaybackForCurrentItem() {
    }
    
    /**
     * 停止所有视频播放
     */
    private fun stopAllVideoPlayback() {
        // Walks every adapter index, but only bound rows yield holders. Each one pauses the shared
        // player.
        for (i in 0 until mAdapter.itemCount) {
            val dataSource = mAdapter.dataSource.getOrNull(i)
            val isVideo = dataSource?.isPlayVideo == true
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) as? GameViewHolder
            viewHolder?.stopVideoPlayback(isVideo)
        }
    }
    
    /**
     * 设置显示游戏还是视频
     * @param showGame true显示游戏，false显示视频
     */
    private fun setDisplayGameOrVideo(showGame: Boolean) {
        // Non-video items return at once. A null current item, such as an empty list, falls
        // through to the video branch.
        val current = mAdapter.dataSource.getOrNull(mCurrentPosition)
        if (current != null && !current.isPlayVideo) {
            return
        }

        Log.e("SwipeVideo", "setDisplayGameOrVideo isGame:$showGame")
        // Showing the game stops all video and resumes the controller. Showing video pauses the
        // controller.
        if (showGame) {
            // 显示游戏
            stopAllVideoPlayback()
            SwipeGameController.onResume()
        } else {
            Log.e("SwipeVideo", "setDisplayGameOrVideo video")
            // 显示视频
            SwipeGameController.onPause()
            startVideoPlaybackForCurrentItem()
        }
    }


    /**
     * 可见时恢复游戏
     */
    private fun resumeGameForVisible() {
        // Exceptions from the controller are logged as warnings instead of being thrown out of
        // lifecycle callbacks.
        try {
            SwipeGameController.onResume()
        }catch (e: Exception) {
            Log.w(TAG, "resumeGameForVisible: ${e.message}")
        }


    }

    /**
     * The same exception handling applies when pausing.
     */
    private fun pauseGameForHidden() {
        try{
            SwipeGameController.onPause()
        }catch (e: Exception){
            Log.w(TAG, "pauseGameForHidden: ${e.message}")
        }
    }

    /**
     * The game id is read before the post, so the WebView attached later matches the item at call
     * time. A holder passed in from binding is used directly; otherwise the row is looked up when
     * the post runs and skipped if it is unbound.
     */
    private fun attachNextGame(position: Int, holder: GameViewHolder? = null) {
        val item = mAdapter.dataSource.getOrNull(position) ?: return
        val targetGameId = item.gameId
        recyclerView.post {
            val viewHolder = holder ?: (recyclerView.findViewHolderForAdapterPosition(position) as GameViewHolder?)
            if (viewHolder == null) {
                Log.d("attachNextGameFromPool", "attachNextGameFromPool - viewHolder == null")
                return@post
            }
            SwipeGameController.attachNextGameFromPool(targetGameId, viewHolder.gameContainer)
        }
    }

    private val coverPreloadHandler = Handler(Looper.getMainLooper())
    private val coverPreloadRunnable = mutableMapOf<Int, Runnable>()

    private fun preloadCoverImages() {
    }

    private fun preloadCoverImagesForRange(start: Int, end: Int) {
    }

    private fun swipeClickReport(gameId: Int, type: Int, number: Int) {
        // Type is 20 while the fragment's return button is visible and 15 otherwise. Two events
        // are logged for each click: 3 and 89.
        val op = if (ivReturn.visibility == View.VISIBLE) 20 else 15
        // user_exposure
        StatisticsFactory.getLoginStatIns()
            .addEventReportLog(
                LogObject(3)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("type", op)
                    .putParam("status", 3)
                    .putParam("game_id", gameId)
                    .putParam("session_id", SwipeGameController.getSessionId())
                    .putParam("room_type", 1)
                    .putParam("number", number)
                    .putParam("status_game", 1)
                    .putParam("host_id", 0),
                true
            )

        // user_interac
        StatisticsFactory.getLoginStatIns()
            .addEventReportLog(
                LogObject(89)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("game_id", gameId)
                    .putParam("type", type),
                true
            )
    }

    private fun setAllItemsCoverHide(hide: Boolean, hideSake: Boolean = true) {
        // Walks every adapter index and hands the flags to each bound row; unbound rows are
        // skipped.
        val itemCount = mAdapter.itemCount
        for (i in 0 until itemCount) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) as? GameViewHolder
            viewHolder?.setCoverHide(hide, hideSake)
        }
    }

    /**
     * Walks every adapter index and stops shaking on each bound row.
     */
    private fun stopAllShakeAnimations() {
        val itemCount = mAdapter.itemCount
        for (i in 0 until itemCount) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) as? GameViewHolder
            viewHolder?.stopCoverShakeAnimation()
        }
    }

}
