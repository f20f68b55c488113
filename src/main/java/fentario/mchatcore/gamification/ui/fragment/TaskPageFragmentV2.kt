/*
 * Shows a daily game-task page. Each time the fragment resumes, it fetches task status on an io
 * thread and renders the task icon, progress text, overall progress bar, reward card and countdown
 * on the main thread. The first response, seen while currentDay is 0, builds the whole UI. A later
 * response whose day differs is kept in nextTasKData and starts a finish animation; its last
 * frame, or a failed image load, calls updateNextTaskUI. That method either swaps in the next task
 * or, on day 5 with state 4, replaces this page with TaskStatus4Fragment. The play button routes
 * on the task's jumpType to invite, share, profile, gift, game-room or top-up flows, using the
 * gameTask shared with the loading path.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import fentario.mchatcore.Configs
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.gamification.model.GameTask
import fentario.mchatcore.gamification.model.GameTaskResponse
import fentario.mchatcore.gamification.ui.dialog.RewardCardDialog
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.imageloader2.ImageLoader
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.activity.lobah.setting.FriendAddActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.view.CountdownTimerStyle
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.Util
import fentario.rings.R
import fentario.rings.databinding.FragmentTaskPageNewBinding
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener for the close, play, question-mark and reward views.
 * dismissDialog, createArguments and the user fields passed on to TaskStatus4Fragment are not
 * declared in this class.
 */
class TaskPageFragmentV2 : GameTaskFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; any access before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTaskPageNewBinding
    private var preloadedData: GameTaskResponse? = null
    private var hasLoadedPreloadedData: Boolean = false
    private var gameTask: GameTask? = null
    /**
     * Latest task-status response; updateNextTaskUI overwrites it with nextTasKData when it
     * advances to the next task.
     */
    private var currentTasKData: GameTaskResponse? = null
    /**
     * Set only when a response reports a different day than currentDay; read by playTaskFinishAnim
     * for the new progress and by updateNextTaskUI for the next task.
     */
    private var nextTasKData: GameTaskResponse? = null
    /**
     * 0 means no response has been handled yet, which selects the full first-load branch in
     * loadTaskData.
     */
    private var currentDay = 0
    /**
     * Copied from the response's product on first load and compared with 99999 in
     * loadRewardCardImage; stays 0 until then.
     */
    private var currentProductId: Int = 0

    // Store the current reward image URL to pass to TaskStatus4Fragment when needed
    private var currentRewardImageUrl: String? = null

    override fun getLayoutResId(): Int = R.layout.fragment_task_page_new

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTaskPageNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Any claimStatus other than 1 enables the button; 1 instead runs the finish animation, which
     * hides the play icon and disables the button.
     */
    private fun checkPlayButton(gameTask: GameTask) {
        binding.tvPlay.text = gameTask.button
        when (gameTask.claimStatus) {
            1 -> {
                playTaskFinishAnim()
            }

            else -> {
                binding.layoutPlay.isEnabled = true
            }
        }
    }

    /**
     * Stores a response and marks it as not yet consumed by resetting hasLoadedPreloadedData.
     */
    fun setPreloadedData(responseData: GameTaskResponse) {
        this.preloadedData = responseData
        this.hasLoadedPreloadedData = false
        MoLog.d("TaskPageFragmentV2", "设置预加载数据")
    }



    /**
     * 处理任务按钮点击逻辑
     */
    private fun handleTaskButtonClick(gameTask: GameTask) {

        // The log type here is the current day from the last response, or 0 when no response has
        // arrived yet.
        sendLog(gameTask.taskId, currentTasKData?.content?.currentDay ?: 0)

        // 从任务数据中获取 gameId 列表和 sessionId 数组
        val gameIds = gameTask.orderedGameIds
        MoLog.d("TaskPageFragmentV2", "任务 ${gameTask.name} 的 gameId 列表: $gameIds")

        // 也可以获取所有 sessionId 列表
        val allSessionIds = gameTask.allGameSessionIds
        MoLog.d("TaskPageFragmentV2", "任务 ${gameTask.name} 的所有 sessionId: $allSessionIds")

        // Falls back to the activity when the fragment has no context; the click is dropped if
        // both are null.
        val _ctx = context ?: activity
        MoLog.d("TaskPageFragmentV2", "任务按钮点击: ${gameTask.name}, jumpType: ${gameTask.jumpType}")

        if (_ctx == null) {
            MoLog.w("TaskPageFragmentV2", "Context 和 Activity 都为 null，无法处理任务按钮点击")
            return
        }

        when (gameTask.jumpType) {
            1 -> { // 1:邀请朋友
                // With roomType 1, the screen is requested over EventBus and this dialog is
                // dismissed; any other roomType opens FriendAddActivity instead.
                if (SpinManager.roomType == 1) {
                    EventBus.getDefault().post(EBSocial.ShowFriendScreen())
                    dismissDialog()
                } else {
                    FriendAddActivity.startFriendAddActivity(_ctx)
                }
            }

            2 -> { // 2:分享邀请
                Util.shareText(_ctx, HtmlUrlRes.getSharePage())
            }

            3 -> { // 3:完善个人信息
                InitProfileActivity.startInitProfileActivity(_ctx, 1)
            }

            4 -> { // 4:社交礼物
                if (SpinManager.roomType == 1) {
                    EventBus.getDefault().post(EBSocial.ShowGiftScreen())
                    dismissDialog()
                } else {
                    Navigator.openHomePage(_ctx, 1)
                }
            }

            5 -> { // 5:去游戏
                val orderedGameIds = gameTask.orderedGameIds
                if (orderedGameIds.isNotEmpty()) {
                    // Only the first ordered game is used. If the task has no session mapped to
                    // that id, the id itself is passed as the session; for example, gameId 42
                    // becomes "42".
                    val targetGameId = orderedGameIds[0] // 选择第一个游戏
                    // 尝试从gameTask的allGameSessionIds中找到对应gameId的sessionId
                    val targetSessionId = gameTask.getSessionIdByGameId(targetGameId) ?: targetGameId.toString()

                    MoLog.d("TaskPageFragmentV2", "使用 gameId: $targetGameId, sessionId: $targetSessionId")

                    // 直接调用jsOpenRoom跳转房间
                    jsOpenRoom(targetSessionId, "")
                } else {
                    MoLog.w("TaskPageFragmentV2", "没有可用的 gameId")
                }
            }

            6 -> { // 6:充值
                // Opens the coins screen with an empty top-up card id under KEY_TOPUPCARDID.
                val bundle = Bundle()
                bundle.putString("KEY_TOPUPCARDID", "")
                CoinsActivity.startCoinsActivity(getActivity(), 0, 5, bundle)
            }

            else -> {
                MoLog.w("TaskPageFragmentV2", "未知的jumpType: ${gameTask.jumpType}")
            }
        }
    }

    /**
     * 根据sid和pwd获取房间信息并跳转到房间页面
     */
    private fun jsOpenRoom(sid: String, pwd: String) {
        MoLog.d("TaskPageFragmentV2", "jsOpenRoom: sid=$sid, pwd=$pwd")

        // The subscription is not kept, so the request outlives the fragment; onNext returns early
        // when the fragment is no longer added or has no context.
        LobahApiManager.getInstance().getRoomInfoBySessionId(sid, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<CheckSessionInfoResp>() {
                override fun onNext(response: CheckSessionInfoResp) {
                    super.onNext(response)

                    // 安全检查：确保Fragment仍然有效
                    if (!isAdded || context == null) {
                        MoLog.w("TaskPageFragmentV2", "Fragment 已分离，取消操作")
                        return
                    }

                    // RoomActivity opens with source 13 only when resultCode is 0 and session,
                    // game_info and publicGameRoom are all non-null; any other response does
                    // nothing beyond the base observer.
                    if (response.resultCode == 0) {
                        if (response.session != null && response.session.game_info != null
                                && response.session.game_info.publicGameRoom != null) {
                            val _ctx = if (context != null) context else activity
                            if (_ctx != null) {
                                RoomActivity.startRoomActivity(
                                    _ctx,
                                    response.session.game_info,
                                    sid,
                                    pwd,
                                    13
                                )
                            } else {
                                MoLog.w("TaskPageFragmentV2", "Context 和 Activity 都为 null，无法启动 RoomActivity")
                            }
                        }
                    }
                }

                override fun onFailure(error: Int) {
                    super.onFailure(error)
                    MoLog.e("TaskPageFragmentV2", "jsOpenRoom失败: $error")
                    // TODO: 显示错误提示
                }
            })
    }

    /**
     * Shows either the text prize or the card image, never both. A product id of 99999, compared
     * as a string, selects the text. An empty URL, and also a failed load, falls back to
     * ic_prize_money_bg.
     */
    private fun loadRewardCardImage(rewardImageUrl: String) {
        if (currentProductId.toString() == "99999") {
            binding.rewardCard.visibility = View.GONE
            binding.tvMoney.visibility = View.VISIBLE
        } else {
            binding.rewardCard.visibility = View.VISIBLE
            binding.tvMoney.visibility = View.GONE
            if (rewardImageUrl.isNotEmpty()) {
                ImageLoader.load(binding.rewardCard, rewardImageUrl) {
                    placeholderRes = R.drawable.ic_prize_money_bg
                    errorRes = R.drawable.ic_prize_money_bg
                }
            } else {
                binding.rewardCard.setImageResource(R.drawable.ic_prize_money_bg)
            }
        }
    }

    /**
     * 异步加载任务数据
     */
    @SuppressLint("CheckResult")
    private fun loadTaskData() {
        // Called from onResume and again whenever the countdown finishes. The returned Disposable
        // is ignored, so calls are never cancelled.
        LobahApiManager.getInstance()
            .taskStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                this.currentTasKData = response
                // For example, if currentDay is 2 and the response says 3, this is true and the
                // response becomes nextTasKData. On first load currentDay is 0, so it is always
                // false.
                var needPlayFinishAnim =  currentDay != 0 && response.content.currentDay != currentDay
                if (needPlayFinishAnim) {
                    this.nextTasKData = response
                }

                val countdownTime = response.content.remainTime
                // Each countdown restarts a load when it ends, so with a positive remainTime the
                // page refreshes at every period boundary.
                if (countdownTime > 0) {
                    binding.countdownTimerView.startCountdown(countdownTime) {
                        loadTaskData()
                    }
                }

                // First-load path: picks the first task, logs type 11, stores the product, and
                // draws the card, progress and task views.
                if (currentDay == 0) {
                    // An empty taskList leaves gameTask null.
                    gameTask = response.content.taskList.getOrNull(0)
                    sendLog(gameTask?.taskId ?: 0, 11)
                    // 保存当前奖励图标 URL 和商品 ID
                    currentRewardImageUrl = response.content.product.commodityImg
                    currentProductId = response.content.product.id
                    // Non-null assertion: a null commodityImg in the first response throws here,
                    // before progress and task views are drawn.
                    loadRewardCardImage(currentRewardImageUrl!!)
                    updateProgress(response.content.taskAllProgress)
                    if (response.content.taskList.isNotEmpty()) {
                        updateGameTaskUI(response.content.taskList[0])
                    }
                } else {
                    // Later loads on the same day only refresh the tip text; a day change defers
                    // all task UI to the finish animation.
                    if (needPlayFinishAnim) {
                        playTaskFinishAnim()
                    } else {
                        // 更新进度文案
                        response.content.taskList.firstOrNull()?.let { updateTaskProgressTip(it) }
                    }
                }

                // Updated last, so the day comparison above always sees the previous response's
                // day.
                currentDay = response.content.currentDay
            }, { error ->
                MoLog.e("TaskPageFragmentV2", "task data response error: ", error)
            })
    }

    /**
     * 导航到 TaskStatus4Fragment
     * @param rewardImage 当前奖励卡片的图标 URL
     */
    private fun navigateToTaskStatus4(rewardImage: String?) {
        // 重用本Fragment的createArguments方法创建参数
        val args = createArguments(
            userId = userId,
            token = token,
            language = language,
            country = country,
            zone = zone
        )

        // 创建 TaskStatus4Fragment
        val taskStatus4Fragment = TaskStatus4Fragment()
        taskStatus4Fragment.arguments = args

        // 设置当前奖励卡片的图标 URL
        if (rewardImage != null) {
            taskStatus4Fragment.setRewardImageUrl(rewardImage)
        }

        // 设置选中的商品ID
        taskStatus4Fragment.setSelectedProductId(currentProductId)

        // 替换当前 Fragment
        // 优先使用父 Fragment 找到容器，回退到 Activity 查找
        val parent = parentFragment
        val containerId = R.id.fragment_container
        // Prefers the parent fragment's view when it contains fragment_container and otherwise
        // falls back to the activity's view. The transaction uses the manager that owns the
        // container that was found.
        val existingContainer = parent?.view?.findViewById<View>(containerId)
        if (existingContainer != null && parent != null) {
            // commitAllowingStateLoss lets the replacement run even after state has been saved, at
            // the cost of losing it if the state is restored.
            parent.childFragmentManager
                .beginTransaction()
                .replace(containerId, taskStatus4Fragment)
                .commitAllowingStateLoss()
        } else {
            val activityContainer = activity?.findViewById<View>(containerId)
            if (activityContainer != null) {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(containerId, taskStatus4Fragment)
                    .commitAllowingStateLoss()
            } else {
                MoLog.e("TaskPageFragmentV2", "navigateToTaskStatus4 fallback failed: no container with id fragment_container found")
            }
        }
    }

    /**
     * Disables the play button and applies the next day's progress at once. After 500 ms it shows
     * the done animation. The next task is shown only when that animation reaches its last frame
     * or fails to load; a non-AnimatedDrawable2 image never triggers updateNextTaskUI.
     */
    private fun playTaskFinishAnim() {
        binding.layoutPlayIcon.visibility = View.GONE
        binding.layoutPlay.isEnabled = false
        nextTasKData?.content?.taskAllProgress?.let { updateProgress(it) }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            binding.ivDone.visibility = View.VISIBLE
            FrescoProxy.autoPlayImageRes(
                binding.ivDone, R.drawable.ic_task_finished,
                object : BaseControllerListener<ImageInfo>() {
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        updateNextTaskUI()
                    }

                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        if (animatable is AnimatedDrawable2) {
                            val animatableDrawable: AnimatedDrawable2 = animatable
                            // Wraps the animation backend with a loop count of 1 so the listener
                            // sees the final frame a single time.
                            animatableDrawable.animationBackend = FrescoProxy.AnimationBackendModifier.finiteLoop(animatableDrawable.animationBackend, 1)
                            animatableDrawable.setAnimationListener(object : AnimationListener {
                                override fun onAnimationStart(drawable: Drawable) {}
                                override fun onAnimationStop(drawable: Drawable) {}
                                override fun onAnimationFrame(drawable: Drawable, frameNumber: Int) {
                                    // Frames are zero-based, so with frameCount 30 the trigger is
                                    // frame 29.
                                    if (frameNumber == ((drawable as AnimatedDrawable2).frameCount -1)) {
                                        updateNextTaskUI()
                                        return
                                    }
                                }
                                override fun onAnimationReset(drawable: Drawable) {}
                                override fun onAnimationRepeat(drawable: Drawable) {}
                            })
                            animatableDrawable.start()
                        }
                    }
                })

        }, 500)
    }

    private fun sendLog(taskId: Int, type: Int) {
        //todo check log params
        val game_id = if (gameTask?.orderedGameIds.isNullOrEmpty())  0 else gameTask?.orderedGameIds!![0]
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(125)
                .putParam("user_id", Configs.GetUserId())
                .putParam("game_id", game_id)
                .putParam("type", type)
                .putParam("number", taskId)
                .putParam("status", SpinManager.globalReportSource)
                .putParam("session_id", RoomInfoManager.currentSessionId),
            true
        )

    }

    /**
     * Guests are sent to login instead of seeing the next task. The method does nothing without
     * nextTasKData or its content.
     */
    fun updateNextTaskUI() {
        if (Configs.getGuest()) {
            dismissDialog()
            Navigator.openLoginPage(requireContext(), "1", 5)
            return
        }
        binding.ivDone.visibility = View.GONE
        var newtaskData = nextTasKData ?: return

        if (newtaskData.content == null) {
            return
        }

        this.currentTasKData = nextTasKData

        // Day 5 with state 4 ends the flow: the page is replaced by TaskStatus4Fragment with the
        // saved reward image instead of showing a next task.
        if (newtaskData.content.currentDay == 5 && newtaskData.content.state == 4) {
            navigateToTaskStatus4(currentRewardImageUrl)
            return
        }
        // Takes the first task of the new day; an empty taskList throws IndexOutOfBoundsException
        // here.
        var newTask= newtaskData.content.taskList[0]
        this.gameTask = newTask
        ImageLoader.load(binding.ivGameIcon, newTask.icon)
        binding.tvPlay.setText(newTask.button)
        binding.layoutPlayIcon.visibility = View.VISIBLE
        binding.layoutPlay.isEnabled = true
        updateTaskProgressTip(newTask)
    }

    /**
     * Used on first load only; checkPlayButton may start the finish animation when the task is
     * already claimed.
     */
    private fun updateGameTaskUI(task: GameTask) {
        ImageLoader.load(binding.ivGameIcon, task.icon)
        updateTaskProgressTip(task)
        checkPlayButton(task)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initViews(view: View) {
        binding.countdownTimerView.setStyle(CountdownTimerStyle.STYLE_TASK_PAGE)
        binding.countdownTimerView.setTitleVisibility(View.GONE)
        binding.progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progress_horizontal_green))

        // All three texts embed the same localized amount from MoneyUtil for Money.DOLLAR_100.
        val worth100 = MoneyUtil.getLocalMoney(Money.DOLLAR_100)
        binding.titleText.text = getString(R.string.play_to_win_100_1, worth100)
        binding.tvWorth.text = getString(R.string.task_worth_100, worth100)
        binding.tvMoney.text = getString(R.string.prize_money_100, worth100)
    }

    override fun setupListeners() {
        binding.closeButton.setOnClickListener(this)
        binding.layoutPlay.setOnClickListener(this)
        binding.questionMark.setOnClickListener(this)
        binding.layoutReward.setOnClickListener(this)
    }


    override fun loadData() {
        // Data is already loaded in loadTaskData(); no deferred action needed here.
    }

    /**
     * Play taps are ignored until a response has set gameTask; the question mark and the reward
     * card both open the same dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.closeButton.id -> {
                dismissDialog()
            }

            binding.layoutPlay.id -> {
                gameTask?.let { handleTaskButtonClick(it) }
            }

            binding.questionMark.id, binding.layoutReward.id -> {
                showRewardCardDialog()
            }
        }
    }

    /**
     * Passes the stored URL and product id, which may still be null and 0 before the first load.
     */
    private fun showRewardCardDialog() {
        val _ctx = context ?: activity
        if (_ctx != null) {
            RewardCardDialog.show(
                context = _ctx,
                rewardImageUrl = currentRewardImageUrl,
                productId = currentProductId)
        } else {
            MoLog.w("TaskPageFragmentV2", "Context 和 Activity 都为 null，无法显示礼品卡详情弹窗")
        }
    }

    /**
     * Stops the countdown, whose completion handler reloads data, when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 停止倒计时定时器
        binding.countdownTimerView.stopCountdown()
    }

    /**
     * 更新任务进度文案，并根据配置决定是否高亮显示
     */
    private fun updateTaskProgressTip(task: GameTask) {
        // A null progressText clears the tip and returns.
        val rawText = task.progressText
        if (rawText == null) {
            binding.tvTip.text = null
            return
        }
        val highlightText = task.progressHighLineText
        // String.replace wraps every occurrence in red font tags before Html.fromHtml. For
        // example, "Win 2/3 games" with highlight "2/3" becomes "Win <font
        // color='#FF2222'>2/3</font> games". The raw text is not escaped, so HTML in it is
        // interpreted.
        if (highlightText != null && rawText.indexOf(highlightText) != -1) {
            val html = rawText.replace(highlightText, "<font color='#FF2222'>$highlightText</font>")
            binding.tvTip.text = Html.fromHtml(html)
        } else {
            binding.tvTip.text = rawText
        }
    }

    /**
     * 更新整体任务进度
     */
    private fun updateProgress(progress: Int) {
        // Keeps the bar within 0..100; for example, 130 shows 100 and -5 shows 0.
        val clampedProgress = progress.coerceIn(0, 100)
        binding.progressBar.setProgress(clampedProgress)
        MoLog.d("TaskPageFragmentV2", "更新进度: $clampedProgress%")
    }

    /**
     * Reloads on every resume, so returning from a game or another screen can detect a new day and
     * start the finish animation.
     */
    override fun onResume() {
        super.onResume()

        loadTaskData()
    }

    companion object
}
