/*
 * Shows a paged list of notifications whose kind comes from the "type" extra: 1 (the default) is
 * friend requests, and any other value gets the activity title. The activity is the view for
 * NoticeListPresenter. Pull-to-refresh and load-more ask the presenter for a page, and the
 * presenter answers through updateFriendList, removeItem, updateItemState, finishRefresh and
 * reportNoticeSuccess. Each row's buttons come from the item's first two actions, and every tap
 * goes through performAction, where one shared flag blocks further taps for 300 ms. For type 2,
 * every onResume shows or hides a banner based on whether system notifications are enabled.
 */
package fentario.mchatcore.ui.activity.lobah.home.notica

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.ActivityEvent

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.event.EBBadgeCount
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem
import fentario.mchatcore.ui.BaseActivity
import fentario.mchatcore.ui.activity.lobah.home.notica.presenter.NoticeContract.INoticeView
import fentario.mchatcore.ui.activity.lobah.home.notica.presenter.NoticeListPresenter
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder
import fentario.mchatcore.util.PermissionRequestUtil
import fentario.mchatcore.util.TimeUtil
import fentario.rings.R

import org.greenrobot.eventbus.EventBus

class NoticeListActivity : BaseActivity(), INoticeView {
    private lateinit var mTvTitle: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: NoticeAdapter
    /**
     * Set from the intent in onCreateCustom before initView runs, because initView picks the
     * title, the banner visibility and the load call from it. Only 2 loads the "other" list; every
     * other value loads the friend list.
     */
    private var mType = 1
    /**
     * Last page that actually returned items. Refresh resets it to 1, and only updateFriendList
     * advances it. For example, after page 1, load-more asks for 2; if page 2 has items mPage
     * becomes 2, and if it is empty mPage stays 1 and the next load-more asks for 2 again.
     */
    private var mPage = 1
    private var noticePresenter: NoticeListPresenter? = null
    private var eventProvider: LifecycleProvider<ActivityEvent>? = null
    /**
     * Passed to reportNotification on every resume of a type-2 list; it becomes true once the
     * presenter calls reportNoticeSuccess.
     */
    private var mReportNotice = false
    private lateinit var mNotificationView: LinearLayout
    private lateinit var mNotificationAllowTv: TextView
    /**
     * One flag for the whole list, so a tap on any row blocks taps on all rows until
     * performAction's delayed reset runs.
     */
    private var isAnyButtonClicked = false

    override fun getCustomTitle(): View? = null

    override fun getMainTitle(): String = ""

    /**
     * Reflects the system-level switch for this app's notifications, not a per-channel setting.
     */
    private fun checkNotificationPermission(): Boolean {
        val systemService = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        return systemService.areNotificationsEnabled()
    }

    /**
     * Asks at most once: only when notifications are off and no earlier request is stored. The
     * request, the event 82 log and the stored flag all sit inside the SDK check (above S_V2, i.e.
     * API 33+). Below it nothing is stored, so the check repeats on each launch without effect.
     */
    private fun initPermission() {
        if (!checkNotificationPermission() && !SharedPreferencesFactory.isRequestNotificationPermission(
                applicationContext
            )
        ) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                StatisticsFactory.getLoginStatIns().addEventReportLog(
                    LogObject(
                        82
                    ).putParam("user_id", Configs.GetUserId()).putParam(
                        "status",
                        3
                    ).putParam("type", 3)
                )
                PermissionRequestUtil.requestNotificationPermission(this)
                SharedPreferencesFactory.setRequestNotificationPermission(applicationContext, true)
            }
        }
    }


    private fun initView() {
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        mTvTitle = findViewById(R.id.tv_title)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.recycler_view)
        mNotificationView = findViewById(R.id.rc_conversationlist_notification)
        mNotificationAllowTv = findViewById(R.id.tv_notification_allow)
        mNotificationAllowTv.setOnClickListener {
            noticePresenter?.skipSettingPage()
        }
        // Created before the refresh listener and autoRefresh, which call it. onCreateCustom's
        // clearRedCount also runs only after this, since the field is null until here.
        noticePresenter = NoticeListPresenter(this, this, activityLifecycleProvider)
        if (mType == 1) {
            mTvTitle.text = getString(R.string.friend_request)
            // The banner is hidden for friend requests. For type 2 its visibility is left to
            // onResume.
            mNotificationView.visibility = View.GONE
        } else {
            mTvTitle.text = getString(R.string.activity)
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for the next page without touching mPage; updateFriendList increments it
                // only when that page comes back non-empty.
                when (mType) {
                    2 -> noticePresenter?.loadNoticeOtherList(mPage + 1)
                    else -> noticePresenter?.loadNoticeFriendList(mPage + 1)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                when (mType) {
                    2 -> noticePresenter?.loadNoticeOtherList(mPage)
                    else -> noticePresenter?.loadNoticeFriendList(mPage)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = NoticeAdapter(this)
        recyclerView.adapter = mAdapter
        // Fires onRefresh, so the first page loads through the same path as a manual pull.
        refreshLayout.autoRefresh()
    }

    /**
     * One callback serves both gestures: a refresh still in progress is ended, and otherwise the
     * call is taken as the end of a load-more.
     */
    override fun finishRefresh() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    override fun onCreateCustom(savedInstanceState: Bundle?) {
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        this.clearLightStatusBar()
        setContentView(R.layout.layout_home_notice)
        // Must come before initView, which reads mType.
        mType = intent.getIntExtra("type", 1)
        eventProvider = activityLifecycleProvider
        initView()
        initPermission()
        setImmersionStatusBar()
        // Uses the presenter created in initView; with the safe call it would be skipped silently
        // if initView had not run yet.
        noticePresenter?.clearRedCount(mType)
        SpinManager.clearPreloadedWebView()
        SpinManager.preloadSpin(CoreApp.getInst())

    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared tap flag and posts NotificationRefresh so EventBus subscribers can
        // refresh badge counts after the list was viewed.
        isAnyButtonClicked = false
        EventBus.getDefault().post(EBBadgeCount.NotificationRefresh())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the settings page opened by the banner's
        // allow text. It reports 1 when notifications are enabled and 2 when they are disabled,
        // along with whether a report already succeeded.
        if (mType == 2) {
            val openedNotification = checkNotificationPermission()
            if (openedNotification) {
                mNotificationView.visibility = View.GONE
                noticePresenter?.reportNotification(1, mReportNotice)
            } else {
                mNotificationView.visibility = View.VISIBLE
                noticePresenter?.reportNotification(2, mReportNotice)
            }
        }
    }

    override fun removeItem(position: Int) {
        mAdapter.removeItem(position)
    }

    override fun reportNoticeSuccess() {
        mReportNotice = true
    }

    /**
     * Page 1 replaces the data, or shows the empty view when the list is null or empty. A later
     * page appends only non-empty results and advances mPage, so a trailing empty page does not
     * move the counter.
     */
    override fun updateFriendList(page: Int, list: List<NotificationItem>?) {
        if (page == 1) {
            if (list.isNullOrEmpty()) {
                mAdapter.showEmptyView()
            } else {
                mAdapter.setDatas(list)
            }
        } else if (list!!.isNotEmpty()) {
            mPage++
            mAdapter.addDatas(list)
        }
    }

    override fun updateItemState(position: Int, item: NotificationItem?) {
        mAdapter.updateItemState(position, item)
    }

    /**
     * Binds notification rows from item_notice and uses item_empty for both the empty and error
     * states.
     */
    private inner class NoticeAdapter(context: Context?) : CommRecyclerViewEmptyAdapter<NotificationItem>(
        context,
        R.layout.item_notice,
        R.layout.item_empty,
        0
    ) {

        /**
         * Fills avatar, message and time, using the Arabic fields when the app language is Arabic.
         * The first action then picks the row style: VIEW or CHAT shows a tappable label row (with
         * a chat icon only for CHAT), and any other type shows the cancel button labelled by that
         * action. Because recycled views keep earlier state, every branch sets each button's
         * visibility explicitly.
         */
        override fun convert(holder: CommRecyclerViewHolder, item: NotificationItem?, position: Int) {
            val layoutView = holder.getView<LinearLayout>(R.id.ll_notice_view)
            val confirmButton = holder.getView<Button>(R.id.btn_notice_confirm)
            val cancelButton = holder.getView<Button>(R.id.btn_notice_cancel)
            val viewLabel = holder.getView<TextView>(R.id.tv_notice_view)
            if (item == null) {
                return
            }
            FrescoProxy.displayImage(holder.getView<SimpleDraweeView>(R.id.img_avatar), item.icon)
            holder.setText(
                R.id.tv_notice_describe,
                if (LanguageManager.isArabicLanguage(this@NoticeListActivity)) item.msgAr else item.msg
            )
            holder.setText(
                R.id.tv_notice_time,
                TimeUtil.formatTime(this@NoticeListActivity, item.timeStamp)
            )
            // An item with no actions, or whose first action has no type, shows no buttons at all.
            if (item.actions != null && item.actions.isNotEmpty() && item.actions[0].type != null) {
                if (item.actions[0].type == "VIEW" || item.actions[0].type == "CHAT") {
                    cancelButton.visibility = View.GONE
                    // The confirm button hidden here is shown again below if a second typed action
                    // exists.
                    confirmButton.visibility = View.GONE
                    layoutView.visibility = View.VISIBLE
                    val label: String = if (LanguageManager.isArabicLanguage(this@NoticeListActivity)) {
                        item.actions[0].actionSetting?.labelTextAr ?: ""
                    } else {
                        item.actions[0].actionSetting?.labelText ?: ""
                    }
                    viewLabel.text = label
                    if (item.actions[0].type == "CHAT") {
                        viewLabel.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_notice_chat,
                            0,
                            0,
                            0
                        )
                    } else {
                        viewLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    cancelButton.visibility = View.VISIBLE
                    layoutView.visibility = View.GONE
                    val label: String = if (LanguageManager.isArabicLanguage(this@NoticeListActivity)) {
                        item.actions[0].actionSetting?.labelTextAr ?: ""
                    } else {
                        item.actions[0].actionSetting?.labelText ?: ""
                    }
                    cancelButton.text = label
                }
                // The confirm button is driven only by the second action; actions past index 1 are
                // never shown.
                if (item.actions.size > 1 && item.actions[1].type != null) {
                    confirmButton.visibility = View.VISIBLE
                    val label: String = if (LanguageManager.isArabicLanguage(this@NoticeListActivity)) {
                        item.actions[1].actionSetting?.labelTextAr ?: ""
                    } else {
                        item.actions[1].actionSetting?.labelText ?: ""
                    }
                    confirmButton.text = label
                } else {
                    confirmButton.visibility = View.GONE
                }
            } else {
                cancelButton.visibility = View.GONE
                confirmButton.visibility = View.GONE
                layoutView.visibility = View.GONE
            }
            // Listeners capture the bind-time position, which is why removals and updates rebind
            // the whole list.
            layoutView.setOnClickListener {
                performAction(0, item, position)
            }
            cancelButton.setOnClickListener {
                performAction(0, item, position)
                // The DISMISS check runs after performAction returns and is not gated by the tap
                // flag, so event 119 with the sender id is logged on every tap of a DISMISS
                // button.
                if (TextUtils.equals(
                        item.actions[0].type, "DISMISS"
                    )
                ) {
                    StatisticsFactory.getLoginStatIns().addEventReportLog(
                        LogObject(
                            119
                        ).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", item.senderId)
                    )
                }
            }
            confirmButton.setOnClickListener {
                performAction(1, item, position)
            }
        }

        override fun convertEmpty(holder: CommRecyclerViewHolder) {
            holder.setImageResource(R.id.iv_empty, R.drawable.ic_notice_empty)
            holder.setText(R.id.tv_empty, getString(R.string.home_notice_no_data))
        }

        /**
         * The error state reuses the empty-state image and text.
         */
        override fun convertError(holder: CommRecyclerViewHolder) {
            holder.setImageResource(R.id.iv_empty, R.drawable.ic_notice_empty)
            holder.setText(R.id.tv_empty, getString(R.string.home_notice_no_data))
        }

        /**
         * Out-of-range positions are ignored. Removing the last item switches to the empty view
         * instead of animating the removal.
         */
        fun removeItem(position: Int) {
            if (position >= datas.size) {
                return
            }
            datas.removeAt(position)
            if (datas.size <= 0) {
                mAdapter.showEmptyView()
                return
            }
            notifyItemRemoved(position)
            // The full rebind after the removal notice refreshes the positions captured by click
            // listeners in the rows below the removed one.
            notifyDataSetChanged()
        }

        fun updateItemState(position: Int, item: NotificationItem?) {
            // Ignores stale positions and null replacements, leaving the row unchanged.
            if (position >= datas.size || item == null) {
                return
            }
            datas[position] = item
            notifyItemChanged(position)
            notifyDataSetChanged()
        }

        /**
         * Returns without effect while the tap flag is set, when the index is outside the item's
         * actions, or when the chosen action has no type. Otherwise it hands the action type, item
         * id, item type, position, sender id and jump URL (empty when the action has no settings)
         * to the presenter.
         */
        private fun performAction(index: Int, item: NotificationItem, position: Int) {
            if (isAnyButtonClicked) {
                return
            }

            if (index < 0
                || item.actions == null
                || (index >= item.actions.size)) {
                return
            }

            val action = item.actions[index]

            if (action.type != null) {
                // Set before the presenter call so a second tap during the same frame is already
                // blocked.
                isAnyButtonClicked = true
                val jumpUrl = action.actionSetting?.jumpUrl ?: ""
                noticePresenter?.clickNotice(action.type, item.id, item.type, position, item.senderId,jumpUrl)

                // Debounce: ignore further taps until the delay has passed
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        // Runs on the main looper 300 ms later; onDestroy also clears the flag in
                        // case the screen closes first.
                        isAnyButtonClicked = false
                    },
                    300
                )
            }
        }
    }
}
