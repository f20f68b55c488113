/*
 * Shows the returning-user spin task panel: each time the fragment resumes it fetches OldTaskData,
 * renders the first task of its daily list (title, progress tip and action button) and shows
 * either the number of available spins or a countdown that triggers another fetch. A tap on the
 * action button is routed by the task's jumpType to friends, sharing, profile, gifts, a game room,
 * top-up or a rewarded ad, and a tap on the top area opens SpinOldUserFragment; both taps are
 * reported through sendLog. When a fetch not caused by the countdown brings a different task id,
 * the response is held in nextTasKData, a "+1 spin" finish animation plays, and updateNextTaskUI
 * swaps in the new task after the animation's last frame or a failed image load. currentTaskId,
 * gameTask and the two OldTaskData fields carry this state from one fetch to the next.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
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
import com.google.android.gms.ads.rewarded.RewardItem

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import fentario.mchatcore.Configs
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.gamification.manager.TaskStatusManager
import fentario.mchatcore.gamification.model.GameTask
import fentario.mchatcore.gamification.model.OldTaskData
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.imageloader2.ImageLoader
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity
import fentario.mchatcore.ui.activity.lobah.RewardedAdCallback
import fentario.mchatcore.ui.activity.lobah.RewardedAdManager
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.activity.lobah.setting.FriendAddActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.spin.SpinOldUserFragment
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.view.CountdownTimerStyle
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.Util
import fentario.rings.R
import fentario.rings.databinding.FragmentTaskPageOldUserBinding

import org.greenrobot.eventbus.EventBus

/**
 * Spin 任务页面 - 老用户版本
 */
class TaskPageOldUserFragment : GameTaskFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; every method here reads views through it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding: FragmentTaskPageOldUserBinding
    /**
     * Latest response whose dailyTaskList was non-empty; onClick reads its availableTickets to
     * choose log type 3 or 4.
     */
    private var currentTasKData: OldTaskData? = null
    /**
     * Task the play button acts on and that sendLog reads its game id from; set on the first load,
     * on a countdown reload with a new id, or by updateNextTaskUI.
     */
    private var gameTask: GameTask? = null
    /**
     * Id of the first task in the latest non-empty response; 0 means nothing has been loaded,
     * which makes the next load render the full task.
     */
    private var currentTaskId = 0
    /**
     * Response parked when a non-countdown reload brings a new task id; updateNextTaskUI applies
     * it once the finish animation ends.
     */
    private var nextTasKData: OldTaskData? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_task_page_old_user
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentTaskPageOldUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initViews(view: View) {
        binding.countdownTimerView.setStyle(CountdownTimerStyle.STYLE_SPIN_OLD_USER)
        FrescoProxy.autoPlayResource(binding.ivSpin, R.drawable.ic_home_spin_anim)
        // The ad is preloaded here so that the jumpType 7 branch has one to show; no new load
        // starts while one is already in progress.
        if (!RewardedAdManager.getInstance().isLoading) {
            RewardedAdManager.getInstance().loadRewardedAd(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the countdown keeps its finish callback from calling loadTaskData, which writes
        // to binding, after the view is gone.
        binding.countdownTimerView.stopCountdown()
    }

    override fun setupListeners() {
        // Both views share onClick, which tells them apart by view id.
        binding.layoutTop.setOnClickListener(this)
        binding.layoutPlay.setOnClickListener(this)
    }

    /**
     * Left empty; fetching happens in onResume, so the task refreshes every time the page comes
     * back into view.
     */
    override fun loadData() {
    }

    override fun onResume() {
        super.onResume()
        loadTaskData()
    }

    /**
     * Sets the button label and icon: jumpType 2, 3 and 7 get their own icons and every other type
     * gets the generic play icon.
     */
    private fun checkPlayButton(task: GameTask) {
        binding.tvPlay.text = task.button
        // 根据 jumpType 设置不同的图标
        when (task.jumpType) {
            2 -> binding.ivPlayIcon.setImageResource(R.drawable.ic_task_invite)
            3 -> binding.ivPlayIcon.setImageResource(R.drawable.ic_task_profile)
            7 -> binding.ivPlayIcon.setImageResource(R.drawable.ic_task_ad)
            else -> binding.ivPlayIcon.setImageResource(R.drawable.ic_game_play)
        }
        // claimStatus 1 means the reward is ready, so the finish animation runs, which disables
        // the button; every other status leaves it enabled.
        when (task.claimStatus) {
            0 -> {
                binding.layoutPlay.isEnabled = true
            }

            1 -> {
                playTaskFinishAnim()
            }

            else -> {
                binding.layoutPlay.isEnabled = true
            }
        }
    }

    /**
     * 处理任务按钮点击事件
     */
    private fun handleTaskButtonClick(task: GameTask) {
        // 记录任务对应的 gameId 列表
        val gameIds = task.orderedGameIds
        // These log lines only record the ids; the game-room branch below reads gameIds again.
        MoLog.d("TaskPageOldUserFragment", "任务 ${task.name} 的 gameId 列表: $gameIds")
        // 记录任务对应的所有 session_id
        val sessionIds = task.allGameSessionIds
        MoLog.d("TaskPageOldUserFragment", "任务 ${task.name} 的所有 sessionId: $sessionIds")
        MoLog.d("TaskPageOldUserFragment", "任务按钮点击: ${task.name}, jumpType: ${task.jumpType}")
        
        // 获取Context，优先使用getContext()，其次使用getActivity()
        // 如果两者都为null，则无法安全地执行需要Context的操作
        val context: Context? = getContext() ?: getActivity()
        // Returning here skips the action, but onClick still sends the type 2 log afterwards.
        if (context == null) {
            MoLog.w("TaskPageOldUserFragment", "Context 和 Activity 都为 null，无法处理任务按钮点击")
            return
        }
        
        // 根据 jumpType 执行相应的操作
        when (task.jumpType) {
            // With room type 1 the friend screen is requested by event and this dialog closes;
            // otherwise a separate activity opens. jumpType 4 follows the same pattern for gifts.
            1 -> {
                // 添加好友
                if (SpinManager.getRoomType() == 1) {
                    EventBus.getDefault().post(EBSocial.ShowFriendScreen())
                    dismissDialog()
                } else {
                    FriendAddActivity.startFriendAddActivity(context)
                }
            }

            2 -> {
                // 分享
                Util.shareText(context, HtmlUrlRes.getSharePage())
            }

            3 -> {
                // 完善个人资料
                InitProfileActivity.startInitProfileActivity(context, 1)
            }

            4 -> {
                if (SpinManager.getRoomType() == 1) {
                    EventBus.getDefault().post(EBSocial.ShowGiftScreen())
                    dismissDialog()
                } else {
                    Navigator.openHomePage(context, 1)
                }
            }

            5 -> {
                // 游戏房间 - 使用获取到的 session_id 进入房间
                if (gameIds.isNotEmpty()) {
                    // Only the first game id is used. If the task maps no session id to it, the id
                    // itself is sent as the session id, e.g. gameIds ["12"] with no mapping gives
                    // sid "12".
                    val firstGameId = gameIds[0].toInt()
                    val sessionId = task.getSessionIdByGameId(firstGameId) ?: firstGameId.toString()
                    MoLog.d("TaskPageOldUserFragment", "使用 gameId: $firstGameId, sessionId: $sessionId")
                    jsOpenRoom(sessionId, "")
                } else {
                    MoLog.w("TaskPageOldUserFragment", "没有可用的 gameId")
                }
            }

            6 -> {
                // 充值
                val data = Bundle()
                // The top-up screen gets an empty card id; the arguments 0 and 5 are passed
                // through unchanged.
                data.putString("KEY_TOPUPCARDID", "")
                CoinsActivity.startCoinsActivity(activity, 0, 5, data)
            }

            7 -> {
                // 广告
                // 创建广告回调
                val callback = object : RewardedAdCallback {
                    // A null reward item is reported as an empty type and amount 0. The result of
                    // watchAd is not observed; errors are only logged.
                    override fun onUserEarnedReward(rewardItem: RewardItem?) {
                        LobahApiManager.getInstance()
                            .watchAd(
                                rewardItem?.type ?: "",
                                rewardItem?.amount ?: 0,
                                ""
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe({ }, { error: Throwable ->
                                MoLog.e("TaskPageOldUserFragment", "watchAd error: ", error)
                            })
                    }

                    override fun onAdDismissed() {
                    }
                }
                // 设置回调并显示广告
                RewardedAdManager.getInstance().setCallback(callback)
                // The callback is registered before showing so the reward handler is in place when
                // the ad reports a reward.
                RewardedAdManager.getInstance().showRewardedAd(activity)
            }

            else -> {
                // Unknown jump types only log a warning; the click is still logged as type 2 by
                // onClick.
                MoLog.w("TaskPageOldUserFragment", "未知的jumpType: ${task.jumpType}")
            }
        }
    }

    /**
     * 检查游戏房间信息并跳转到房间
     */
    private fun jsOpenRoom(sid: String, pwd: String) {
        // Fetches room info for the session on the io scheduler and handles it on the main thread;
        // a failure only logs the error code.
        MoLog.d("TaskPageOldUserFragment", "jsOpenRoom: sid=$sid, pwd=$pwd")
        LobahApiManager.getInstance().getRoomInfoBySessionId(sid, pwd)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<CheckSessionInfoResp>() {
                override fun onFailure(error: Int) {
                    super.onFailure(error)
                    MoLog.e("TaskPageOldUserFragment", "jsOpenRoom失败: $error")
                }

                override fun onNext(response: CheckSessionInfoResp) {
                    super.onNext(response)
                    // 检查Fragment是否还附加到Activity
                    if (!isAdded || context == null) {
                        MoLog.w("TaskPageOldUserFragment", "Fragment 已分离，取消操作")
                        return
                    }
                    // 检查游戏房间信息并跳转到房间
                    if (response.resultCode == 0 && response.session != null && response.session.game_info != null && response.session.game_info.publicGameRoom != null) {
                        val context: Context? = context ?: activity
                        if (context != null) {
                            RoomActivity.startRoomActivity(
                                context, response.session.game_info, sid, pwd, 13
                            )
                        } else {
                            MoLog.w("TaskPageOldUserFragment", "Context 和 Activity 都为 null，无法启动 RoomActivity")
                        }
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun loadTaskData(triggerByTimeOut: Boolean = false) {
        LobahApiManager.getInstance()
            .oldTask
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: OldTaskData ->
                response.dailyTaskList?.let { list ->
                    if (list.isNotEmpty()) {
                        currentTasKData = response
                        // Example: currentTaskId 101 and an onResume fetch returning 102 sets
                        // needChangeTask; the same 102 arriving from the countdown renders
                        // directly instead.
                        val newTaskId = response.dailyTaskList.first().taskId
                        // taskId 变化且不是倒计时结束触发时，保存这次拉取的任务，待完成动画结束后再切换
                        val needChangeTask = currentTaskId != 0 && newTaskId != currentTaskId && !triggerByTimeOut
                        if (needChangeTask) {
                            nextTasKData = response
                        }
                        // 更新剩余次数和倒计时
                        if (response.availableTickets > 0) {
                            binding.tvSpinNum.visibility = View.VISIBLE
                            binding.tvSpinNum.text = response.availableTickets.toString() + " " + getString(R.string.spin)
                            binding.countdownTimerView.visibility = View.GONE
                            binding.countdownTimerView.stopCountdown()
                        } else {
                            binding.tvSpinNum.visibility = View.GONE
                            binding.countdownTimerView.visibility = View.VISIBLE
                            val remainTime = response.remainTime
                            if (remainTime > 0) {
                                binding.countdownTimerView.startCountdown(remainTime) {
                                    // Passing true marks the reload as countdown-driven, so a new
                                    // task id is rendered at once rather than through the finish
                                    // animation.
                                    loadTaskData(true)
                                }
                            }
                        }
                        // currentTaskId == 0 means nothing has been shown yet, so the first load
                        // renders the full task, as does a countdown reload with a new task id.
                        // Every onResume reloads, and later loads only refresh the tip unless the
                        // task id changed.
                        if (currentTaskId == 0 || (triggerByTimeOut && newTaskId != currentTaskId)) {
                            gameTask = response.dailyTaskList.first()
                            sendLog(gameTask, 1)
                            updateGameTaskUI(response.dailyTaskList.first())
                        } else if (needChangeTask) {
                            // The log uses the task still on screen, because gameTask is only
                            // replaced in updateNextTaskUI.
                            sendLog(gameTask, 5)
                            playTaskFinishAnim()
                        } else {
                            sendLog(gameTask, 6)
                            updateTaskProgressTip(response.dailyTaskList.first())
                        }
                        // Updated after the branch choice so the comparisons above see the
                        // previous id.
                        currentTaskId = newTaskId
                    }
                }
            }) { error: Throwable -> MoLog.e("TaskPageOldUserFragment", "task data response error: ", error) }
    }

    /**
     * Plays the claim feedback: it hides the play icon, disables the button, grows a green "+1
     * spin" title from half to full size in 200 ms and shakes the spin count for 800 ms. After 500
     * ms it plays the done animation once, and updateNextTaskUI runs on its last frame, or at once
     * if the image fails to load.
     */
    private fun playTaskFinishAnim() {
        binding.layoutPlayIcon.visibility = View.GONE
        binding.layoutPlay.isEnabled = false
        binding.tvSpinTitle.setTextColor(resources.getColor(R.color.color_00EE88))
        binding.tvSpinTitle.textSize = 32f
        binding.tvSpinTitle.text = "+1 " + getString(R.string.spin)
        binding.tvSpinTitle.scaleX = 0.5f
        binding.tvSpinTitle.scaleY = 0.5f
        val scaleAnimatorSet = AnimatorSet()
        val scaleAnimatorX = ObjectAnimator.ofFloat(binding.tvSpinTitle, View.SCALE_X, 0.5f, 1.0f)
        val scaleAnimatorY = ObjectAnimator.ofFloat(binding.tvSpinTitle, View.SCALE_Y, 0.5f, 1.0f)
        scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY)
        scaleAnimatorSet.duration = 200
        scaleAnimatorSet.start()

        // 使用ObjectAnimator实现摇摆效果
        binding.tvSpinNum.translationX = 0f
        val tvSpinNumAnim = ObjectAnimator.ofFloat(
                binding.tvSpinNum, View.TRANSLATION_X, 0f, 6f, -6f, 5f, -5f, 3f, -3f, 0f
        )
        tvSpinNumAnim.duration = 800L
        tvSpinNumAnim.start()
        Handler(Looper.getMainLooper()).postDelayed({
            binding.ivDone.visibility = View.VISIBLE
            FrescoProxy.autoPlayImageRes(
                binding.ivDone,
                R.drawable.ic_task_finished,
                object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        if (animatable is AnimatedDrawable2) {
                            // Limiting the animation to one loop makes it play once and then stop,
                            // so the last-frame check below does not keep repeating.
                            animatable.animationBackend =
                                FrescoProxy.AnimationBackendModifier.finiteLoop(
                                    animatable.animationBackend,
                                    1
                                )
                            animatable.setAnimationListener(object : AnimationListener {
                                override fun onAnimationStart(drawable: Drawable) {

                                }

                                override fun onAnimationStop(drawable: Drawable) {

                                }

                                override fun onAnimationFrame(drawable: Drawable, frameNumber: Int) {
                                    // Frame numbers start at 0, so frameCount - 1 is the final
                                    // frame.
                                    if (frameNumber == (drawable as AnimatedDrawable2).frameCount - 1) {
                                        updateNextTaskUI()
                                    }
                                }

                                override fun onAnimationReset(drawable: Drawable) {}

                                override fun onAnimationRepeat(drawable: Drawable) {

                                }
                            })
                            animatable.start()
                        }
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        updateNextTaskUI()
                    }
                })
        }, 500)
    }

    /**
     * 发送 Task 相关日志
     *
     */
    private fun sendLog(task: GameTask?, type: Int) {
        // The game id comes from the gameTask field rather than the task argument; 0 is used when
        // that task has no ordered game ids.
        val gameId = gameTask?.orderedGameIds?.firstOrNull()?.toInt() ?: 0

        // Event 172 with a type code: 1 first render, 2 play tap, 3/4 top tap with or without
        // tickets, 5 task change, 6 tip refresh.
        StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(172).putParam("user_id", Configs.GetUserId())
                        .putParam("game_id", gameId)
                        .putParam("type", type)
                        .putParam("number", task?.taskId)
                        .putParam("panel", task?.panel)
                        .putParam("status_user", task?.statusUser)
                        .putParam("status", SpinManager.globalReportSource), true
        )
    }

    /**
     * 更新游戏任务UI
     */
    private fun updateGameTaskUI(task: GameTask) {
        // 加载游戏图标
        ImageLoader.load(binding.ivGameIcon, task.icon)
        // Resets the 32sp green style left by playTaskFinishAnim before showing a new task title.
        binding.tvSpinTitle.textSize = 22f
        binding.tvSpinTitle.setTextColor(resources.getColor(R.color.white))
        val highLine = task.nameHighLineText ?: ""
        // Each occurrence of nameHighLineText is wrapped in a green font tag, and carriage returns
        // become line breaks, before the string is parsed as HTML.
        val textContent = task.name.replace(highLine, "<font color='#00EE88'>$highLine</font>")
            .replace("\r", "<br>")
        binding.tvSpinTitle.text = Html.fromHtml(textContent)

        // 显示任务进度提示
        updateTaskProgressTip(task)
        // Runs last so that a task whose claimStatus is already 1 can start the finish animation
        // over the freshly drawn title.
        checkPlayButton(task)
    }

    /**
     * Called when the finish animation ends. Guests are sent to login instead and the done image
     * stays visible; otherwise the parked task, if any, replaces the current one and re-enables
     * the play icon.
     */
    fun updateNextTaskUI() {
        if (Configs.getGuest()) {
            dismissDialog()
            Navigator.openLoginPage(requireContext(), "1", 5, false)
            return
        }
        binding.ivDone.visibility = View.GONE
        nextTasKData?.let {
            currentTasKData = it
            gameTask = it.dailyTaskList.first()
            binding.tvPlay.text = gameTask?.button
            binding.layoutPlayIcon.visibility = View.VISIBLE
            gameTask?.let { it1 -> updateGameTaskUI(it1) }
        }
    }

    /**
     * 更新任务进度提示
     * 根据任务的 progressText 和 progressHighLineText 显示任务进度
     */
    private fun updateTaskProgressTip(task: GameTask) {
        val highLine = task.progressHighLineText
        val progressText = task.progressText
        if (progressText != null) {
            // The match is case-sensitive. For example, "Play 2/3 games" with highlight "2/3"
            // shows "2/3" in red; text without the highlight is shown plain, and a null text
            // clears the tip.
            if (highLine != null && progressText.indexOf(highLine, 0, false) != -1) {
                val textContent = progressText.replace(highLine, "<font color='#FF2222'>$highLine</font>")
                binding.tvTip.text = Html.fromHtml(textContent)
            } else {
                binding.tvTip.text = progressText
            }
        } else {
            binding.tvTip.text = null
        }
    }

    /**
     * Navigation or the task action happens before its log is sent; nothing is logged when no task
     * has been loaded yet.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == binding.layoutTop.id) {
            // 跳转到 SpinOldUserFragment
            TaskStatusManager.navigateToTargetFragment(this, SpinOldUserFragment())
            currentTasKData?.let { tasKData ->
                gameTask?.let { task ->
                    sendLog(task, if (tasKData.availableTickets > 0) 3 else 4)
                }
            }
        } else if (id == binding.layoutPlay.id) {
            // 执行当前任务
            gameTask?.let {
                handleTaskButtonClick(it)
                sendLog(it, 2)
            }
        }
    }

    companion object
}
