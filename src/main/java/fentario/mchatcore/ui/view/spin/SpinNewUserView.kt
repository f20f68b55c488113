/*
 * Builds a prize wheel view from three layers: a rotating container with a background and four
 * rotated labels, a fixed center badge, and a top indicator that can swing. startSpin runs an
 * ObjectAnimator on the container's rotation, and each update is passed to checkAngleTrigger. That
 * method swings the indicator when the rotation nears 45, 135, 225 or 315 degrees. setEndDegree
 * can retarget a spin that is already running by swapping in a new animator that inherits the old
 * listeners. onLayout places the labels in the container's four quadrants and sets the rotation
 * pivots; isSpinning and currentAnimator are set by startSpin and cleared when the spin ends or is
 * cancelled.
 */
package fentario.mchatcore.ui.view.spin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import kotlin.math.abs

import fentario.rings.R

class SpinNewUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Stays fixed at the top of this view; only its own rotation is animated, by the pendulum
     * swings.
     */
    private val indicatorView: ImageView = ImageView(context) // 指示器
    /**
     * Only this container is rotated by the spin animator; the background and the four labels are
     * its children, so they turn together.
     */
    private val spinContainer: FrameLayout = FrameLayout(context) // 转盘容器

    private val backgroundView: ImageView = ImageView(context) // 转盘背景
    /**
     * Added to this view rather than to spinContainer, so it stays still while the wheel turns.
     */
    val centerView: FrameLayout = FrameLayout(context) // 转盘中心

    private val topTextView: TextView = TextView(context)
    private val leftTextView: TextView = TextView(context)
    private val bottomTextView: TextView = TextView(context)
    private val rightTextView: TextView = TextView(context)

    /**
     * Guards startSpin against starting a second spin; the animator listeners set it back to false
     * when a spin ends or is cancelled.
     */
    @Volatile
    var isSpinning = false // 转盘状态
    /**
     * The running spin animator, or null when idle; setEndDegree replaces it in place while a spin
     * runs.
     */
    private var currentAnimator: ObjectAnimator? = null
    /**
     * With -1, any normalized angle of 9 degrees or more passes the change check, so the first
     * target reached always swings the indicator.
     */
    private var lastTriggeredAngle = -1f  // 上一次触发动画的角度，-1表示无限制
    /**
     * These angles lie midway between the four label positions at 0, 90, 180 and 270 degrees, so
     * each one marks a label boundary passing the indicator.
     */
    private var targetAngles = listOf(45f, 135f, 225f, 315f)  // 触发动画的角度

    /**
     * Also sets the minimum change between triggers, which is twice this value (10 degrees).
     */
    private val angleThreshold = 5f  // 角度误差范围，是当前角度的正负范围
    private val spinMarginTop = 36f

    /**
     * Set by startSpin; when true, checkAngleTrigger always uses the simple swing.
     */
    private var isFirstSpin = false

    /**
     * Wall-clock time of the last angle check, used to throttle checkAngleTrigger to about one
     * check per 16 ms.
     */
    private var lastUpdateTime = 0L
    private val minUpdateInterval = 16L  // 60Hz

    init {
        // A hardware layer keeps the rotation and swing animations on the GPU instead of redrawing
        // in software.
        this.setLayerType(LAYER_TYPE_HARDWARE, null)
        // 转盘容器
        val spinLayoutParams = LayoutParams(
            dpToPx(330f),
            dpToPx(330f)
        )
        spinLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        spinLayoutParams.topMargin = dpToPx(spinMarginTop)
        this.addView(spinContainer, spinLayoutParams)

        // 指示器
        val topFlagWidth = 54f
        val topFlagHeight = 71f
        // The indicator is 54x71 dp, pinned top-center, and overlaps the top edge of the wheel.
        val indicatorParams = LayoutParams(
            dpToPx(topFlagWidth),
            dpToPx(topFlagHeight)
        )
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        this.addView(indicatorView, indicatorParams)
        indicatorView.scaleType = ImageView.ScaleType.FIT_XY
        indicatorView.setImageResource(R.drawable.ic_spin_top_flag)
        // 转盘背景
        backgroundView.scaleType = ImageView.ScaleType.FIT_XY
        backgroundView.setImageResource(R.drawable.ic_spin_bg)
        spinContainer.addView(
            backgroundView,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // 转盘中心
        centerView.id = R.id.spin_center_view
        val centerSize = 110f
        val centerParams = LayoutParams(dpToPx(centerSize), dpToPx(centerSize))
        centerParams.gravity = Gravity.CENTER
        // Centre gravity plus half the wheel's 36 dp top margin lines the badge up with the
        // wheel's centre when this view is 366 dp tall: the wheel centre is at 36 + 165 = 201 dp,
        // and the view centre is at 183 + 18 = 201 dp.
        centerParams.topMargin = dpToPx(spinMarginTop / 2)
        this.addView(centerView, centerParams)
        val centerBackground = ImageView(context)
        centerBackground.scaleType = ImageView.ScaleType.FIT_XY
        centerBackground.setImageResource(R.drawable.ic_spin_center_bg)
        centerView.addView(
            centerBackground,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val spinTextView = TextView(context)
        spinTextView.text = resources.getString(R.string.spin)
        spinTextView.gravity = Gravity.CENTER
        spinTextView.setTextColor(resources.getColor(R.color.white))
        spinTextView.setTypeface(spinTextView.typeface, Typeface.BOLD)
        spinTextView.textSize = 22f
        val spinTextLayoutParams =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        spinTextLayoutParams.gravity = Gravity.CENTER
        centerView.addView(spinTextView, spinTextLayoutParams)
        // Each label is laid out 200 dp wide with its height wrapping the text; onLayout later
        // moves it with x and y.
        val maxWidth = dpToPx(200f)
        val params = LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        //添加文字
        this.spinContainer.addView(topTextView, LayoutParams(params))
        this.spinContainer.addView(leftTextView, LayoutParams(params))
        this.spinContainer.addView(bottomTextView, LayoutParams(params))
        this.spinContainer.addView(rightTextView, LayoutParams(params))
    }

    /**
     * Builds one SpannableString from two parts with separate colour, size and bold spans. Sizes
     * are in sp and are multiplied by scaledDensity because AbsoluteSizeSpan takes pixels. For
     * example, text1 "100" with a new line and text2 "Coins" gives "100\nCoins", with the first
     * spans over 0..4 and the second over 4..9.
     */
    private fun adjustTextStyle(
        text1: String,
        text2: String,
        text1Color: Int = Color.BLACK,
        text2Color: Int = Color.BLACK,
        text1Size: Float = 26f,
        text2Size: Float = 30f,
        text1Bold: Boolean = true,
        text2Bold: Boolean = true,
        text1NewLine: Boolean = false,
        text2NewLine: Boolean = false
    ): SpannableString {
        // The newline is appended to its own part, so the line break takes that part's size and
        // style.
        val t1 = if(text1NewLine) text1 + '\n' else text1
        val t2 = if(text2NewLine) text2 + '\n' else text2
        val text = t1 + t2
        val ss = SpannableString(text)
        ss.setSpan(ForegroundColorSpan(text1Color), 0, t1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            AbsoluteSizeSpan((text1Size * resources.displayMetrics.scaledDensity).toInt()),
            0,
            t1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if(text1Bold) {
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, t1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ss.setSpan(
            ForegroundColorSpan(text2Color),
            t1.length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan((text2Size * resources.displayMetrics.scaledDensity).toInt()),
            t1.length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if(text2Bold) {
            ss.setSpan(StyleSpan(Typeface.BOLD), t1.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    /**
     * cancel() fires the spin's cancel listener, so the caller still gets onSpinEnd when the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentAnimator?.cancel()
        currentAnimator = null
    }

    // 检查角度是否触发动画
    private fun checkAngleTrigger(currentAngle: Float) {
        // Updates that arrive within 16 ms of the last check are dropped before any angle work is
        // done.
        val now = System.currentTimeMillis()
        if (now - lastUpdateTime < minUpdateInterval) return
        lastUpdateTime = now
        // 规范化角度到0-360范围
        val normalizedAngle = (currentAngle % 360 + 360) % 360
        // 检查是否接近目标角度，且与上次触发的角度相差足够大
        for (targetAngle in targetAngles) {
            // 允许目标角度出现在接近0或360的边界处
            val angleDiff = abs(normalizedAngle - targetAngle)
            // The complementary distance covers targets that sit across the 0/360 seam from the
            // current angle.
            val angleDiff2 = 360 - angleDiff
            val isNearTarget = angleDiff <= angleThreshold || angleDiff2 <= angleThreshold
            // 角度变化大于2倍阈值才触发
            val isAngleChangeSignificant = abs(normalizedAngle - lastTriggeredAngle) > angleThreshold * 2
            if (isNearTarget && isAngleChangeSignificant) {
                // With no current animator this is 0, which picks the complex swing unless
                // isFirstSpin is set.
                val timeRemaining = currentAnimator?.let { animator ->
                    val elapsed = System.currentTimeMillis() - animator.startDelay
                    animator.duration - elapsed
                } ?: 0L
                // 剩余不足800ms且非首次转动时用复杂摆动
                if (timeRemaining < 800L && !isFirstSpin) {
                    // Only one swing starts per update, because the loop breaks after the first
                    // target that matches.
                    createComplexPendulumAnimation()
                }else{
                    // 否则用简单摆动
                    createPendulumAnimation()
                }
                // 更新最后触发的角度
                lastTriggeredAngle = normalizedAngle
                break
            }
        }
    }

    // 复杂摆动动画
    private fun createComplexPendulumAnimation() {
        // The first step starts from 0 rather than from the indicator's current rotation, so the
        // indicator jumps to 0 if it is mid-swing.
        val animatorSet = AnimatorSet()
        val animatorList = mutableListOf<Animator>()

        // 第一步：大角度向左摆动（-60度）
        val firstLeftSwing = ObjectAnimator.ofFloat(indicatorView, View.ROTATION, 0f, -60f).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
        }

        // 第二步：快速回弹向右（50度）
        val firstRightSwing = ObjectAnimator.ofFloat(indicatorView, View.ROTATION, -60f, 50f).apply {
            duration = 400
            interpolator = AccelerateInterpolator()
        }

        // 第三步：第二次向左摆动（-30度）
        val secondLeftSwing = ObjectAnimator.ofFloat(indicatorView, View.ROTATION, 50f, -30f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }

        // 第四步：第二次向右摆动（20度）
        val secondRightSwing = ObjectAnimator.ofFloat(indicatorView, View.ROTATION, -30f, 20f).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
        }

        // 第五步：回到中心位置
        val returnToCenter = ObjectAnimator.ofFloat(indicatorView, View.ROTATION, 20f, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        animatorList.addAll(listOf(
            firstLeftSwing, firstRightSwing,
            secondLeftSwing, secondRightSwing,
            returnToCenter
        ))

        // playSequentially starts each step when the previous one ends: 0 to -60 to 50 to -30 to
        // 20 to 0 over 800+400+300+300+200 = 2000 ms.
        animatorSet.playSequentially(animatorList)
        animatorSet.start()
    }

    /**
     * 简单摆动动画
     */
    private fun createPendulumAnimation() {
        // 获取当前旋转角度
        val currentRotation = indicatorView.rotation
        val maxSwingAngle = -20f  // 摆动幅度20度
        // The swing target is clamped to -20..0. From 0 it goes to -20; from -5, -25 is clamped to
        // -20; from 10 it goes to -10.
        val targetRotation = (currentRotation + maxSwingAngle).coerceIn(-20f, 0f)  // 限制最大摆幅

        // 第一步：向左摆动
        val swingToCenter = ObjectAnimator.ofFloat(
            indicatorView, View.ROTATION, currentRotation, targetRotation
        ).apply {
            duration = 200
            interpolator = OvershootInterpolator(1.0f)
        }

        // 第二步：返回原位
        val swingBack = ObjectAnimator.ofFloat(
            indicatorView, View.ROTATION, targetRotation, 0f
        ).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
        }

        // The return swing starts from the first step's end callback, so together they take about
        // 1000 ms. Android also calls onAnimationEnd after a cancel, so a cancelled first step
        // still starts the return.
        swingToCenter.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                swingBack.start()
            }
        })
        swingToCenter.start()
    }

    /**
     * Truncates toward zero; for example, 330 dp at density 2.75 gives 907.5, which becomes 907
     * px.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun positionViewCenteredInContainer(view: View, centerX: Float, centerY: Float) {
        if (view.visibility != VISIBLE) return
        // An unmeasured label is measured here. Its fixed 200 dp width becomes an exact width, and
        // its wrap-content height is measured without a limit.
        if (view.measuredWidth == 0 || view.measuredHeight == 0) {
            val spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            measureChild(view, spec, spec)
        }
        val w = view.measuredWidth
        val h = view.measuredHeight
        val left = centerX - w / 2f
        val top = centerY - h / 2f
        view.x = left
        view.y = top
        // Each label is then pushed 8 dp further outward from the wheel centre along its own axis.
        val offset = dpToPx(8f).toFloat()
        when {
            view === topTextView -> view.y = top - offset  // 上方文字再上移
            view === leftTextView -> view.x = left - offset  // 左方文字再左移
            view === bottomTextView -> view.y = top + offset  // 下方文字再下移
            view === rightTextView -> view.x = left + offset  // 右方文字再右移
        }
    }

    /**
     * Runs after super lays out the children, so the container size and the label measurements are
     * ready. For a 660 px container, centre (330, 330) puts top at (330, 165), left at (165, 330),
     * bottom at (330, 495) and right at (495, 330).
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val containerSize = this.spinContainer.width.toFloat()
        val containerSize2 = this.spinContainer.height.toFloat()
        // Before the container has a size, positioning is skipped; the next layout pass retries.
        if (containerSize <= 0 || containerSize2 <= 0) return

        val centerX = containerSize / 2f
        val centerY = (containerSize2) / 2f
        // 定位四个文字（自动适应容器大小）
        positionViewCenteredInContainer(topTextView, centerX, centerY / 2f)      // 上
        positionViewCenteredInContainer(leftTextView, centerX / 2f, centerY)     // 左
        positionViewCenteredInContainer(bottomTextView, centerX, (containerSize2 + centerY) / 2f) // 下
        positionViewCenteredInContainer(rightTextView, (containerSize + centerX) / 2f, centerY)  // 右

        // 容器以中心为旋转轴心
        this.spinContainer.pivotX = this.spinContainer.width / 2f
        this.spinContainer.pivotY = this.spinContainer.height / 2f

        indicatorView.pivotX = indicatorView.width / 2f
        // Raising the pivot 13 dp above centre makes the indicator swing around a point near its
        // top instead of its middle.
        indicatorView.pivotY = indicatorView.height / 2f - dpToPx(13f)  // 轴心略高于中心
    }

    /**
     * The rotation turns each label to face outward from the wheel; the setTextColor default
     * applies only where no ForegroundColorSpan covers the text.
     */
    private fun setupText(textView: TextView, text: SpannableString, rotation: Float) {
        textView.text = text
        textView.gravity = Gravity.CENTER
        textView.rotation = rotation
        textView.setTextColor(resources.getColor(R.color.Black))
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.isClickable = false
        textView.isFocusable = false
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        // Adds 15 px of extra spacing and scales line height by 0.7, which together tighten a
        // two-line label.
        textView.setLineSpacing(15f, 0.7f)
        // 21 dp of padding on every side keeps the text inside its sector of the wheel.
        val padding = (21 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
    }

    /**
     * A null list, or one without exactly four entries, is ignored and the labels keep their
     * current text. Indexes 0 to 3 map to the left, bottom, right and top labels.
     */
    fun setOptions(options: List<String>?) {
        options?.let {
            if (it.size == 4) {
                // Only the first option may hold a newline: "100\nCoins" becomes "100" at 28 sp
                // above "Coins" at 22 sp. Segments after the second are dropped.
                if(options[0].indexOf('\n') != -1){
                    val split = options[0].split('\n')
                    setupText(leftTextView, adjustTextStyle(split[0], split[1], text1Size = 28f, text2Size = 22f, text1NewLine = true), -90f)
                }else {
                    setupText(leftTextView, adjustTextStyle(options[0], ""), -90f)
                }
                setupText(bottomTextView, adjustTextStyle(options[1], ""), -180f)
                setupText(rightTextView, adjustTextStyle(options[2], ""), -270f)
                setupText(topTextView, adjustTextStyle(options[3], ""), 0f)
            }
        }
    }

    /**
     * 1890 is five full turns plus 90 degrees, the same default that startSpin uses.
     */
    private var endDegree = 1890f

    /**
     * Stores the new target, but changes the animation only while a spin runs. A target at or
     * behind the current rotation leaves the running animator untouched.
     */
    fun setEndDegree(endDegree: Float) {
        this.endDegree = endDegree
        if (isSpinning && currentAnimator != null) {
            val currentDegree = spinContainer.rotation
            if (endDegree - currentDegree <= 0f) return
            val originalDuration = currentAnimator?.duration ?: 3000L
            // For example, an original duration of 3000 ms with 1200 ms played leaves 1800 ms for
            // the new animator.
            val elapsedTime = currentAnimator?.currentPlayTime ?: 0L
            // The rest of the original duration is kept, with a 100 ms floor.
            val remainingDuration = (originalDuration - elapsedTime).coerceAtLeast(100L)
            // The running spin's listeners move to the replacement, so cancelling does not end the spin.
            val previousListeners = currentAnimator?.listeners?.toList().orEmpty()
            currentAnimator?.removeAllListeners()
            // 取消当前动画
            currentAnimator?.cancel()
            // 创建新动画
            currentAnimator = ObjectAnimator.ofFloat(spinContainer, View.ROTATION, currentDegree, endDegree).apply {
                duration = remainingDuration  // 使用剩余时间继续动画
                // The replacement always uses SmoothSpinInterpolator, even when startSpin was
                // given a different interpolator.
                interpolator = SmoothSpinInterpolator()
                // lastTriggeredAngle is not reset here, so the target last passed does not fire
                // again at the handoff.
                addUpdateListener { animation -> checkAngleTrigger(animation.animatedValue as Float) }
                // The replacement carries the original spin's listeners, so onSpinEnd is called
                // once when it finishes.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@SpinNewUserView.isSpinning = false
                        this@SpinNewUserView.currentAnimator = null
                    }
                })
                previousListeners.forEach { addListener(it) }
            }
            currentAnimator?.start()
        }
    }

    /**
     * Each spin starts from rotation 0, not from where the last spin stopped, so the container
     * snaps back to 0 before turning to endDegree.
     */
    fun startSpin(
        firstSpin: Boolean = false,
        endDegree: Float = 1890f,
        durationMs: Long = 3000L,
        customInterpolator: Interpolator = SmoothSpinInterpolator(),
        listener: SpinAnimListener? = null
    ) {
        // A call made while a spin runs is ignored, including its listener and parameters.
        if (this.isSpinning) {
            return
        }
        this.isSpinning = true
        this.isFirstSpin = firstSpin
        this.endDegree = endDegree
        // Resetting this lets the first target of the new spin fire even if it matches the last
        // angle of the previous spin.
        this.lastTriggeredAngle = -1f
        currentAnimator = ObjectAnimator.ofFloat(this.spinContainer, View.ROTATION, 0f, endDegree).apply {
            duration = durationMs
            this.interpolator = customInterpolator
            addUpdateListener { animation -> checkAngleTrigger(animation.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag makes
                // onSpinEnd run only once, from the cancel callback.
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    isSpinning = false
                    this@SpinNewUserView.currentAnimator = null
                    listener?.onSpinEnd()
                }
                override fun onAnimationEnd(animation: Animator) {
                    this@SpinNewUserView.isSpinning = false
                    this@SpinNewUserView.currentAnimator = null
                    if (!cancelled) listener?.onSpinEnd()
                }
            })
        }
        currentAnimator?.start()
    }
}
