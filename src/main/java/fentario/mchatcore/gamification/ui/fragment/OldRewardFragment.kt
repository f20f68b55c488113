/*
 * Shows a page with two tabs, a reward-history list and a rules layout. onViewCreated reads any
 * task list passed through newInstance, binds the views, builds both adapters and opens the
 * reward-history tab. onResume then requests rewards on an IO thread, and handleRewardResponse
 * fills rewardList on the main thread. currentTab is shared state that lets late responses change
 * the empty state only while the history tab is showing. Task clicks branch on jumpType to open
 * screens, post event-bus events or look up a room, and user actions are reported through sendLog
 * with numeric type codes.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import fentario.mchatcore.Configs
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.gamification.model.GameTask
import fentario.mchatcore.gamification.model.OldReward
import fentario.mchatcore.gamification.model.OldRewardData
import fentario.mchatcore.gamification.ui.adapter.GameRewardAdapter
import fentario.mchatcore.gamification.ui.adapter.GameTaskAdapter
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
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.Util
import fentario.rings.R
import org.greenrobot.eventbus.EventBus

/**
 * The lateinit views and adapters below are only usable after onViewCreated has run initViews and
 * setupRecyclerView.
 */
class OldRewardFragment : GameTaskFragment() {

    companion object {
        private const val TAG = "OldRewardFragment"

        /**
         * Wraps the list in an array so it can go into the Bundle as a Serializable under
         * "daily_task_list", the key onViewCreated reads back. With a null list the arguments
         * bundle stays empty and passedDailyTaskList stays null.
         */
        fun newInstance(dailyTaskList: List<GameTask>? = null): OldRewardFragment {
            val fragment = OldRewardFragment()
            val args = Bundle()
            dailyTaskList?.let {
                args.putSerializable("daily_task_list", it.toTypedArray())
            }
            fragment.arguments = args
            return fragment
        }
    }

    // UI Components
    private lateinit var tabRules: TextView
    private lateinit var tabRewardHistory: TextView
    /**
     * Bound to the view with id underline_tasks, and switchTab shows it whenever the
     * reward-history tab (0) is selected.
     */
    private lateinit var underlineReward: View
    /**
     * Bound to underline_reward_history, and switchTab shows it only for the rules tab (1).
     */
    private lateinit var underlineRules: View
    private lateinit var recyclerView: RecyclerView

    // Empty state views
    private lateinit var emptyStateView: View
    private lateinit var emptyStateIcon: ImageView
    private lateinit var emptyStateText: TextView

    // Rules layout
    private lateinit var layoutRules: View

    // Data
    private val taskList = mutableListOf<GameTask>()
    /**
     * Shared with rewardAdapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val rewardList = mutableListOf<OldReward>()

    // Adapter
    private lateinit var taskAdapter: GameTaskAdapter
    private lateinit var rewardAdapter: GameRewardAdapter

    // State
    private var currentTab = 0 // 0: 奖励历史, 1: 规则
    /**
     * Set in onViewCreated from the arguments. loadData copies it into taskList only when it holds
     * at least one task.
     */
    private var passedDailyTaskList: List<GameTask>? = null

    override fun getLayoutResId(): Int = R.layout.fragment_old_reward

    /**
     * Only looks up views and wires the back and close buttons. onViewCreated calls it before
     * setupRecyclerView and setupTabs, which depend on the fields set here.
     */
    override fun initViews(view: View) {
        // Tab buttons
        tabRules = view.findViewById(R.id.tab_rules)
        tabRewardHistory = view.findViewById(R.id.tab_reward_history)
        underlineReward = view.findViewById(R.id.underline_tasks)
        underlineRules = view.findViewById(R.id.underline_reward_history)

        // RecyclerView
        recyclerView = view.findViewById(R.id.recycler_view)

        // Empty state views
        emptyStateView = view.findViewById(R.id.empty_state_view)
        emptyStateIcon = view.findViewById(R.id.iv_empty_icon)
        emptyStateText = view.findViewById(R.id.tv_empty_text)

        // Rules layout
        layoutRules = view.findViewById(R.id.layout_rules)

        // 返回按钮 - 返回上一页
        view.findViewById<View>(R.id.btn_back)?.setOnClickListener {
            // Back logs type 11 and pops this fragment off the parent back stack, while close logs
            // type 4 and calls dismissDialog instead.
            sendLog(11)
            parentFragmentManager.popBackStack()
        }

        // 关闭按钮 - 关闭整个弹框
        view.findViewById<View>(R.id.btn_close)?.setOnClickListener {
            sendLog(4)
            dismissDialog()
        }
    }

    override fun setupListeners() {}

    /**
     * Replaces taskList with the passed tasks and refreshes taskAdapter. Because it uses
     * taskAdapter, which is created in setupRecyclerView, it must not run before onViewCreated.
     * With a null or empty passed list, taskList is left as it was.
     */
    override fun loadData() {
        // 优先使用传递进来的任务数据
        if (!passedDailyTaskList.isNullOrEmpty()) {
            MoLog.d(TAG, "使用传递的任务数据，共${passedDailyTaskList!!.size}个任务")
            taskList.clear()
            taskList.addAll(passedDailyTaskList!!)
            taskAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Reloads rewards on every resume, so returning from a screen opened by a task click refreshes
     * the list.
     */
    override fun onResume() {
        super.onResume()
        // 每次 Fragment 显示时都重新加载数据
        loadTaskData()
    }

    /**
     * Arguments are read first so passedDailyTaskList is set before anything uses it. The safe
     * cast yields null when the key is missing or holds another type. After logging type 1, the
     * order initViews, setupRecyclerView, setupTabs matters because each step uses fields set by
     * the one before.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        MoLog.d(TAG, "onViewCreated - arguments: $arguments")
        arguments?.let { args ->
            MoLog.d(TAG, "arguments 不为空，尝试获取 dailyTaskList")
            // 安全地转换 Array<GameTask> 到 List<GameTask>
            @Suppress("UNCHECKED_CAST")
            val taskArray: Array<GameTask>? = args.getSerializable("daily_task_list") as? Array<GameTask>
            MoLog.d(TAG, "taskArray: $taskArray")
            passedDailyTaskList = taskArray?.toList()
            MoLog.d(TAG, "passedDailyTaskList: $passedDailyTaskList")
            MoLog.d(TAG, "passedDailyTaskList size: ${passedDailyTaskList?.size}")
        } ?: run {
            MoLog.d(TAG, "arguments 为空")
        }
        sendLog(1)

        initViews(view)
        setupRecyclerView()
        setupTabs()
    }

    /**
     * Creates both adapters over the shared lists. taskAdapter is attached first, and setupTabs
     * then calls switchTab(0), which swaps in rewardAdapter.
     */
    private fun setupRecyclerView() {
        // 设置适配器
        taskAdapter = GameTaskAdapter(taskList) { task, position ->
            onTaskItemClick(task, position)
        }

        rewardAdapter = GameRewardAdapter(rewardList) { reward ->
            onRewardItemClick(reward)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = taskAdapter
    }

    /**
     * Tab clicks log type 2 for rules or 3 for history before switching. The final switchTab(0)
     * sets the initial state without any click.
     */
    private fun setupTabs() {
        // 规则按钮
        tabRules.setOnClickListener {
            sendLog(2)
            switchTab(1)
        }

        // 奖励历史按钮
        tabRewardHistory.setOnClickListener {
            sendLog(3)
            switchTab(0)
        }

        // 默认显示奖励历史
        switchTab(0)
    }

    /**
     * Sets currentTab, then recolors both tab labels and toggles the underlines, the list and the
     * rules layout. Any value other than 0 or 1 only updates currentTab.
     */
    private fun switchTab(tab: Int) {
        currentTab = tab

        when (tab) {
            0 -> { // 奖励历史
                // 高亮奖励历史按钮并显示其下划线
                tabRewardHistory.setTextColor(resources.getColor(R.color.Black, null))
                underlineReward.visibility = View.VISIBLE
                tabRules.setTextColor(resources.getColor(R.color.color_9e9e9e, null))
                underlineRules.visibility = View.GONE

                // 隐藏 layout_rules，显示 recyclerView
                layoutRules.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                // The adapter is reassigned on every switch to tab 0. If rewardList is empty,
                // showEmptyState then hides the list that was just made visible.
                recyclerView.adapter = rewardAdapter

                // 奖励历史：根据数据是否为空显示/隐藏空状态
                if (rewardList.isEmpty()) {
                    showEmptyState(true)
                } else {
                    showEmptyState(false)
                }
            }
            1 -> { // 规则
                // 高亮规则按钮并显示其下划线
                tabRules.setTextColor(resources.getColor(R.color.Black, null))
                underlineRules.visibility = View.VISIBLE
                tabRewardHistory.setTextColor(resources.getColor(R.color.color_9e9e9e, null))
                underlineReward.visibility = View.GONE

                // 显示 layout_rules，隐藏 recyclerView
                layoutRules.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                // The empty state is hidden directly here, because calling showEmptyState would
                // also hide layoutRules.
                emptyStateView.visibility = View.GONE // 规则页隐藏空状态
            }
        }
    }

    /**
     * Shows either the empty view or the list, and always hides layoutRules, so it suits tab 0
     * only. Callers outside switchTab therefore check currentTab == 0 first.
     */
    private fun showEmptyState(show: Boolean) {
        // 空状态与列表二选一显示
        if (show) {
            emptyStateView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyStateView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        // 始终隐藏 layout_rules
        layoutRules.visibility = View.GONE
    }

    /**
     * Requests rewards, not tasks. The call runs on the IO scheduler and the result is delivered
     * on the main thread so handleRewardResponse can touch views. Errors are only logged and leave
     * the current list and empty state unchanged.
     */
    @SuppressLint("CheckResult")
    private fun loadTaskData() {
        // 请求奖励数据
        LobahApiManager.getInstance()
            .getOldReward(1, 50)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    handleRewardResponse(response)
                },
                { error ->
                    MoLog.e(TAG, "Reward request failed", error)
                }
            )
    }

    /**
     * A null response, empty content and a thrown exception all show the empty state while tab 0
     * is visible, and none of them clears rewardList. For example, a first load of 3 rewards
     * followed by an empty reload leaves 3 items in the adapter while the empty view hides the
     * list.
     */
    private fun handleRewardResponse(response: OldRewardData?) {
        if (response == null) {
            MoLog.e(TAG, "Reward response is null")
            if (currentTab == 0) {
                showEmptyState(true)
            }
            return
        }
        try {
            val reward = response.content
            // On the rules tab the data is still stored and the adapter notified, so switching
            // back to tab 0 shows it without another request.
            if (reward != null && reward.isNotEmpty()) {
                rewardList.clear()
                rewardList.addAll(reward)
                // 通知适配器数据更新
                rewardAdapter.notifyDataSetChanged()
                if (currentTab == 0) {
                    showEmptyState(false)
                }
                MoLog.d(TAG, "奖励数据加载成功，共${reward.size}个奖励")
            } else {
                MoLog.w(TAG, "reward content is null or empty")
                if (currentTab == 0) {
                    showEmptyState(true)
                }
            }
        } catch (e: Exception) {
            MoLog.e(TAG, "Error handling reward response", e)
            if (currentTab == 0) {
                showEmptyState(true)
            }
        }
    }

    private fun onTaskItemClick(task: GameTask, position: Int) {
        MoLog.d(TAG, "Task clicked: ${task.name}, position: $position")
        handleTaskButtonClick(task, position)
    }

    /**
     * Uses context, falling back to activity, and returns silently if both are null. The log type
     * is position + 5 with the task id as number. For example, the item at position 2 reports type
     * 7.
     */
    private fun handleTaskButtonClick(task: GameTask, position: Int) {
        val context = context ?: activity
        if (context == null) {
            MoLog.w(TAG, "Context 和 Activity 都为 null，无法处理任务按钮点击")
            return
        }

        sendLog(position + 5, task.taskId)

        // 根据任务的跳转目标类型处理跳转逻辑
        when (task.jumpType) {
            1 -> { // 添加好友
                // When SpinManager reports room type 1, the request is posted as an EventBus event
                // and the dialog is dismissed; otherwise a separate screen is opened. jumpType 4
                // follows the same split.
                if (SpinManager.getRoomType() == 1){
                    EventBus.getDefault().post(EBSocial.ShowFriendScreen())
                    dismissDialog()
                } else {
                    FriendAddActivity.startFriendAddActivity(context)
                }
            }
            2 -> { // 分享
                Util.shareText(context, HtmlUrlRes.getSharePage())
            }
            3 -> { // 完善资料
                InitProfileActivity.startInitProfileActivity(context, 1)
            }
            4 -> { // 送礼物
                if (SpinManager.getRoomType() == 1){
                    EventBus.getDefault().post(EBSocial.ShowGiftScreen())
                    dismissDialog()
                } else {
                    Navigator.openHomePage(context, 1)
                }
            }
            5 -> { // 进入房间
                // Only the first game id is tried. With orderedGameIds [7, 3] and a session id
                // only for 3, the lookup for 7 gives null and nothing opens.
                val gameIds = task.orderedGameIds
                val sessionIds = task.allGameSessionIds

                if (gameIds.isNotEmpty() && sessionIds.isNotEmpty()) {
                    val gameId = gameIds.first()
                    val sessionId = sessionIds[gameId]

                    if (sessionId != null) {
                        MoLog.d(TAG, "使用 gameId: $gameId, sessionId: $sessionId")
                        jsOpenRoom(sessionId, "")
                    } else {
                        MoLog.w(TAG, "没有可用的 sessionId")
                    }
                } else {
                    MoLog.w(TAG, "没有可用的 gameId 或 sessionId")
                }
            }
            6 -> { // 充值
                val bundle = Bundle()
                bundle.putString("KEY_TOPUPCARDID", "")
                CoinsActivity.startCoinsActivity(activity, 0, 5, bundle)
            }
            else -> {
                MoLog.w(TAG, "未知的jumpType: ${task.jumpType}")
            }
        }
    }

    /**
     * Looks up the room for a session id and password; the task path always passes an empty
     * password. Failures are only logged after the base observer handles them.
     */
    @SuppressLint("CheckResult")
    private fun jsOpenRoom(sid: String, pwd: String) {
        MoLog.d(TAG, "jsOpenRoom: sid=$sid, pwd=***")
        LobahApiManager.getInstance()
            .getRoomInfoBySessionId(sid, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<CheckSessionInfoResp>() {
                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    MoLog.e(TAG, "jsOpenRoom失败: $errorCode")
                }

                // The reply arrives asynchronously, so the fragment may have been detached in the
                // meantime. This check stops a room launch with no context.
                override fun onNext(checkSessionInfoResp: CheckSessionInfoResp) {
                    super.onNext(checkSessionInfoResp)
                    // 检查 Fragment 是否仍然附加到 Activity
                    if (!isAdded || context == null) {
                        MoLog.w(TAG, "Fragment 已分离，取消操作")
                        return
                    }
                    // RoomActivity starts only when the result code is 0 and session, game_info
                    // and publicGameRoom are all present. Any other reply is ignored here.
                    if (checkSessionInfoResp.resultCode == 0 &&
                        checkSessionInfoResp.session != null &&
                        checkSessionInfoResp.session.game_info != null &&
                        checkSessionInfoResp.session.game_info.publicGameRoom != null
                    ) {
                        val ctx = context ?: activity
                        if (ctx != null) {
                            RoomActivity.startRoomActivity(
                                ctx, checkSessionInfoResp.session.game_info,
                                sid, pwd, 13
                            )
                        } else {
                            MoLog.w(TAG, "Context 和 Activity 都为 null，无法启动 RoomActivity")
                        }
                    }
                }
            })
    }

    /**
     * Only logs: status 0 has no action, status 1 is treated as already claimed, and nothing is
     * claimed from this method.
     */
    private fun onRewardItemClick(reward: OldReward) {
        // 处理奖励点击事件
        MoLog.d(TAG, "Reward clicked: ${reward.name}")
        when (reward.status) {
            0 -> {
            }
            1 -> { // 已领取
                MoLog.d(TAG, "Reward already claimed: ${reward.name}")
            }
            else -> {
                MoLog.d(TAG, "Reward status: ${reward.status}")
            }
        }
    }

    /**
     * Reports event 156 with the user id, current session id and global report source, and always
     * sends number 0. Types used in this class are 1 for view created, 2 for the rules tab, 3 for
     * the history tab, 4 for close, 11 for back, and position + 5 for task clicks.
     */
    private fun sendLog(type: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(156)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", type)
                .putParam("number", 0)
                .putParam("session_id", RoomInfoManager.getCurrentSessionId())
                .putParam("status", SpinManager.getGlobalReportSource()),
            true
        )
    }

    /**
     * Same event as the one-argument form, but the caller supplies the number; task clicks pass
     * the task id.
     */
    private fun sendLog(type: Int, number: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(156)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", type)
                .putParam("session_id", RoomInfoManager.getCurrentSessionId())
                .putParam("status", SpinManager.getGlobalReportSource())
                .putParam("number", number),
            true
        )
    }
}
