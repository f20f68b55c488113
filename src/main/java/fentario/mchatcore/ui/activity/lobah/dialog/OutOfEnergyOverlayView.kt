/*
 * Shows a full-screen overlay when the player cannot keep playing a game, choosing one of five
 * content layouts from the popup title that a GameCanPlayResponse marks as hit. show() stores the
 * response, room id and callbacks, then runs setupTitle, loadContentLayout and
 * initTypeSpecificViews in that order, because the last step looks up views inside the content the
 * second step has just inflated. The close button can switch to another popup from the same saved
 * response through closeButOpenTitle, repeating that three-step sequence between slide-out and
 * slide-in animations. Action buttons end in dismiss(), which animates out and then lets
 * handleDismiss stop any timer, notify the dismiss listener and remove the view from its parent.
 * Along the way it sends statistics events and makes fire-and-forget server calls through RxJava,
 * with results observed on the main thread.
 */
package fentario.mchatcore.ui.activity.lobah.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.rewarded.RewardItem

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.ResponseBody

import fentario.mchatcore.Configs
import fentario.mchatcore.logic.gift.TopupManager
import fentario.mchatcore.logic.inapppurchase.IAPProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.TopUpBean
import fentario.mchatcore.net.retrofit.entities.lobah.EnergyTimeResponse
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse
import fentario.mchatcore.net.retrofit.entities.lobah.PopupInfo
import fentario.mchatcore.ui.activity.lobah.RewardedAdCallback
import fentario.mchatcore.ui.activity.lobah.RewardedAdManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.SnackbarUtil

import fentario.rings.R

/**
 * Custom View 实现的体力不足弹窗
 */
class OutOfEnergyOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each constant selects a content layout, a title and click handlers. show() and
     * handleCloseButOpenTitle map popup titles onto it, and both "NotEnoughCoins" and
     * "FirstCoinPack" lead to NOT_ENOUGH_COINS.
     */
    enum class Type(val value: Int) {
        WATCH_AD(1),
        CONTINUE_PLAY(2),
        ENERGY_OFFER(3),
        NOT_ENOUGH_COINS(4),
        COUNT_DOWN(5)
    }

    /**
     * ROOM shows the return arrow and never lets the close button exit the game. SWIPE always
     * shows the close button and lets a closeButOpenTitle of "CLOSE" call onExitGame.
     */
    enum class Source{
        ROOM,SWIPE
    }

    private var conLayout: ConstraintLayout? = null
    /**
     * Stays WATCH_AD until show() sets it, and switchToType changes it later. It picks the layout
     * in loadContentLayout, the title in setupTitle, the handlers in initTypeSpecificViews and the
     * dontShowAgain rule in handleDismiss.
     */
    private var dialogType: Type = Type.WATCH_AD
    /**
     * Data for the popup now on screen. When it is null, setupTitle and initTypeSpecificViews do
     * nothing. The close click reads its closeButOpenTitle at click time, so after a switch the
     * new popup decides what the next close does.
     */
    private var currentPopupInfo: PopupInfo? = null
    /**
     * Also separates FirstCoinPack from NotEnoughCoins inside the single NOT_ENOUGH_COINS type,
     * which gives them a different title, background, log status and onceTopUpWindow call.
     */
    private var currentPopupTitle: String? = null  // 当前使用的 popup 标题，用于上报充值
    private var onDismissListener: OnDismissListener? = null
    private var onExitGameListener: OnExitGameListener? = null

    private var ivClose: ImageView? = null
    private var ivReturn: ImageView? = null

    /**
     * Set to true only after a reward is earned and the watchAd request has started. onAdDismissed
     * shows the energy snackbar only while it is true and then resets it to false.
     */
    private var isWatchAD: Boolean? = false

    private var tvTitle: TextView? = null
    private var ivTitleBack: ImageView? = null

    // Content views - 使用内容容器
    private var conCoinsContent: FrameLayout? = null
    /**
     * Replaced on every loadContentLayout. The type-specific view fields below are looked up
     * inside it, so they point at old views until initTypeSpecificViews runs for the new content.
     */
    private var contentView: View? = null

    // 动画容器
    private var dialogContainer: View? = null
    /**
     * switchToType looks up the next popup's PopupInfo in this response's popupMap. The lookup
     * only works for titles the server included in the same response.
     */
    private var gameCanPlayResponse: GameCanPlayResponse? = null  // 保存原始响应，用于切换类型时获取新的 popup info
    /**
     * Read when the close button is clicked and when initTypeSpecificViews sets close visibility,
     * so the value from the latest show() call applies to both.
     */
    private var source:Source = Source.ROOM

    // CountDownTimer
    private var countDownTimer: CountDownTimer? = null


    // NOT_ENOUGH_COINS Content views
    private var tvCoinsAmount: TextView? = null
    private var tvBonusText: TextView? = null
    private var btnPurchase: TextView? = null

    // ENERGY_OFFER Content views
    private var ivEnergyIcons: ImageView? = null
    private var tvEnergyAmount: TextView? = null
    private var tvWelcomeMessage: TextView? = null
    private var btnPlayNow: TextView? = null

    // WATCH_AD Content views
    private var ivEnergyIcon: ImageView? = null
    private var tvEnergyText: TextView? = null
    private var btnWatchAd: View? = null

    // CONTINUE_PLAY Content views
    private var tvCostText: TextView? = null
    private var ivBatteryIcon: ImageView? = null
    private var btnContinuePlay: TextView? = null
    /**
     * handleDismiss reads this box again to compute dontShowAgain, but only while dialogType is
     * CONTINUE_PLAY.
     */
    private var cbDontShowAgain: AppCompatCheckBox? = null
    private var tvBatteryContent: TextView? = null
    private var tvEnergyContent: TextView? = null

    // COUNT_DOWN Content views
    private var tvCountdownM: TextView? = null
    private var tvCountdownS: TextView? = null

    // 当前游戏房间号
    internal var currentRoomId: String? = null

    /**
     * Inflates the shared frame with this view as an attached root so initView can find its
     * children directly. The view then stays GONE until show() runs.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_out_of_energy, this, true)
        initView(this)

        // 初始状态为隐藏
        visibility = GONE
    }

    /**
     * Returns silently, leaving the view hidden and every field unchanged, when there is no
     * firstPopupTitle or popupMap has no entry for it. A title outside the known list still shows,
     * as WATCH_AD. For example, "FirstCoinPack" becomes NOT_ENOUGH_COINS with the first-pack
     * title.
     */
    fun show(
        gameCanPlayResponse: GameCanPlayResponse,
        roomId: String,
        onDismissListener: OnDismissListener?,
        onExitGameListener: OnExitGameListener?,
        source: Source
    ) {
        // 获取命中的弹窗标题
        val hitPopupTitle = gameCanPlayResponse.content.firstPopupTitle ?: return

        // 从 popupMap 中获取对应的 PopupInfo
        val popupInfo = gameCanPlayResponse.content.popupMap.get(hitPopupTitle) ?: return

        // 根据 popup 标题确定类型
        val type = when (hitPopupTitle) {
            "OutOfEnergyWatchAd" -> Type.WATCH_AD
            "OutOfEnergyUseCoins" -> Type.CONTINUE_PLAY
            "BigOffer" -> Type.ENERGY_OFFER
            "NotEnoughCoins" -> Type.NOT_ENOUGH_COINS
            "FirstCoinPack" -> Type.NOT_ENOUGH_COINS
            "OutOfEnergyCountdown" -> Type.COUNT_DOWN
            else -> Type.WATCH_AD
        }

        // 设置需要的数据
        this.gameCanPlayResponse = gameCanPlayResponse
        // These fields must be stored before the setup calls below, because all three read them
        // rather than taking arguments.
        this.dialogType = type
        this.currentPopupTitle = hitPopupTitle
        this.currentPopupInfo = popupInfo
        this.currentRoomId = roomId
        this.onDismissListener = onDismissListener
        this.onExitGameListener = onExitGameListener
        this.source = source

        // The order matters: initTypeSpecificViews finds its views in contentView, which only
        // loadContentLayout creates.
        setupTitle()
        loadContentLayout()
        initTypeSpecificViews()

        // Only the ROOM source offers the return arrow that exits the game.
        ivReturn?.visibility = if (this.source == Source.ROOM) View.VISIBLE else View.GONE

        // 显示并添加动画
        visibility = View.VISIBLE
        // The alpha starts at zero and fades to one over 300 ms. dismiss() runs the reverse fade.
        alpha = 0f  // 初始透明

        // 淡入动画
        animate().alpha(1f).setDuration(300).start()

        // 底部滑动动画
        dialogContainer?.let { container ->
            val slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
            container.startAnimation(slideIn)
        }
    }

    /**
     * Runs once from init. It binds the frame views, sizes the container for the orientation at
     * that moment, and installs the close, return and mask click handlers, which read the current
     * fields only when clicked.
     */
    private fun initView(view: View) {
        conLayout = view.findViewById(R.id.out_energy_view)
        ivClose = view.findViewById(R.id.iv_close)
        ivReturn = view.findViewById(R.id.ivReturn)
        ivTitleBack = view.findViewById(R.id.iv_title_back)
        tvTitle = view.findViewById(R.id.tv_title)
        conCoinsContent = view.findViewById(R.id.con_coins_content)
        dialogContainer = view.findViewById(R.id.dialog_container)

        // 根据屏幕方向动态设置弹窗大小
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Portrait gives 320×360 dp and landscape gives 360×335 dp. At a display density of 2.0,
        // portrait becomes 640×720 px after applyDimension.
        val widthDp = if (isLandscape) 360f else 320f  // 横屏 = 竖屏高度
        val heightDp = if (isLandscape) 335f else 360f

        val widthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            widthDp,
            resources.displayMetrics
        ).toInt()
        val heightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            heightDp,
            resources.displayMetrics
        ).toInt()

        dialogContainer?.let { container ->
            val layoutParams = container.layoutParams
            // The size is only overridden when the container already has layout params from
            // inflation; otherwise the XML size stays.
            if (layoutParams != null) {
                layoutParams.width = widthPx
                layoutParams.height = heightPx
                container.layoutParams = layoutParams
            }
        }

        // 关闭按钮：根据源头采取不同逻辑
        ivClose?.setOnClickListener {
            // With SWIPE, "CLOSE" exits the game; any other value tries to switch and dismisses if
            // it cannot. With ROOM, "CLOSE", null or an unknown title makes
            // handleCloseButOpenTitle return false, so the overlay only dismisses and the game is
            // never exited.
            val popupInfo = currentPopupInfo
            val type = popupInfo?.closeButOpenTitle
            // SWIPE 源头：切换 / CLOSE / dismiss
            if (source == Source.SWIPE) {
                if (type == "CLOSE") {
                    // 真的关闭：通知 swipe 模块退出游戏
                    onExitGameListener?.onExitGame()
                    dismiss()
                } else {
                    // 尝试切换
                    val switched = handleCloseButOpenTitle()
                    if (!switched) {
                        // 无法切换时直接关闭
                        dismiss()
                    }
                }
            } else {
                // ROOM 源头：只切换或关闭，不退出游戏
                val switched = handleCloseButOpenTitle()
                if (!switched) {
                    dismiss()
                }
            }
        }

        // 返回按钮：退出游戏
        ivReturn?.setOnClickListener {
            // 通知退出游戏
            onExitGameListener?.onExitGame()
            // onExitGame runs before the slide-out starts, so the listener hears of the exit
            // before onDismiss arrives.
            dismiss()
        }

        // 点击遮罩不关闭
        conLayout?.setOnClickListener {
            // 点击遮罩区域，不关闭
        }
    }

    /**
     * Sets both the title background and the title text. It returns early without popup data,
     * which leaves the previous title in place.
     */
    private fun setupTitle() {
        if (currentPopupInfo == null) return
        when (dialogType) {
            Type.ENERGY_OFFER -> {
                ivTitleBack?.setImageResource(R.drawable.ic_energy_title_back)
                tvTitle?.text = context.getString(R.string.energy_enjoy_play)
            }

            Type.NOT_ENOUGH_COINS -> {
                  if(currentPopupTitle == "FirstCoinPack") {
                      ivTitleBack?.setImageResource(R.drawable.ic_not_enough_coins_back)
                      tvTitle?.text = context.getString(R.string.dialog_first_enough_coins)
                  }else{
                      ivTitleBack?.setImageResource(R.drawable.ic_energy_title_back)
                      tvTitle?.text = context.getString(R.string.dialog_not_enough_coins)
                  }
            }

            else -> {
                ivTitleBack?.setImageResource(R.drawable.ic_energy_title_back)
                tvTitle?.text = context.getString(R.string.out_of_energy)
            }
        }
    }

    /**
     * Clears the old content before inflating, so the container only ever holds one content
     * layout. The when covers every Type, so a layout always exists for the current type.
     */
    private fun loadContentLayout() {
        val context = context

        conCoinsContent?.removeAllViews()

        val layoutResId = when (dialogType) {
            Type.NOT_ENOUGH_COINS -> R.layout.dialog_energy_content_not_enough_coins
            Type.ENERGY_OFFER -> R.layout.dialog_energy_content_energy_offer
            Type.WATCH_AD -> R.layout.dialog_energy_content_watch_ad
            Type.CONTINUE_PLAY -> R.layout.dialog_energy_content_continue_play
            Type.COUNT_DOWN -> R.layout.dialog_energy_count_down
        }

        // Inflating with the container as parent but without attaching applies the container's
        // layout params. The addView on the next line then attaches it exactly once.
        contentView = LayoutInflater.from(context).inflate(layoutResId, conCoinsContent, false)
        conCoinsContent?.addView(contentView)
    }

    /**
     * Binds the views for the current type, fills them from the popup data, sends display events
     * and installs the button handlers. Null popup fields leave the layout's default text
     * untouched.
     */
    private fun initTypeSpecificViews() {
        val popupInfo = currentPopupInfo ?: return

        when (dialogType) {
            Type.NOT_ENOUGH_COINS -> {
                tvCoinsAmount = contentView?.findViewById(R.id.tv_coins_amount)
                tvBonusText = contentView?.findViewById(R.id.tv_bonus_text)
                btnPurchase = contentView?.findViewById(R.id.btn_purchase)


                // 根据 closeButOpenTitle 控制 X
                val closeType = popupInfo.closeButOpenTitle
                // This close-visibility rule repeats in every branch. ROOM with "CLOSE" hides the
                // X, ROOM with null shows it (tapping it then only dismisses), and SWIPE always
                // shows it.
                ivClose?.visibility = if (source == Source.SWIPE || closeType != "CLOSE") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                 // 上报 type=1 显示类型
                if(currentPopupTitle == "FirstCoinPack"){
                     // onceTopUpWindow is requested only for the first coin pack. The display log
                     // uses status 1 for FirstCoinPack and 2 for NotEnoughCoins, and is skipped
                     // when statusUser is null.
                     onceTopUpWindow();
                    popupInfo.statusUser?.let { sendLog(169, 1, 1 , 0, it) }
                }else{
                    popupInfo.statusUser?.let { sendLog(169, 1, 2 , 0, it) }
                }
                // 设置数据
                popupInfo.addXX?.let { tvBonusText?.text = it }
                popupInfo.addCoins?.let { tvCoinsAmount?.text = it }
                popupInfo.topupAmount?.let { btnPurchase?.text = it }

                // 购买按钮点击事件
                btnPurchase?.setOnClickListener {
                    // Purchasing needs an Activity context, so any other context makes the tap do
                    // nothing.
                    val activity = context as? Activity ?: return@setOnClickListener

                    // Guests are sent to the login page instead, and no click event is logged for
                    // them.
                    if (Configs.getGuest()) {
                        Navigator.openLoginPage(activity, 1)
                        return@setOnClickListener
                    }

                    // Without an Android product id, the tap only writes a warning to logcat and
                    // sends no click event.
                    val productId = popupInfo.productIdByAndroid
                    if (productId.isNullOrEmpty()) {
                        Log.w("OutOfEnergyOverlay", "productIdByAndroid is null or empty, cannot launch purchase")
                        return@setOnClickListener
                    }
                    // 上报 type=2 点击类型
                    if(currentPopupTitle == "FirstCoinPack"){
                         popupInfo.statusUser?.let { sendLog(169, 2, 1, 0, it) }
                    }else{
                         popupInfo.statusUser?.let { sendLog(169, 2, 2, 0, it) }
                    }

                    // 启动支付流程
                    launchPurchaseFlow(activity, productId, popupInfo.topupAmount.toString())
                }
            }

            Type.ENERGY_OFFER -> {
                ivEnergyIcons = contentView?.findViewById(R.id.iv_energy_icons)
                tvEnergyAmount = contentView?.findViewById(R.id.tv_energy_amount)
                tvWelcomeMessage = contentView?.findViewById(R.id.tv_welcome_message)
                btnPlayNow = contentView?.findViewById(R.id.btn_play_now)

                // 根据 closeButOpenTitle 控制 X
                val closeType = popupInfo.closeButOpenTitle
                ivClose?.visibility = if (source == Source.SWIPE || closeType != "CLOSE") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // 请求大额体力优惠弹窗
                energyOffer()
                // game_id falls back to 0 when EnergyDialogManager.currentGameId is null.
                StatisticsFactory.getLoginStatIns().addEventReportLog(
                    LogObject(167)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("game_id", EnergyDialogManager.currentGameId?.toInt() ?: 0)
                        .putParam("type", 1)
                )

                // 设置数据
                popupInfo.addEnergy?.let { tvEnergyAmount?.text = it }
                // 解析 description，把 blackEnergy 文本加粗并变绿（单段 TextView）
                val description = popupInfo.description
                val targetText = popupInfo.blackEnergy

                // Only the first case-sensitive match is styled. For example, description "Get 50
                // energy now" with blackEnergy "50 energy" gives start 4 and end 13, so those nine
                // characters become bold and colored. With no match, the description is shown
                // plain.
                if (!description.isNullOrEmpty() && !targetText.isNullOrEmpty()) {
                    val startIndex = description.indexOf(targetText, startIndex = 0, ignoreCase = false)
                    if (startIndex >= 0) {
                        val spannable = SpannableString(description)
                        val endIndex = startIndex + targetText.length
                        // 加粗
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 变绿
                        spannable.setSpan(
                            ForegroundColorSpan(Color.parseColor("#00EE88")),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvWelcomeMessage?.text = spannable
                    } else {
                        tvWelcomeMessage?.text = description
                    }
                } else {
                    // A null description keeps the layout's default text.
                    description?.let { tvWelcomeMessage?.text = it }
                }

                // Play now only closes the overlay; no server call is made from this button.
                btnPlayNow?.setOnClickListener {
                    dismiss()
                }
            }

            Type.WATCH_AD -> {
                ivEnergyIcon = contentView?.findViewById(R.id.iv_energy_icon)
                tvEnergyText = contentView?.findViewById(R.id.tv_energy_text)
                btnWatchAd = contentView?.findViewById(R.id.btn_watch_ad)

                // 根据 closeButOpenTitle 控制 X
                val closeType = popupInfo.closeButOpenTitle
                ivClose?.visibility = if (source == Source.SWIPE || closeType != "CLOSE") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // 设置数据
                popupInfo.addEnergy?.let { tvEnergyText?.text = it }
                popupInfo.statusUser?.let { sendLog(168, 1, 2 , 0,  it) }
                // The callback is registered with the shared RewardedAdManager before the ad is
                // shown, so it is in place when the ad reports reward and dismissal.
                btnWatchAd?.setOnClickListener {
                    val activity = context as? Activity ?: return@setOnClickListener
                    popupInfo.statusUser?.let { sendLog(168, 2, 2, 0, it) }
                    RewardedAdManager.getInstance().setCallback(object : RewardedAdCallback {
                        // The overlay dismisses whenever the ad closes, reward or not. The energy
                        // snackbar and event 174 only happen when a reward set isWatchAD,
                        // addEnergy exists and the activity is neither finishing nor destroyed.
                        override fun onAdDismissed() {
                            // 广告关闭后关闭弹窗并显示提示
                            val addEnergy = popupInfo.addEnergy
                            val currentActivity = context as? Activity
                            if (isWatchAD == true && addEnergy != null && currentActivity != null
                                && !currentActivity.isFinishing && !currentActivity.isDestroyed
                            ) {
                                StatisticsFactory.getLoginStatIns().addEventReportLog(
                                    LogObject(174)
                                        .putParam("user_id", Configs.GetUserId())
                                        .putParam("game_id", EnergyDialogManager.currentGameId?.toInt() ?: 0)
                                        .putParam("type", 1)
                                )
                                showSnackBarUtil(currentActivity , addEnergy , R.drawable.ic_enougn_big_icon)
                                isWatchAD = false
                            }
                            dismiss()
                        }

                        // Without a room id, this returns before setting isWatchAD, so the later
                        // dismissal shows no snackbar. A missing reward item sends an empty type
                        // and an amount of 0.
                        override fun onUserEarnedReward(rewardItem: RewardItem?) {
                            // 调用 watchAd 接口来领取奖励
                            val roomId = currentRoomId
                            if (roomId.isNullOrEmpty()) {
                                Log.w("OutOfEnergyOverlay", "roomId is null or empty, cannot call watchAd")
                                return
                            }
                           isWatchAD = true
                            LobahApiManager.getInstance().watchAd(rewardItem?.type ?:"", rewardItem?.amount ?: 0, roomId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseHttpObserver<GameCanPlayResponse>() {
                                    override fun onNext(response: GameCanPlayResponse) {
                                        super.onNext(response)
                                        // A successful claim only stores the fresh response in
                                        // EnergyDialogManager and does not change what this
                                        // overlay shows. A failed claim dismisses it.
                                        EnergyDialogManager.saveGameCanPlayResponse(response)

                                    }
                                    override fun onFailure(error: Int) {
                                        super.onFailure(error)
                                        dismiss()
                                    }

                                })
                        }

                    })

                    // 显示广告
                    RewardedAdManager.getInstance().showRewardedAd(activity)
                }
            }

            Type.CONTINUE_PLAY -> {
                tvCostText =  contentView?.findViewById(R.id.tv_cost_text)
                ivBatteryIcon =  contentView?.findViewById(R.id.iv_battery_icon)
                btnContinuePlay =  contentView?.findViewById(R.id.btn_continue_play)
                cbDontShowAgain =  contentView?.findViewById(R.id.cb_dont_show_again)
                tvBatteryContent =  contentView?.findViewById(R.id.tv_battery_content)
                tvEnergyContent =  contentView?.findViewById(R.id.tv_energy_content)

                // 根据 closeButOpenTitle 控制 X
                val closeType = popupInfo.closeButOpenTitle
                ivClose?.visibility = if (source == Source.SWIPE || closeType != "CLOSE") {
                    View.VISIBLE
                } else {
                    View.GONE
                }


                // 上报 type=1 显示类型
                popupInfo.statusUser?.let { sendLog(168, 1, 1 , 0, it) }
                // 设置数据
                popupInfo.useCoins?.let { tvCostText?.text = it }
                popupInfo.addCoins?.let { tvBatteryContent?.text = it }
                popupInfo.addEnergy?.let { tvEnergyContent?.text = it }

                btnContinuePlay?.setOnClickListener {
                    // A checked box sends number 1 and calls donNotShowCoinsPopup, ignoring the
                    // result; an unchecked box sends number 0. Either way the overlay dismisses,
                    // and handleDismiss reads the same box to pass dontShowAgain.
                    if (cbDontShowAgain?.isChecked == true) {
                         popupInfo.statusUser?.let { sendLog(168, 2, 1 , 1, it ) }
                        // 调用不再显示金币弹窗接口
                        LobahApiManager.getInstance().donNotShowCoinsPopup()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseHttpObserver<ResponseBody>() {})
                    } else {
                        // 上报 type=2 点击类型
                        popupInfo.statusUser?.let { sendLog(168, 2, 1 , 0, it ) }
                    }
                    dismiss()
                }
            }
            Type.COUNT_DOWN -> {
                // 根据 closeButOpenTitle 控制 X
                val closeType = popupInfo.closeButOpenTitle
                ivClose?.visibility = if (source == Source.SWIPE || closeType != "CLOSE") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                tvCountdownM = contentView?.findViewById(R.id.countdown_m)
                tvCountdownS = contentView?.findViewById(R.id.countdown_s)
                // The countdown layout's button is stored in the btnContinuePlay field, so after a
                // switch that field holds whichever layout was bound last.
                btnContinuePlay = contentView?.findViewById(R.id.btn_continue_play)

                popupInfo.statusUser?.let { sendLog(168, 1, 3 , 0, it) }

                btnContinuePlay?.setOnClickListener {
                    popupInfo.statusUser?.let { sendLog(168, 2, 3 , 0, it) }
                    // Unlike the other types, this button exits the game before dismissing.
                    onExitGameListener?.onExitGame()
                    dismiss()
                }

                // 启动倒计时
                val countdownSeconds = popupInfo.countdownSeconds ?: 0
                if (countdownSeconds > 0) {
                    startCountDown(countdownSeconds.toLong())
                } else {
                    stopCountDown()
                }
                // 请求 onceCountDown
                onceCountDown()
            }
        }
    }

    /**
     * 请求 onceCountDown
     */
    private fun onceCountDown() {
        // The response goes only to the base observer handling; nothing in this view is updated
        // from it.
        LobahApiManager.getInstance().onceCountDown()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<EnergyTimeResponse>() {
                override fun onNext(response: EnergyTimeResponse) {
                    super.onNext(response)
                }

                override fun onFailure(error: Int) {
                    super.onFailure(error)
                }
            })
    }

    /**
     * 处理 closeButOpenTitle，切换到对应 popup
     * @return true 表示已切换，false 表示无法切换
     */
    private fun handleCloseButOpenTitle(): Boolean {
        // Returns false for a null title or any title outside the known list, including "CLOSE",
        // and the caller then dismisses. For example, "BigOffer" switches to ENERGY_OFFER and
        // returns true. Unlike show(), there is no fallback to WATCH_AD here.
        val switchTitle = currentPopupInfo?.closeButOpenTitle ?: return false
        val newType = when (switchTitle) {
            "OutOfEnergyWatchAd" -> Type.WATCH_AD
            "OutOfEnergyUseCoins" -> Type.CONTINUE_PLAY
            "BigOffer" -> Type.ENERGY_OFFER
            "NotEnoughCoins" -> Type.NOT_ENOUGH_COINS
            "FirstCoinPack" -> Type.NOT_ENOUGH_COINS
            "OutOfEnergyCountdown" -> Type.COUNT_DOWN
            else -> return false
        }
        switchToType(newType, switchTitle)
        return true
    }

    /**
     * 切换到新的类型
     */
    private fun switchToType(newType: Type, popupTitle: String?) {
        // 停止计时器
        stopCountDown()
        // The fields change before the slide-out runs, so the rebuild in onAnimationEnd uses the
        // new type and popup data.
        dialogType = newType
        currentPopupTitle = popupTitle
        // 从保存的原始响应中获取新类型的 popup info
        if (popupTitle != null && gameCanPlayResponse != null) {
            currentPopupInfo = gameCanPlayResponse?.content?.popupMap?.get(popupTitle)
        }

        // With a container, the content is rebuilt only when the slide-out ends, so the old
        // content stays visible while it leaves. Without one, it is rebuilt at once with no
        // animation.
        val container = dialogContainer
        if (container != null) {
            // 先滑出
            val slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
            slideOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // 更新内容
                    setupTitle()
                    loadContentLayout()
                    initTypeSpecificViews()

                    // 再滑入
                    val slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                    container.startAnimation(slideIn)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            container.startAnimation(slideOut)
        } else {
            setupTitle()
            loadContentLayout()
            initTypeSpecificViews()
        }
    }

    /**
     * 启动支付流程
     */
    private fun launchPurchaseFlow(activity: Activity, productId: String, amount: String) {
        // The product details are queried first, and the purchase flow starts only if the result
        // contains the requested id. Both failure paths send event 39 with the ClientState text.
        // Success runs handlePurchaseSuccess and then sends event 38 with the amount. A missing
        // product only writes a warning to logcat.
        val iapProxy = IAPProxy.getInstance()

        iapProxy.queryListedOneTimeProducts(activity, arrayListOf(productId), object : IAPProxy.ServiceConsumer<List<IAPProxy.ProductInfo>> {
            override fun onFailed(response: IAPProxy.ClientState) {
                StatisticsFactory.getLoginStatIns().addEventReportLog(
                    LogObject(39)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("content", response.toString())
                        .putParam("type", 2)
                )
            }

            override fun onSucceed(productInfoList: List<IAPProxy.ProductInfo>) {
                val productInfo = productInfoList.find { it.productId == productId }
                if (productInfo != null) {
                    IAPProxy.getInstance().launchOneTimeProductsPurchaseFlow(activity, productInfo, object : IAPProxy.ServiceConsumer<IAPProxy.BillingInfo> {
                        override fun onFailed(response: IAPProxy.ClientState) {
                            StatisticsFactory.getLoginStatIns().addEventReportLog(
                                LogObject(39)
                                    .putParam("user_id", Configs.GetUserId())
                                    .putParam("content", response.toString())
                                    .putParam("type", 2)
                            )
                        }

                        override fun onSucceed(billingInfo: IAPProxy.BillingInfo) {
                            handlePurchaseSuccess(activity, productId, billingInfo, amount)
                            StatisticsFactory.getLoginStatIns().addEventReportLog(
                                LogObject(38)
                                    .putParam("user_id", Configs.GetUserId())
                                    .putParam("amount", amount)
                                    .putParam("type", 2)
                            )
                        }
                    })
                } else {
                    Log.w("OutOfEnergyOverlay", "Product info not found for productId: $productId")
                }
            }
        })
    }

    /**
     * 处理支付成功后的逻辑
     */
    internal fun handlePurchaseSuccess(activity: Activity, productId: String, billingInfo: IAPProxy.BillingInfo, amount: String) {
        // Does nothing unless IAPProxy counts the billing state as purchased. Otherwise it reports
        // the top-up under the current popup title and sends the receipt to TopupManager as two
        // independent requests. Only a successful topUp shows the coins snackbar and dismisses;
        // with no onFailure override, the overlay stays open after a failure.
        if (!IAPProxy.getInstance().isPurchasedState(billingInfo.state)) {
            return
        }

        // 上报充值成功（使用 currentPopupTitle）
        LobahApiManager.getInstance().reportTopUp(currentPopupTitle)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
            })

        // 处理支付
        TopupManager.getInstance().topUp(
            billingInfo.jsonString,
            billingInfo.signature,
            productId,
            null
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<TopUpBean>() {
                override fun onNext(response: TopUpBean) {
                    super.onNext(response)
                    currentPopupInfo?.addCoins?.let {
                        showSnackBarUtil(activity, it, R.drawable.ic_not_enough_coins)
                    }
                    dismiss()
                }
            })
    }

    /**
     * 显示 Coins Snackbar
     * @param activity Activity 上下文
     * @param text 要显示的文本
     * @param icon Icon 资源 ID
     */
    internal fun showSnackBarUtil(activity: Activity, text: String, icon: Int) {
        // Builds the snackbar content from scratch each time, setting the text and icon on it,
        // then hands it to SnackbarUtil to show centered with no offset for 2000 ms.
        val customView = LayoutInflater.from(activity).inflate(R.layout.layout_coins_snackbar, null)

        // 设置文本
        customView.findViewById<TextView>(R.id.tv_coins_message)?.text = text

        // 设置 icon
        customView.findViewById<ImageView>(R.id.iv_coins_icon)?.setImageResource(icon)

        // 显示 Snackbar
        SnackbarUtil.showCustomView(
            activity,
            customView,
            2000,  // 2 秒显示时间
            Gravity.CENTER,
            0,  // xOffset
            0,  // yOffset - 中间位置
            2,
            false
        )
    }

    /**
     * Any running timer is stopped first, so only one counts at a time. Ticks use integer
     * division, so 125000 ms shows "02" and "05", and 59999 ms shows "00" and "59".
     */
    private fun startCountDown(totalSeconds: Long) {
        stopCountDown()

        val mTextView = tvCountdownM ?: return
        val sTextView = tvCountdownS ?: return

        countDownTimer = object : CountDownTimer(totalSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val totalSecondsRemaining = (millisUntilFinished / 1000).toInt()
                val minutes = totalSecondsRemaining / 60
                val seconds = totalSecondsRemaining % 60

                mTextView.text = String.format("%02d", minutes)
                sTextView.text = String.format("%02d", seconds)
            }

            // When the countdown ends, the energy snackbar shows if the activity is alive and
            // addEnergy exists, and the overlay then dismisses. Any exception along the way still
            // leads to dismiss().
            override fun onFinish() {
                try {
                val activity = context as? Activity
                val addEnergy = currentPopupInfo?.addEnergy
                    if(activity != null && addEnergy !=null && !activity.isFinishing && !activity.isDestroyed){
                        showSnackBarUtil(activity ,addEnergy , R.drawable.ic_enougn_big_icon)
                    }
                    dismiss()
                }catch (e: Exception){
                   dismiss()
                }
            }
        }.start()
    }

    /**
     * Does nothing when no timer exists. It is called on start, on switch, on detach and on
     * dismissal.
     */
    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * dontShowAgain is true only when a CONTINUE_PLAY overlay closes with its box checked.
     */
    interface OnDismissListener {
        fun onDismiss(dontShowAgain: Boolean)
    }

    /**
     * Called by the return arrow, by a SWIPE close whose closeButOpenTitle is "CLOSE", and by the
     * countdown layout's button.
     */
    interface OnExitGameListener {
        fun onExitGame()
    }

    /**
     * The slide-out of the container and the 300 ms fade run together. handleDismiss runs when the
     * slide animation ends, not when the fade ends.
     */
    fun dismiss() {
        val slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        dialogContainer?.startAnimation(slideOut)

        // 底部滑出动画完成后，执行原来的 dismiss 逻辑
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                handleDismiss()
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })

        // 淡出动画
        animate().alpha(0f).setDuration(300).start()
    }

    /**
     * Stops the timer so it cannot keep ticking into views that are no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }

    /**
     * 处理关闭弹窗的逻辑
     */
    private fun handleDismiss() {
        // 停止倒计时
        stopCountDown()

        // Any other type reports false, even if a checkbox from an earlier CONTINUE_PLAY layout
        // was checked.
        val dontShowAgain = if (dialogType == Type.CONTINUE_PLAY) {
            cbDontShowAgain?.isChecked == true
        } else {
            false
        }

        // 处理关闭事件
        onDismissListener?.onDismiss(dontShowAgain)

        // 隐藏视图
        visibility = View.GONE

        // 从父容器中移除
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * 请求大额体力优惠弹窗
     */
    private fun energyOffer() {
        // Fire-and-forget request; the empty observer leaves all handling to BaseHttpObserver.
        LobahApiManager.getInstance().onceBigOfferWindow()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
            })
    }

    /**
     * 请求 onceTopupWindow
     */
    private fun onceTopUpWindow(){
        // Fire-and-forget request made only for the FirstCoinPack variant; results go only to the
        // base observer.
        LobahApiManager.getInstance().onceTopupWindow()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
            })
    }

    /**
     * 上报事件
     * @param reportType 上报类型ID
     * @param clickType 点击类型
     * @param statusType  行为类型
     * @param clickNumber  用于标记是否勾选不再显示
     */
    private fun sendLog(reportType: Int, clickType: Int, statusType: Int, clickNumber:Int ,  statusUser:Int) {
        // Maps clickType to "type", statusType to "status" and clickNumber to "number". In this
        // view, type 1 marks a display and 2 a click, while status tells popup variants apart, as
        // 1, 2 and 3 under 168. game_id falls back to 0 when no game id is set.
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(reportType)
                .putParam("user_id", Configs.GetUserId())
                .putParam("game_id", EnergyDialogManager.currentGameId?.toInt() ?: 0)
                .putParam("type", clickType)
                .putParam("status", statusType)
                .putParam("number" , clickNumber)
                .putParam("status_user" , statusUser)
        )
    }
}
