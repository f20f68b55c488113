/*
 * An email-and-code sign-in sheet: the user types an address, asks for a one-time code, enters it
 * and verifies. Text watchers and focus listeners restyle the two input boxes and decide when the
 * send control and the verify button are enabled. A countdown timer blocks repeat sends while it
 * runs, and a global layout listener slides the verify button above the soft keyboard. After a
 * successful login, checkInitProfile asks the server how far profile setup has gone and opens the
 * matching screen before closing. onDestroy undoes the timer, animator and layout listener that
 * initView and its helpers set up.
 */
package fentario.mchatcore.ui.activity.login

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableObserver
import io.rong.imkit.picture.tools.ScreenUtils
import kotlin.math.abs
import fentario.mchatcore.AdjustManager
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.event.EBBadgeCount
import fentario.mchatcore.event.EBEmailLoginSuccess
import fentario.mchatcore.event.EBHome
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.logic.login.LoginLogicManager
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.LoginType
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.ErrorBean
import fentario.mchatcore.net.retrofit.entities.LoginResultBean
import fentario.mchatcore.net.retrofit.entities.lobah.InitProfileProgressResp
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import fentario.mchatcore.ui.BaseCustomEnterAnimationActivity
import fentario.mchatcore.ui.activity.lobah.InitPreferenceActivity
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.login.AuthData
import fentario.mchatcore.util.Navigator
import fentario.mchatcore.util.Util
import fentario.mchatcore.util.Validator
import fentario.mchatcore.util.sp.SharePrefsManager
import fentario.rings.R
import fentario.rings.databinding.LayoutEmailLoginBinding
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * Handles taps on the send control and the verify button through onClick. The close icon has its
 * own lambda.
 */
class EmailLoginActivity : BaseCustomEnterAnimationActivity(), View.OnClickListener {
    /**
     * Assigned in onCreateCustom before initView runs. Every later `!!` depends on that order.
     */
    private var binding: LayoutEmailLoginBinding? = null

    /**
     * Filled from the "resume" intent extra. It is only forwarded to later screens or events when
     * it is non-empty.
     */
    private var resume: String? = null
    /**
     * The bottom margin the verify button was last sent toward. Each layout pass compares against
     * it so an animation starts only when the target changes.
     */
    private var lastButtonMargin = 0
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var marginAnimator: ValueAnimator? = null

    private var countDownTimer: CountDownTimer? = null
    /**
     * Measured in seconds; startCountDown multiplies it by 1000. With 100, the send control stays
     * locked for 100,000 ms.
     */
    private val COUNTDOWN_DURATION: Long = 100L
    /**
     * Stays false until a code send succeeds. After that, onClick logs a send tap as 3 instead of
     * 2.
     */
    private var resendCode = false

    /**
     * Stays true until the first tap on the send control. Until then the email watcher returns
     * early, so typing leaves the tip and border unstyled.
     */
    private var beforeSendCode = true

    override fun getMainTitle(): String {
        return ""
    }

    override fun getCustomTitle(): View? {
        return null
    }

    override fun onCreateCustom(savedInstanceState: Bundle?) {
        // Arabic layouts use the mirrored slide pair. finish applies the reverse pair so the sheet
        // leaves the way it came.
        overridePendingTransition(
            if (LanguageManager.isArabicLanguage(this)) R.anim.push_right_in else R.anim.push_left_in,
            if (LanguageManager.isArabicLanguage(this)) R.anim.push_right_out else R.anim.push_left_out
        )
        // 设置输入法模式：hidden表示初始隐藏
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding = LayoutEmailLoginBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // Bottom gravity plus a MATCH_PARENT width and WRAP_CONTENT height makes the window a
        // full-width sheet docked at the bottom and sized to its content.
        window.setGravity(Gravity.BOTTOM)
        with(window) {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }

        initView()

        // Logs type 1 on open. The taps in onClick log 2, 3 or 4.
        sendLog(1)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so it replaces the default exit animation for this close.
        overridePendingTransition(
            if (LanguageManager.isArabicLanguage(this)) R.anim.push_left_in else R.anim.push_right_in,
            if (LanguageManager.isArabicLanguage(this)) R.anim.push_left_out else R.anim.push_right_out
        )
    }

    private fun initView() {
        resume = intent.getStringExtra("resume")

        binding!!.imgClose.setOnClickListener { v: View? ->
            finish()
        }

        binding!!.tvSendCode.setOnClickListener(this)
        binding!!.btnVerify.setOnClickListener(this)
        // Starts disabled. Only updateVerifyButtonEnabled turns it on, once both fields qualify.
        binding!!.btnVerify.isEnabled = false
        setupEmailInputListeners()
        setupCodeInputListeners()
        setupKeyboardListener()

    }

    private fun setupEmailInputListeners() {
        binding!!.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (beforeSendCode) {
                    return
                }
                val email = s.toString().trim()
                // Every change first resets to the neutral prompt and green border. It then
                // switches to red only when the text is non-empty and not a valid email, so
                // clearing the field returns to neutral.
                binding!!.tvEmailTip.setText(R.string.enter_your_email_address)
                binding!!.tvEmailTip.setTextColor(
                    ContextCompat.getColor(
                        this@EmailLoginActivity,
                        R.color.color_858585
                    )
                )
                binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_green)

                if (email.isNotEmpty() && !Validator.isEmail(email)) {
                    binding!!.tvEmailTip.setText(R.string.invalid_email_format)
                    binding!!.tvEmailTip.setTextColor(
                        ContextCompat.getColor(
                            this@EmailLoginActivity,
                            R.color.color_FF1F57
                        )
                    )
                    binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_red)
                }

                // Runs on every edit, so a running countdown keeps the send control disabled
                // whatever the text is.
                updateSendCodeEnabled()
                updateVerifyButtonEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding!!.etEmail.setOnFocusChangeListener { v, hasFocus ->
            val email = binding!!.etEmail.text.toString().trim()
            // This listener ignores beforeSendCode. A focused field with invalid non-empty text
            // turns red, while losing focus always shows the neutral colour and a borderless box,
            // whatever the text is.
            if (hasFocus) {
                if (email.isNotEmpty() && !Validator.isEmail(email)) {
                    binding!!.tvEmailTip.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_FF1F57
                        )
                    )
                    binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_red)
                } else {
                    binding!!.tvEmailTip.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_858585
                        )
                    )
                    binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_green)
                }
            } else {
                binding!!.tvEmailTip.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_858585
                    )
                )
                binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_no_border)
            }
        }
    }

    private fun setupCodeInputListeners() {
        binding!!.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-checks both fields so the button follows edits to the code as well as to the
                // email.
                updateVerifyButtonEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding!!.etCode.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding!!.layoutCode.setBackgroundResource(R.drawable.bg_email_input_green)
            } else {
                binding!!.layoutCode.setBackgroundResource(R.drawable.bg_email_input_no_border)
            }
        }
    }

    private fun setupKeyboardListener() {
        val screenHeight = ScreenUtils.getScreenHeight(this)
        // Used as the resting margin whenever no keyboard height is measured, and as a fallback if
        // the button's params are not FrameLayout ones.
        val defaultMargin = Util.dip2px(this, 60f)

        binding?.btnVerify?.let { button ->
            lastButtonMargin = (button.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin ?: defaultMargin
        }

        keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)

            // The visible frame's bottom moves up when the keyboard opens, so screen height minus
            // rect.bottom is taken as the keyboard height. For example, screen 2400 and bottom
            // 1500 give a margin of 900; bottom 2400 gives 0, which falls back to defaultMargin.
            val screenHeightWithoutStatusBar = rect.bottom
            val keyboardHeight = screenHeight - screenHeightWithoutStatusBar
            val newMargin = if (keyboardHeight > 0) keyboardHeight else defaultMargin

            // The listener also fires on the relayouts the animation itself causes. Skipping
            // unchanged targets stops it from restarting the animation every frame.
            if (newMargin != lastButtonMargin) {
                animateButtonMargin(lastButtonMargin, newMargin)
                lastButtonMargin = newMargin
            }
        }

        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    private fun animateButtonMargin(fromMargin: Int, toMargin: Int) {
        // Cancelling first keeps two animators from writing the same layout params at once.
        marginAnimator?.cancel()

        binding?.btnVerify?.let { button ->
            val params = button.layoutParams as FrameLayout.LayoutParams
            val currentMargin = params.bottomMargin

            // 如果动画过程中有中断，则从当前位置继续动画
            val actualFromMargin = if (abs(currentMargin - fromMargin) > 10) {
                currentMargin
            } else {
                fromMargin
            }

            val animator = ValueAnimator.ofInt(actualFromMargin, toMargin).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()

                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    params.bottomMargin = value
                    // Reassigning layoutParams requests a new layout, which is what moves the
                    // button each frame.
                    button.layoutParams = params
                }
            }

            animator.start()
            marginAnimator = animator
        }
    }

    private fun startCountDown() {
        // Cancelling any earlier timer first means only one countdown ever updates the label.
        stopCountDown()

        countDownTimer =
            object : CountDownTimer(COUNTDOWN_DURATION * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    val tipResend = getString(R.string.resend, seconds.toString())
                    binding!!.tvSendCode.text = tipResend
                }

                override fun onFinish() {
                    binding!!.tvSendCode.text = getString(R.string.resend_code)
                    // Must be cleared before updateSendCodeEnabled, which enables the control only
                    // when no timer is held.
                    countDownTimer = null
                    updateSendCodeEnabled()
                }
            }
        countDownTimer!!.start()
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun updateSendCodeEnabled() {
        // Availability depends only on the timer, not on the email's validity; checkAndSendCode
        // does the validity check itself.
        binding!!.tvSendCode.isEnabled = countDownTimer == null
    }

    private fun updateVerifyButtonEnabled() {
        val email = binding!!.etEmail.text.toString().trim()
        val code = binding!!.etCode.text.toString().trim()
        // Enabled only with a trimmed, valid email and a non-blank code.
        val isEnabled = email.isNotEmpty() && Validator.isEmail(email) && code.isNotEmpty()
        binding!!.btnVerify.isEnabled = isEnabled
    }

    private fun checkAndSendCode() {
        val email = binding!!.etEmail.text.toString().trim()
        if (!TextUtils.isEmpty(email) && Validator.isEmail(email)) {
            // 如果已经有计时器在运行，直接返回
            if (countDownTimer != null) {
                return
            }
            val authData =
                AuthData.newBuilder().loginType(LoginType.EMAIL)
                    .email(email).build()

            // Results are observed on the main thread because onNext touches views. Unlike
            // emailLogin, this chain is not bound to the activity lifecycle.
            LoginLogicManager.getInstance().sendEmailCode(authData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onNext(responseBody: ResponseBody) {
                        CoreApp.showNote(getString(R.string.send_success))

                        // Disabled at once; the timer started below keeps it disabled until
                        // onFinish re-enables it.
                        binding!!.tvSendCode.isEnabled = false
                        binding?.etCode?.requestFocus()

                        startCountDown()

                        resendCode = true
                    }

                    // No timer is started on failure, so the send control stays enabled for
                    // another try.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        CoreApp.showNote("request error")
                    }

                    override fun onComplete() {}
                })
        } else {
            // An empty or invalid address marks the field red instead of sending.
            binding!!.tvEmailTip.setText(R.string.invalid_email_format)
            binding!!.tvEmailTip.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_FF1F57
                )
            )
            binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_red)
        }
    }

    private fun verifyAndLogin() {
        val email = binding!!.etEmail.text.toString().trim()
        val code = binding!!.etCode.text.toString().trim()

        // An empty email or code returns silently. An invalid email shows the same red state that
        // checkAndSendCode uses.
        if (TextUtils.isEmpty(email)) {
            return
        }

        if (!Validator.isEmail(email)) {
            binding!!.tvEmailTip.setText(R.string.invalid_email_format)
            binding!!.tvEmailTip.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_FF1F57
                )
            )
            binding!!.layoutEmail.setBackgroundResource(R.drawable.bg_email_input_red)
            return
        }

        if (TextUtils.isEmpty(code)) {
            return
        }

        // Dismissed in either onNext or onFailure below.
        showLoadingBar()

        val authData = AuthData.newBuilder().loginType(LoginType.EMAIL).email(email)
            .verifyCode(code).build()
        // bindUntilEvent(DESTROY) ends the subscription if the activity is destroyed before the
        // response arrives.
        LoginLogicManager.getInstance().emailLogin(this, authData)
            .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseHttpObserver<LoginResultBean>() {
                override fun onNext(result: LoginResultBean) {
                    super.onNext(result)
                    dismissLoadingBar()
                    // Runs before routing so the first recorded user id is saved on every
                    // successful login.
                    saveFirstLoggedUID(result.userID)

                    // Only ever sets the flag to true; a returning user leaves any earlier value
                    // untouched.
                    if (result.isNewUser) {
                        CoreApp.setIsNewUser(true)
                    }
                    checkInitProfile(result.userID)
                    EventBus.getDefault().post(EBBadgeCount.NotificationRefresh())

                    val spinManager = SpinManager
                    // The preloaded web view is cleared before init so the new session starts from
                    // a fresh one.
                    spinManager.clearPreloadedWebView()
                    spinManager.init(CoreApp.getInst().applicationContext)

                    reportInvite()

                    EventBus.getDefault().post(EBEmailLoginSuccess())
                }

                override fun onFailure(error: Int) {
                    super.onFailure(error)
                    CoreApp.showNote(getString(R.string.login_failed))
                    dismissLoadingBar()
                }
            })
    }

    private fun checkInitProfile(userId: Int) {
        // The server's progress answer decides the next screen. This chain sets no main-thread
        // scheduler and no lifecycle binding of its own.
        LobahApiManager.getInstance().checkPreferenceProgress(userId)
            .subscribe(object : BaseHttpObserver<InitProfileProgressResp>() {
                override fun onNext(initProfileProgressResp: InitProfileProgressResp) {
                    super.onNext(initProfileProgressResp)
                    // All three branches clear the guest flag and mark the profile as initialised
                    // for this user. They differ only in where they go next: the user's main page,
                    // the game preferences, or the profile setup screen.
                    if (initProfileProgressResp.isGameSelected) {
                        Navigator.openMeUserMain(this@EmailLoginActivity)
                        Configs.setGuest(false)
                        SharePrefsManager.with(this@EmailLoginActivity)
                            .setBool("SP_PROFILE_INITED1_$userId", true)
                        // In the first two branches the resume value travels by event. The
                        // profile-setup branch hands it to InitProfileActivity instead.
                        if (!TextUtils.isEmpty(resume)) {
                            EventBus.getDefault().post(EBSocial.ShowSpinScreenAfterLogin(resume))
                        }
                    } else {
                        if (initProfileProgressResp.isProfileFilled) {
                            Configs.setGuest(false)
                            SharePrefsManager.with(this@EmailLoginActivity)
                                .setBool("SP_PROFILE_INITED1_$userId", true)
                            InitPreferenceActivity.startInitPreferenceActivity(this@EmailLoginActivity, 1)
                            if (!TextUtils.isEmpty(resume)) {
                                EventBus.getDefault().post(EBSocial.ShowSpinScreenAfterLogin(resume))
                            }
                        } else {
                            Configs.setGuest(false)
                            SharePrefsManager.with(this@EmailLoginActivity)
                                .setBool("SP_PROFILE_INITED1_$userId", true)
                            InitProfileActivity.startInitProfileActivity(
                                this@EmailLoginActivity,
                                resume
                            )
                        }
                    }
                    // Whichever branch ran, the code then posts the login-success event,
                    // reconnects the web socket and closes this sheet.
                    AdjustManager.getInstance().trackAdjustEvent("bxpvca")
                    EventBus.getDefault().post(EBHome.LoginSuccessEvent())
                    GlobalWebSocketManager.getInstance().reconnect()
                    finish()
                }

                override fun onBadRequest(errorBean: ErrorBean): Boolean {
                    return super.onBadRequest(errorBean)
                }

                override fun onFailure(error: Int) {
                    super.onFailure(error)
                    // If the progress check fails, the app falls back to the main page and still
                    // closes the sheet.
                    Navigator.openMainPage(this@EmailLoginActivity)
                    finish()
                }
            })
    }

    private fun ensureShowSoft() {
        // 确保输入框获取焦点并弹出键盘，没有焦点时使用验证码输入框
        var targetView: View? = currentFocus
        if (targetView == null) {
            // With nothing focused, the code field is the default target, since a send tap usually
            // comes right before entering the code.
            targetView = binding?.etCode
        }
        targetView?.let {
            // Posting defers the focus request and keyboard call to a later message on the view's
            // queue, after the current click has been handled.
            it.post {
                it.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun reportInvite() {
        val inviterId = SharedPreferencesFactory.getInviterId(CoreApp.getInst())
        // No stored inviter means there is nothing to report.
        if (TextUtils.isEmpty(inviterId)) {
            return
        }
        LobahApiManager.getInstance()
            .reportInvite(
                inviterId,
                SharedPreferencesFactory.getInviterIdRaw(CoreApp.getInst())
            )
            .subscribe({ responseBody ->
                SharedPreferencesFactory.setInviterId(CoreApp.getInst(), "")
                // Both stored ids are cleared only on success, so the invite is reported once.
                // After an error they remain for the next login to retry.
                SharedPreferencesFactory.setInviterIdRaw(CoreApp.getInst(), "")
            }, { e ->
                e.printStackTrace()
            })
    }

    private fun saveFirstLoggedUID(loginUID: Int) {
        try {
            // Stores only the first positive uid, treating 0 as unset. For example, a first login
            // as 42 stores 42, and a later login as 57 leaves 42 in place.
            if (loginUID > 0
                && SharePrefsManager.with(CoreApp.getInst()).getInt(
                    "KEY_FIRST_LOGGED_IN"
                ) == 0
            ) {
                SharePrefsManager.with(CoreApp.getInst())
                    .setInt("KEY_FIRST_LOGGED_IN", loginUID)
            }
        } catch (e: Exception) {
            // Preference errors are printed and swallowed so the login flow carries on.
            e.printStackTrace()
        }
    }

    private fun sendLog(type: Int) {
        val logObject =
            LogObject(165)
                .putParam("user_id", Configs.GetUserId())
                .putParam("type", type)
        // The type codes come from this class: 1 on open, 2 for the first send, 3 for a resend and
        // 4 for verify.
        StatisticsFactory.getLoginStatIns().addEventReportLog(logObject, true)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (binding != null && binding!!.tvSendCode != null && id == binding!!.tvSendCode.id) {
            // Clearing the flag before sending turns on live validation in the email watcher from
            // this tap onward.
            beforeSendCode = false
            checkAndSendCode()
            ensureShowSoft()
            // resendCode is read after checkAndSendCode, but it only changes when the asynchronous
            // send succeeds, so this tap still logs by the earlier state.
            sendLog(if (resendCode) 3 else 2)
            return
        }
        if (binding != null && binding!!.btnVerify != null && id == binding!!.btnVerify.id) {
            verifyAndLogin()
            // Logged as 4 even when verifyAndLogin returned early on empty or invalid input.
            sendLog(4)
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onTick and onFinish from touching views after destroy.
        stopCountDown()

        marginAnimator?.cancel()
        marginAnimator = null

        keyboardLayoutListener?.let {
            // Removes the listener added in setupKeyboardListener, so it no longer fires on later
            // layout passes.
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        keyboardLayoutListener = null
    }
}
