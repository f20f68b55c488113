/*
 * Runs a spin-wheel feature as one shared object: it builds the spin page URL, fetches the
 * activity state into spinData, and shows task-tip popups as custom snackbars. A check for tips
 * can start from checkSpinTask or from the 30-minute main-thread timer. Each check is gated by a
 * 30-minute stored cooldown, debounced through a subject, and then turned into a feed request
 * whose result becomes a popup. Opening the spin dialog records mRoomStatus and globalReportSource
 * before handing control to TaskStatusManager. init must run before checkSpinTask, because the
 * subject holds no subscriber until then and drops earlier values. Preloading calls are forwarded
 * to SpinWebViewManager.
 */
package fentario.mchatcore.ui.activity.lobah.spin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.gamification.manager.TaskStatusManager
import fentario.mchatcore.gamification.model.GameTaskResponse
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.interfaces.IFeedConfig
import fentario.mchatcore.interfaces.IPushListener
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskTips
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppContent
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import fentario.mchatcore.network.ws.bean.WsMsg
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.webview.WebViewActivity
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.SnackbarParams
import fentario.mchatcore.util.SnackbarUtil
import fentario.rings.databinding.LayoutSpinPopupBinding
import fentario.rings.databinding.LayoutSpinPopupNewUserBinding
import com.google.android.material.snackbar.Snackbar

object SpinManager {
    //TODO test link
    private val indexUrl = "https://www-test.spinapp.example/www/events/gamifacation-v2/index.html?spinPopup=true"

    /**
     * Three-state flag: null until updateGamificationState succeeds, then true only while the task
     * state is in 0..3; only true lets checkOpenHonorH5Page open the page.
     */
    private var notFinishedGamificationTask: Boolean? = null

    private val webViewManager = SpinWebViewManager.getInstance()

    private var spinCheckDisposable: Disposable? = null
    /**
     * A PublishSubject replays nothing, so session ids sent before initSpinCheckTask subscribes
     * are lost.
     */
    private val spinCheckTaskSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Bound to the main looper, so checkSpinTaskRunnable always runs on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Starts without deviceId and isGuest; updateSpinUrl replaces it with the full query.
     */
    var spinUrl = HtmlUrlRes.getSpinUrl() + "?spinPopup=true"
        private set
    var mRoomStatus = ""
        private set
    var spinData = SpinOpenAppContent()
    var globalReportSource: Int = 0
        private set
    var roomType = 0
    // Java-style accessors, as the Kotlin callers write them.
    @JvmName("roomTypeOf") fun getRoomType() = roomType
    @JvmName("globalReportSourceOf") fun getGlobalReportSource() = globalReportSource
    var startTaskType: Int? = null
        private set

    /**
     * Set while checkSpinTaskRunnable is pending, so repeated start calls do not push the
     * 30-minute deadline back.
     */
    private var spinCheckTaskCountdowning = false

    @SuppressLint("CheckResult")
    fun init(context: Context) {
        // The subscription is made before the data request, so checks sent from here on reach
        // requestSpinCheck.
        updateSpinUrl()

        initSpinCheckTask()
        updateSpinData()

        webViewManager.preloadOnAppStart(context)
    }

    fun updateSpinUrl(): String {
        // Rebuilt on every call so the device id and guest flag match the current Configs values.
        spinUrl = HtmlUrlRes.getSpinUrl() + "?spinPopup=true&deviceId=${Configs.getAndroidId()}&isGuest=${Configs.getGuest()}"
        return spinUrl
    }

    fun updateSpinData() {
        LobahApiManager.getInstance()
            .checkActivityState("")
            .subscribe(object : BaseHttpObserver<SpinOpenAppResp>() {
                override fun onNext(t: SpinOpenAppResp) {
                    super.onNext(t)
                    // A response without content keeps the previous spinData instead of clearing
                    // it.
                    t.content?.let { spinData = it }
                }
            })
    }

    private fun initSpinCheckTask() {
        // Disposes any earlier subscription so that calling init again does not leave two
        // subscribers, each sending its own request.
        spinCheckDisposable?.let {
            if (!it.isDisposed) {
                spinCheckDisposable?.dispose()
            }
        }

        // Bursts collapse to one request carrying the last session id: calls at 0, 200 and 400 ms
        // give a single request about 900 ms in, with the id sent at 400 ms.
        spinCheckDisposable = spinCheckTaskSubject.debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { sessionId ->
                requestSpinCheck(sessionId)
            }
    }

    @SuppressLint("CheckResult")
    internal fun requestSpinCheck(sessionId: String) {
        LobahApiManager.getInstance()
            .checkTaskFeedTips(sessionId)
            .subscribe({ tip ->
                tip.content?.feed?.let {
                    // The time is stored only when a feed is present, and it is the timestamp that
                    // checkSpinTask compares against for its cooldown.
                    SharedPreferencesFactory.setSpinTipsLastestShowedTime(System.currentTimeMillis())
                    showSpinTaskFeed(it, CoreApp.getInst().currentActivity)
                }
            }, { e ->
                Log.e("SpinManager", "requestSpinCheck error", e)
            })
    }

    fun updateGamificationState(response: GameTaskResponse) {
        try {
            // States 0, 1, 2 and 3 give true, while negative values or 4 and above give false; any
            // exception is swallowed, and the earlier value stays.
            notFinishedGamificationTask = response.content.state >= 0 && response.content.state < 4
        } catch (e: Exception) {

        }
    }

    fun checkOpenHonorH5Page(context: Context?) {
        context?.let {
            // Once the stored flag is set, the honor page never opens from here again.
            if (SharedPreferencesFactory.isShowHonorPage()) {
                return
            }

            if (notFinishedGamificationTask == null || notFinishedGamificationTask == false) {
                return
            }

            openHonorH5Page(context)

            SharedPreferencesFactory.setShowHonorPage(true)
        }
    }

    fun checkSpinTask(sessionId: String = "") {
        // Cooldown of 30*60*1000 = 1,800,000 ms. If the last popup showed 10 minutes ago, the
        // difference is 600,000 ms, so no check is queued.
        if (System.currentTimeMillis() - SharedPreferencesFactory.getSpinTipsLastestShowedTime() < 30 * 60 * 1000L) {
            return
        }

        spinCheckTaskSubject.onNext(sessionId)
    }

    fun startCountdownSpinTask() {
        if (spinCheckTaskCountdowning) return
        Log.i("SpinManager", "startCountdownSpinTask--111")
        try {
            // Removing any pending copy first keeps at most one runnable queued.
            mHandler.removeCallbacks(checkSpinTaskRunnable)
            mHandler.postDelayed(checkSpinTaskRunnable, 30 * 60 * 1000L)
            spinCheckTaskCountdowning = true
        } catch (e: Exception) {

        }
    }

    fun stopCountdownSpinTask() {
        Log.i("SpinManager", "stopCountdownSpinTask--222")
        try {
            spinCheckTaskCountdowning = false
            mHandler.removeCallbacks(checkSpinTaskRunnable)
        } catch (e: Exception) {

        }
    }

    /**
     * The flag is cleared after the check so a later startCountdownSpinTask can arm the timer
     * again; the check still passes through the cooldown.
     */
    private val checkSpinTaskRunnable = Runnable {
        Log.i("SpinManager", "runCountdownSpinTask--333")
        checkSpinTask()
        spinCheckTaskCountdowning = false
    }

    /**
     * 是否正在显示转盘页面
     */
    val isSpinDisplaying: Boolean
        get() = (CoreApp.getInst().currentActivity is SpinWebViewActivity)

    /**
     * 显示转盘任务提示
     */
    fun showSpinTaskFeed(data: SpinCheckTaskTips?, activity: Activity?, listener: IPushListener? = null, consumeClick: Boolean = false) {
        // Prefers the app's current activity unless it is finishing, and falls back to the passed
        // activity otherwise.
        val currentActivity = CoreApp.getInst().currentActivity?.takeIf {
            !it.isFinishing
        } ?: activity

        MoLog.d("MessagingService-1", "SpinManager-showSpinTaskFeed-1 : textid:  ${data?.textId}, context=null: ${currentActivity==null}")

        if (currentActivity == null) return
        // An activity that implements IFeedConfig can suppress these popups.
        if (currentActivity is IFeedConfig && currentActivity.hideSpinTaskFeed()) {
            return
        }

        if (data != null) {
            MoLog.d("MessagingService-1", "SpinManager-showSpinTaskFeed-2 : textid:  ${data.textId}")
            val spinContent = createNormalSpinPopupView(currentActivity, data, listener, consumeClick, data.iconCircle == true)
            // The duration is displaySec seconds, defaulting to 10, so 10,000 ms, with margins of
            // 5 and 50.
            showSpinFeedInternal(currentActivity, spinContent, data, (data.displaySec ?: 10) * 1000L, 5, 50)
            listener?.onPushShowed(data)
        }
    }

    /**
     * 显示新用户转盘提示
     */
    fun showNewUserSpinFeed(data: SpinCheckTaskTips?, activity: Activity?, listener: IPushListener? = null, consumeClick: Boolean = false) {
        val currentActivity = CoreApp.getInst().currentActivity?.takeIf {
            !it.isFinishing
        } ?: activity

        if (currentActivity == null) return
        if (currentActivity is IFeedConfig && currentActivity.hideSpinTaskFeed()) {
            return
        }

        if (data != null) {
            val spinContent = createNewUserSpinPopupView(currentActivity, data, listener)
            // Shown for a fixed 15,000 ms with margins of 0 and 40; the countdown inside the view
            // uses displaySec instead.
            showSpinFeedInternal(currentActivity, spinContent, data, 15 * 1000L, 0, 40)
            listener?.onPushShowed(data)
        }
    }

    private fun createNormalSpinPopupView(context: Context, response: SpinCheckTaskTips?, listener: IPushListener? = null, consumeClick: Boolean, iconCircle: Boolean): View {
        val binding = LayoutSpinPopupBinding.inflate(LayoutInflater.from(context))
        val root = binding.root

        // A null response returns the bare inflated layout, with no content and no click handler.
        response ?: return root
        response.buttonTitle?.takeIf { it.isNotEmpty() }?.let {
            binding.tvAction.text = response.buttonTitle
        }

        val highlightList = response.highlightList ?: mutableListOf()

        if (iconCircle) {
            FrescoProxy.displayCircularImage(binding.icIcon, response.icon)
        } else {
            FrescoProxy.displayRoundedImage(binding.icIcon, response.icon, 10F)
        }

        var content = response.content ?: ""
        highlightList.forEach {
            if (!TextUtils.isEmpty(it)) {
                // Each non-empty highlight is wrapped wherever it occurs: "Win 100 coins" with the
                // highlight "100" becomes "Win <font color='#00EE88'>100</font> coins", and
                // fromHtml then renders it in green.
                content = content.replace(it, "<font color='#00EE88'>$it</font>")
            }
        }
        binding.tvContent.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // A click dismisses the snackbar, may mark a special spin, opens the spin dialog unless
        // the caller consumes the click, and then notifies the listener.
        root.setOnClickListener {
            SnackbarUtil.dismiss()
            checkSpecialSpin(response)
            if (!consumeClick) {
                showSpinBottomDialog(root.context, 4, "outside_room", "")
            }
            listener?.onClick(root)
        }
        return root
    }

    private fun createNewUserSpinPopupView(context: Context, response: SpinCheckTaskTips?, listener: IPushListener? = null): View {
        val binding = LayoutSpinPopupNewUserBinding.inflate(LayoutInflater.from(context))

        response?.let {
            binding.tvTitle.text = response.title
            binding.tvSubtitle.text = response.subTitle
            binding.tvContent.text = response.content

            if (response.buttonTitle?.isNotEmpty() == true) {
                binding.tvAction.text = response.buttonTitle
            }

            // The countdown dismisses the snackbar when it reaches zero.
            binding.tvTime.setDuration(1000L * (response.displaySec ?: 10)).setLeadingZeroUnderTenSeconds(false).setOnFinish {
                SnackbarUtil.dismiss()
            }.start()

            binding.ivClose.setOnClickListener {
                SnackbarUtil.dismiss()
                listener?.onPushClosed(response)
            }

            binding.root.setOnClickListener {
                SnackbarUtil.dismiss()
                showSpinBottomDialog(context, 4, "outside_room", "")
                listener?.onClick(binding.root)
            }
        }
        return binding.root
    }

    private fun checkSpecialSpin(pushData: SpinCheckTaskTips?) {
        if (pushData?.jumpSpin == true) {
            // Only ever set to 1 here; nothing in this object resets it.
            startTaskType = 1
        }
    }

    private fun showSpinFeedInternal(context: Context?,
                                     spinContent: View,
                                     pushData: SpinCheckTaskTips?,
                                     duration: Long,
                                     horizontalMargin: Int,
                                     verticalMargin: Int) {

        if (context == null) {
            MoLog.d("MessagingService-1", "SpinManager-showSpinFeedInternal,context is null")
            return
        }
        if (context is Activity && context.isFinishing) {
            MoLog.d("MessagingService-1", "SpinManager-showSpinFeedInternal,context is finishing")
            return
        }

        val params = SnackbarParams.create()
            .setDuration(duration)
            .setHorizontalMargin(horizontalMargin)
            .setVerticalMargin(verticalMargin)
            .setDismissListener(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // Only a swipe sends the CLOSE confirmation, so timeouts and clicks send none.
                    if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                        MoLog.d("MessagingService-1", "SpinManager-showSpinFeedInternal,DISMISS_EVENT_SWIPE")
                        GlobalWebSocketManager.getInstance().sendPushConfirm(WsMsg.Action.CLOSE, pushData)
                    }
                }
            })
        SnackbarUtil.showCustomView(context, spinContent, params)
        MoLog.d("MessagingService-1", "SpinManager-showSpinFeedInternal, success")
    }

    /**
     * Passes empty room status and session id; the URL is also rebuilt again by the overload it
     * calls.
     */
    fun showSpinBottomDialog(context: Context?, reportSource: Int) {
        if (context == null) return
        updateSpinUrl()
        showSpinBottomDialog(context, reportSource, "", "")
    }

    fun showSpinBottomDialog(context: Context?, reportSource: Int, roomStatus: String, sessionId: String?) {
        if (context == null) return

        // A context that is not an Activity is ignored, with nothing recorded.
        if (context !is Activity) return
        updateSpinUrl()

        // Stored before TaskStatusManager runs, so code that reads mRoomStatus and
        // globalReportSource afterwards sees this request's values.
        mRoomStatus = roomStatus
        globalReportSource = reportSource

        TaskStatusManager.handleTaskStatus(context)
    }

    fun openHonorH5Page(context: Context?) {
        context ?: return

        WebViewActivity.startActivityInstance(context, "https://www.spinapp.example/www/events/winer-list/index.html", "", true, "", false)
        // The page view event is sent after the web page activity is started.
        GlobalWebSocketManager.getInstance().sendPageViewEvent(WsMsg.Page.GAMIFICATION)
    }


    fun debugPreloadStatus(): String {
        // Joins the manager's preload status and details into a single text block for debugging.
        return "SpinManager预加载状态:\n" + webViewManager.preloadStatus + "\n\n" + webViewManager.preloadDetails
    }


    /**
     * Preloading, reuse checks and clearing all delegate to the shared SpinWebViewManager
     * instance.
     */
    fun preloadSpin(context: Context) {
        webViewManager.preloadWebView(context)
    }

    /**
     * 获取预加载的WebView
     */
    fun getPreloadedWebView(): SpinWebView? {
        return webViewManager.preloadedWebView
    }

    fun canReuseWebView(): Boolean {
        return webViewManager.canReuseWebView()
    }

    /**
     * 清除预加载的WebView
     */
    fun clearPreloadedWebView() {
        webViewManager.clearPreloadedWebView()
    }


}
