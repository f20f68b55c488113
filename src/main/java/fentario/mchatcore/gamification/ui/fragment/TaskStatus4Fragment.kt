/*
 * Shows a reward-claim screen that starts in state 4 (unclaimed) and moves to state 5 (claimed)
 * after a successful claim request. The host sets the product id, image URL, state and disabled
 * flag through public setters, which may run before the views exist. onViewCreated then binds the
 * views, wires the clicks and applies the stored values. Each resume re-fetches the user's email.
 * A claim click either calls rewardProduct, when an email is known, or opens the email settings
 * page. If the screen was first entered without an email and a later fetch finds one, the claim
 * fires automatically.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import fentario.mchatcore.Configs
import fentario.mchatcore.gamification.model.TaskEmailData
import fentario.mchatcore.gamification.ui.dialog.RewardSuccessDialog
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.rings.R

import okhttp3.ResponseBody

class TaskStatus4Fragment : GameTaskFragment() {
    /**
     * updateUIByState treats 5 as claimed; 4 and every other value show the subtitle.
     */
    private var currentState = 4 // 初始为状态4
    private lateinit var tvTitle: TextView
    private lateinit var tvSubtitle: TextView
    private lateinit var ivRewardImage: ImageView
    private lateinit var btnClaim: TextView
    private lateinit var ivClose: ImageView
    private lateinit var ivFireWorks: SimpleDraweeView
    /**
     * Once set, click handling ignores the claim button; state 5 sets it through
     * setButtonDisabled.
     */
    private var isButtonDisabled = false
    /**
     * Zero means no product has been chosen, and callRewardProduct refuses to send the request in
     * that case.
     */
    private var selectedProductId: Int = 0 // 存储选中的productId
    private var currentRewardImageUrl: String? = null // 存储当前奖励图片URL
    private lateinit var viewMoneyPrize: View
    private var userEmail: String? = null // 存储用户邮箱
    /**
     * Together with firstIn, this records whether the first email fetch found no email, so that a
     * later fetch which finds one can trigger the claim.
     */
    private var enterWithoutEmail = true
    private var firstIn = true

    @SuppressLint("CheckResult")
    private fun callRewardProduct() {
        if (selectedProductId == 0) {
            MoLog.e("TaskStatus4Fragment", "selectedProductId is 0, cannot call rewardProduct")
            return
        }

        // The request runs on the io scheduler, and both callbacks run on the main thread so they
        // can touch views.
        LobahApiManager.getInstance().rewardProduct(selectedProductId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: ResponseBody ->
                    try {
                        // Reading the body can throw; that is caught below and shown as the same
                        // failure toast as a network error.
                        val responseString = response.string()
                        MoLog.d("TaskStatus4Fragment", "rewardProduct response: $responseString")
                        // Clearing enterWithoutEmail before the UI update stops a later email
                        // refresh in onResume from claiming a second time.
                        currentState = 5
                        enterWithoutEmail = false
                        updateUIByState()
                        context?.let { RewardSuccessDialog.show(it) }
                    } catch (e: Exception) {
                        MoLog.e("TaskStatus4Fragment", "Failed to parse rewardProduct response: ${e.message}")
                        showToast("奖励领取失败，请重试")
                    }
                },
                { error: Throwable ->
                    MoLog.e("TaskStatus4Fragment", "Failed to call rewardProduct: $error")
                    showToast("奖励领取失败，请重试")
                }
            )
    }
    private fun handleClaimReward() {
        MoLog.d("TaskStatus4Fragment", "handleClaimReward: 用户点击领取奖励")
        
        // userEmail stays null until the first getTaskEmail response arrives, so a click before
        // then goes to the settings page.
        if (!userEmail.isNullOrEmpty()) {
            MoLog.d("TaskStatus4Fragment", "Email exists: $userEmail, calling rewardProduct API")
            callRewardProduct()
        } else {
            MoLog.d("TaskStatus4Fragment", "Email is empty, redirecting to email settings")
            // After the user returns from this page, onResume calls loadTaskEmail again, which can
            // then trigger the claim.
            UrlActionHandler(requireActivity()).handlerUrl(HtmlUrlRes.getMyEmailUrl("spin"))
        }
    }

    /**
     * 加载奖励图片
     */
    private fun loadRewardImage() {
        // This runs from onResume and loadData as well as onViewCreated, so it returns early when
        // the fragment is detached.
        if (!isAdded || activity == null) return
        // The id is compared through its string form; 99999 shows the money layout instead of a
        // loaded image.
        if(selectedProductId.toString() == "99999"){
            viewMoneyPrize.visibility = View.VISIBLE
        }else{
            viewMoneyPrize.visibility = View.GONE
            // A null URL leaves whatever the image view already shows.
            currentRewardImageUrl?.let { imageUrl ->
                val radius = (8 * resources.displayMetrics.density).toInt()
                val requestOptions = RequestOptions().transform(RoundedCorners(radius))
                
                Glide.with(this)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(ivRewardImage)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadTaskEmail() {
        LobahApiManager.getInstance().getTaskEmail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: ResponseBody ->
                    try {
                        val responseString = response.string()
                        MoLog.d("TaskStatus4Fragment", "getTaskEmail response: $responseString")
                        
                        // If the JSON has no email field, email is null and counts as empty below.
                        val taskEmailData = Gson().fromJson(responseString, TaskEmailData::class.java)
                        userEmail = taskEmailData.email              
                        // First response: an empty email sets enterWithoutEmail to true. A later
                        // response with a non-empty email while that flag is still true calls
                        // handleClaimReward.
                        if (firstIn) {
                            enterWithoutEmail = TextUtils.isEmpty(taskEmailData.email)
                            firstIn = false
                        } else if (enterWithoutEmail && !TextUtils.isEmpty(taskEmailData.email)) {
                            // 首次进入无邮箱且API返回有邮箱，则触发领取
                            handleClaimReward()
                        }
                        MoLog.d("TaskStatus4Fragment", "User email: $userEmail")
                    } catch (e: Exception) {
                        MoLog.e("TaskStatus4Fragment", "Failed to parse getTaskEmail response: ${e.message}")
                    }
                },
                { error: Throwable ->
                    MoLog.e("TaskStatus4Fragment", "Failed to get task email: $error")
                }
            )
    }

    private fun playFireworksAnim() {
        // The finite-loop listener factory is given 1, and the listener is passed to the autoplay
        // call for the fireworks drawable.
        val animatableFiniteLoopControllerListener = FrescoProxy.GetAnimatableFiniteLoopControllerListener(1)
        FrescoProxy.autoPlayImageRes(
            ivFireWorks,
            R.drawable.ic_spin_fireworks_loop,
            animatableFiniteLoopControllerListener
        )
    }

    /**
     * The call sites use type 1 for a claim click, 2 for close and 3 for the screen being shown.
     */
    private fun sendLog(type: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(126).run {
                putParam("user_id", Configs.GetUserId())
                putParam("game_id", RoomInfoManager.currentGameId)
                putParam("type", type)
                putParam("session_id", RoomInfoManager.currentSessionId)
            }
        , true)
    }

    private fun setupClickListeners() {
        // 关闭按钮点击事件
        ivClose.setOnClickListener {
            // The close event is logged after the dialog is dismissed.
            dismissDialog()
            sendLog(2)
        }
        
        // 领取奖励按钮点击事件
        btnClaim.setOnClickListener {
            // Clicks are ignored while disabled, even though updateButtonState also clears
            // isEnabled.
            if (!isButtonDisabled) {
                handleClaimReward()
                sendLog(1)
            }
        }
    }

    /**
     * 获取布局资源ID
     */
    override fun getLayoutResId(): Int = R.layout.fragment_task_status4

    /**
     * 初始化视图
     */
    override fun initViews(view: View) {
        // 初始化所有控件
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubtitle = view.findViewById(R.id.tv_subtitle)

        // The amount text is set once here from a fixed Money value and is not updated later.
        view.findViewById<TextView>(R.id.tv_money).setText(MoneyUtil.getLocalMoney(Money.DOLLAR_100))

        ivRewardImage = view.findViewById(R.id.iv_reward_image)
        viewMoneyPrize = view.findViewById(R.id.layout_money_prize)
        btnClaim = view.findViewById(R.id.btn_claim)
        ivClose = view.findViewById(R.id.iv_close)
        ivFireWorks = view.findViewById(R.id.iv_fire_works)

        playFireworksAnim()

    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // 加载奖励图片
        loadRewardImage()
    }

    /**
     * 创建视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This inflates the same layout that getLayoutResId reports.
        return inflater.inflate(R.layout.fragment_task_status4, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume picks up an email the user added on the settings page.
        loadTaskEmail()
        loadRewardImage()
    }

    /**
     * 视图创建完成后初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews must run before updateButtonState and updateUIByState; those methods skip
        // silently until the lateinit views are set.
        super.onViewCreated(view, savedInstanceState)

        // 初始化视图
        initViews(view)

        // 设置点击事件
        setupClickListeners()

        // 初始化图片（如果已经设置了URL的话）
        loadRewardImage()

        // 设置初始按钮状态
        updateButtonState()
        
        // 根据当前状态更新UI
        updateUIByState()
        // This logs type 3 each time the view is created.
        sendLog(3)

    }

    override fun setupListeners() {
        setupClickListeners()
    }

    /**
     * 设置按钮状态
     */
    fun setButtonDisabled(disabled: Boolean) {
        // When this runs before the view exists, only the flag is stored; onViewCreated applies it
        // later through updateButtonState.
        isButtonDisabled = disabled
        updateButtonState()
    }

    /**
     * 设置奖励图片URL
     */
    fun setRewardImageUrl(imageUrl: String?) {
        // This only stores the URL; the image is loaded on the next loadRewardImage call from
        // onViewCreated, loadData or onResume.
        currentRewardImageUrl = imageUrl
    }

    /**
     * 设置选中的productId
     */
    fun setSelectedProductId(productId: Int) {
        selectedProductId = productId
        MoLog.d("TaskStatus4Fragment", "Selected product ID: $productId")
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonState() {
        // Setters may run before initViews, so the styling is skipped until btnClaim is bound.
        if (::btnClaim.isInitialized) {
            btnClaim.isEnabled = !isButtonDisabled
            
            if (isButtonDisabled) {
                // 禁用状态 - 使用灰色样式
                btnClaim.setBackgroundResource(R.drawable.btn_claim_disabled_bg)
                // Both branches reset alpha to 1.0, so only the background and text colour show
                // the disabled state.
                btnClaim.setTextColor(Color.parseColor("#888888"))
                btnClaim.alpha = 1.0f
            } else {
                // 启用状态 - 使用原来的样式
                btnClaim.setBackgroundResource(R.drawable.bg_guide_sign_in)
                btnClaim.setTextColor(Color.parseColor("#000000"))
                btnClaim.alpha = 1.0f
            }
        }
    }

    /**
     * 设置当前状态
     */
    fun setState(state: Int) {
        // If the view is not yet created, the state is stored and applied by updateUIByState in
        // onViewCreated.
        currentState = state
        updateUIByState()
    }

    /**
     * 根据状态更新UI
     */
    private fun updateUIByState() {
        // tvSubtitle serves as the marker that the views are bound.
        if (!::tvSubtitle.isInitialized) return

        when (currentState) {
            4 -> {
                // 状态4：未领取，副标题可见
                tvSubtitle.visibility = View.VISIBLE
            }
            5 -> {
                // 状态5：已领取，按钮置灰，副标题不可见
                tvSubtitle.visibility = View.INVISIBLE
                // No branch re-enables the button, so after state 5 the button stays disabled
                // unless the host calls setButtonDisabled(false).
                setButtonDisabled(true)
            }
            else -> {
                tvSubtitle.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 显示Toast消息
     */
    private fun showToast(message: String) {
        // After the fragment detaches, context is null and the message is dropped.
        val ctx = context ?: return
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
    }

    companion object
}
