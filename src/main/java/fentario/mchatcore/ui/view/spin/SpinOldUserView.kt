/*
 * Draws a prize wheel and animates it. A 330dp container holding a background image and six labels
 * rotates as one piece, while a pointer image and a 110dp centre view sit above it and stay still.
 * setOptions fills the labels and onLayout places them on a circle inside the container. startSpin
 * loops the wheel without end; setEndDegree takes over from the current angle and slows onto a
 * target degree over 3 seconds, then calls the listener. Both animations share the velocity and
 * last-angle fields and feed checkAngleTrigger, which swings the pointer as the wheel passes fixed
 * angles.
 */
package fentario.mchatcore.ui.view.spin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import fentario.rings.R

class SpinOldUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val indicatorView: ImageView = ImageView(context)
    private val spinContainer: FrameLayout = FrameLayout(context)
    private val backgroundView: ImageView = ImageView(context)
    /**
     * Added to this view rather than to spinContainer, so it stays still while the wheel turns; it
     * is public and carries the id spin_center_view so outside code can reach it.
     */
    val centerView: FrameLayout = FrameLayout(context)
    private val topTextView: TextView = TextView(context)
    private val leftTopTextView: TextView = TextView(context)
    private val leftBottomTextView: TextView = TextView(context)
    private val bottomTextView: TextView = TextView(context)
    private val rightTopTextView: TextView = TextView(context)
    private val rightBottomTextView: TextView = TextView(context)

    private var spinListener: SpinAnimListener? = null

    /**
     * Set by startSpin and setEndDegree, and cleared by the final spin's end and cancel handlers
     * and by onDetachedFromWindow; startSpin does nothing while it is true.
     */
    @Volatile
    var isSpinning: Boolean = false
    /**
     * The animator now driving spinContainer.rotation; setEndDegree reads its animated value as
     * its starting angle before cancelling it, and detaching cancels it.
     */
    private var currentAnimator: ObjectAnimator? = null

    /**
     * Degrees per millisecond between kept update frames; zeroed when a loop starts and when the
     * final spin ends or is cancelled.
     */
    private var currentVelocity: Float = 0f
    /**
     * Clock time of the last kept frame, paired with lastAngle; both are seeded when a spin
     * starts.
     */
    private var lastTime: Long = 0

    private var lastAngle: Float = 0f

    /**
     * The default 1890 is the end value of each 1000ms loop in startSpin, 5.25 turns per second;
     * setEndDegree overwrites it with the chosen SpinAngle's degree, which a later startSpin then
     * loops to instead.
     */
    private var endDegree: Float = 1890f

    private var countdownTimer: CountDownTimer? = null
    private var onCountdownFinishListener: (() -> Unit)? = null


    /**
     * -1 means no swing yet. Every target is more than 10° from -1, so after a reset the first
     * sample inside any target's window fires.
     */
    private var lastTriggeredAngle: Float = -1f
    /**
     * Wheel angles 30, 150, 210 and 330 after normalizing to [0, 360); passing near one swings the
     * pointer.
     */
    private var targetAngles = listOf(60f - 30, 180f - 30, 240f - 30, 360f - 30)
    /**
     * A sample matches a target within 5°, and must also be more than 10° from the angle of the
     * last swing, so one pass through a window fires once.
     */
    private val angleThreshold = 5f // 角度误差范围
    /**
     * Used as the wheel container's top margin, and half of it as the centre view's top margin.
     */
    private val spinMarginTop = 36f   //36dp
    /**
     * checkAngleTrigger drops samples closer together than this; at 1.89°/ms (startSpin's default
     * speed) the wheel turns about 30° between kept samples, so whether a 10° window is hit
     * depends on where samples land.
     */
    private val minUpdateInterval: Long = 16 // 约60fps
    private var lastUpdateTime: Long = 0 // 上次更新时间戳

    init {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // The wheel container, a 330dp square at bottom centre; its rotation turns the background
        // and all six labels together, and it is added first so later children draw over it.
        val containerParams = LayoutParams(dpToPx(330f), dpToPx(330f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            topMargin = dpToPx(spinMarginTop)
        }
        addView(spinContainer, containerParams)

        // 指示器添加在转盘之后，位于其上层
        val indicatorParams = LayoutParams(dpToPx(54f), dpToPx(71f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        }
        addView(indicatorView, indicatorParams)

        indicatorView.scaleType = ImageView.ScaleType.FIT_XY
        indicatorView.setImageResource(R.drawable.ic_spin_top_flag)

        backgroundView.scaleType = ImageView.ScaleType.FIT_XY
        backgroundView.setImageResource(R.drawable.ic_spin_old_user)

        spinContainer.addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        centerView.id = R.id.spin_center_view
        val params = LayoutParams(dpToPx(110f), dpToPx(110f)).apply {
            gravity = Gravity.CENTER
            topMargin = dpToPx(spinMarginTop / 2)
        }
        // Added after the pointer, so the centre view draws above both the wheel and the pointer.
        addView(centerView, params)

        val centerIngView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.ic_spin_center_bg)
        }
        centerView.addView(centerIngView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val centerSpinTextView = TextView(context).apply {
            text = context.resources.getString(R.string.spin)
            gravity = Gravity.CENTER
            textSize = 22f
            setTextColor(context.resources.getColor(R.color.white))
            setTypeface(typeface, Typeface.BOLD)
        }
        centerView.addView(centerSpinTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })


        val textColor = context.resources.getColor(R.color.Black)
        val textWidth = dpToPx(200f)
        // Each label gets its own 200dp-wide copy of these params; CENTER gravity only sets where
        // a label starts until onLayout sets its x and y.
        val textConfig = LayoutParams(textWidth, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }

        spinContainer.addView(topTextView, LayoutParams(textConfig))
        spinContainer.addView(leftTopTextView, LayoutParams(textConfig))
        spinContainer.addView(leftBottomTextView, LayoutParams(textConfig))
        spinContainer.addView(bottomTextView, LayoutParams(textConfig))
        spinContainer.addView(rightTopTextView, LayoutParams(textConfig))
        spinContainer.addView(rightBottomTextView, LayoutParams(textConfig))
    }


    /**
     * Joins two strings into one SpannableString and styles each part on its own with colour, size
     * and bold; a newline, if added, falls inside its part's span. E.g. ("100", "Coins") with the
     * defaults gives "100\nCoins", part one spanning 0..4 and part two 4..9. The default
     * text2Color Int.MIN_VALUE is 0x80000000, half-transparent black.
     */
    private fun adjustTextStyle(
        text1: String,
        text2: String,
        text1Color: Int = Color.BLACK,
        text2Color: Int = Int.MIN_VALUE,
        text1TextSize: Float = 30f,
        text2TextSize: Float = 40f,
        text1Bold: Boolean = true,
        text2Bold: Boolean = false,
        text1NewLine: Boolean = true,
        text2NewLine: Boolean = false,
    ): SpannableString {

        // 处理文本添加换行
        val processedText1 = if (text1NewLine) text1 + "\n" else text1
        val processedText2 = if (text2NewLine) text2 + "\n" else text2

        val fullText = processedText1 + processedText2

        val spannable = SpannableString(fullText)

        spannable.setSpan(
            ForegroundColorSpan(text1Color),
            0,
            processedText1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Sizes are given in sp and converted with scaledDensity so the user's font scale applies;
        // AbsoluteSizeSpan then reads the int as pixels, e.g. 32 sp at scaledDensity 3 gives 96
        // px.
        val text1SizeInPx = (text1TextSize * resources.displayMetrics.scaledDensity).toInt()
        spannable.setSpan(
            AbsoluteSizeSpan(text1SizeInPx),
            0,
            processedText1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (text1Bold) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                processedText1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannable.setSpan(
            ForegroundColorSpan(text2Color),
            processedText1.length,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val text2SizeInPx = (text2TextSize * resources.displayMetrics.scaledDensity).toInt()
        spannable.setSpan(
            AbsoluteSizeSpan(text2SizeInPx),
            processedText1.length,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (text2Bold) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                processedText1.length,
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }


    /**
     * Called on every update frame of both animators with the raw animated angle, which can pass
     * 360 (up to 1890 in the loop, or thousands in the final spin).
     */
    private fun checkAngleTrigger(currentAngle: Float) {
        val currentTime = System.currentTimeMillis()

        // 限制更新频率
        if (currentTime - lastUpdateTime < minUpdateInterval) {
            return
        }
        lastUpdateTime = currentTime

        // Maps any angle, negatives included, into [0, 360): 1890 gives 90, -30 gives 330.
        val normalizedAngle = ((currentAngle % 360) + 360) % 360

        for (targetAngle in targetAngles) {
            val angleDifference = abs(normalizedAngle - targetAngle)
            // The >= 355 test covers targets next to the 0/360 seam. The second test stops repeats
            // inside one window: after a swing at 31, a sample at 33 is skipped, but one at 150
            // fires.
            if ((angleDifference <= angleThreshold || angleDifference >= 360 - angleThreshold) &&
                abs(normalizedAngle - lastTriggeredAngle) > angleThreshold * 2
            ) {
                createPendulumAnimation()
                lastTriggeredAngle = normalizedAngle
                // At most one swing per sample.
                break
            }
        }
    }

    /**
     * Swings the pointer once: 200ms toward up to -20° with overshoot, then 800ms back to 0 with
     * deceleration, turning about a point 10dp above the pointer's centre. The target is the
     * current rotation minus 20, kept within [-20, 0]: from rest, 0 goes to -20; if a swing is
     * still under way at -8, it also goes to -20 (-28 clamped).
     */
    private fun createPendulumAnimation() {
        val pivotX = indicatorView.width / 2f
        val pivotY = indicatorView.height / 2f - dpToPx(10f)

        indicatorView.pivotX = pivotX
        indicatorView.pivotY = pivotY

        val initialAngle = indicatorView.rotation
        val targetAngle = (initialAngle - 20f).coerceIn(-20f, 0f)

        val forwardSwing = ObjectAnimator.ofFloat(
            indicatorView, ROTATION, initialAngle, targetAngle
        ).apply {
            duration = 200
            interpolator = OvershootInterpolator(1f)
        }

        val backwardSwing = ObjectAnimator.ofFloat(
            indicatorView, ROTATION, targetAngle, 0f
        ).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
        }

        // 将正向摆动完成后触发反向摆动
        forwardSwing.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                backwardSwing.start()
            }
        })

        forwardSwing.start()
    }


    /**
     * Truncates rather than rounds: 330dp at density 2.75 is 907.5, giving 907.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Sets the view's x and y so its centre lands on (centerX, centerY) in spinContainer
     * coordinates, then pushes it 8dp outward for the top and bottom labels and 4dp sideways for
     * the other four. Views that are not VISIBLE keep their place. An unmeasured view is measured
     * first so the centring uses a real size.
     */
    private fun positionViewCenteredInContainer(view: View, centerX: Float, centerY: Float) {
        if (view.visibility == View.VISIBLE) {
            if (view.measuredWidth == 0 || view.measuredHeight == 0) {
                measureChild(view, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            }
            val viewWidth = view.measuredWidth
            val viewHeight = view.measuredHeight
            val viewLeft = centerX - viewWidth / 2f
            val viewTop = centerY - viewHeight / 2f
            view.x = viewLeft
            view.y = viewTop

            val margin: Float = dpToPx(8f).toFloat()

            if (view == topTextView) {
                view.y = viewTop - margin
            } else if (view == leftTopTextView) {
                view.x = viewLeft - margin * 0.5f
            } else if (view == leftBottomTextView) {
                view.x = viewLeft - margin * 0.5f
            } else if (view == bottomTextView) {
                view.y = viewTop + margin
            } else if (view == rightBottomTextView) {
                view.x = viewLeft + margin * 0.5f
            } else if (view == rightTopTextView) {
                view.x = viewLeft + margin * 0.5f
            }
        }
    }


    /**
     * Shows one label turned by the given number of degrees. The base colour and bold cover any
     * text the spans leave out, while the spans set colour, size and bold per part. Text is capped
     * at 3 lines with an end ellipsis, each line is 0.8 of normal height plus 15px, and 8dp of
     * padding (truncated to int) surrounds it.
     */
    private fun setupText(textView: TextView, textStyle: SpannableString, rotation: Float) {
        textView.text = textStyle
        textView.gravity = Gravity.CENTER
        textView.rotation = rotation
        textView.setTextColor(context.resources.getColor(R.color.Black))
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.isClickable = false
        textView.isFocusable = false
        textView.maxLines = 3
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setLineSpacing(15f, 0.8f)
        val textBgMargin = (8 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(textBgMargin, textBgMargin, textBgMargin, textBgMargin)
    }


    /**
     * Takes exactly six strings in clockwise order from the top slot; null or any other count
     * leaves the labels as they were. Entries 0, 2 and 4 show as a large value over the coins
     * text; 1, 3 and 5 show as the top-up text over "+value". Each rotation equals the slot's
     * clockwise angle from the top: -300 is 60° for the upper-right slot, -60 is 300° for the
     * upper-left.
     */
    fun setOptions(options: List<String>?) {
        val textColor = context.resources.getColor(R.color.Black)
        val coinV = context.resources.getString(R.string.coins)
        val topupv = context.resources.getString(R.string.spin_top_up)
        options?.let {
            if (options.size == 6) {
                setupText(topTextView, adjustTextStyle(options[0], coinV, text1TextSize = 32f, text2TextSize = 14f), 0f);
                setupText(rightTopTextView, adjustTextStyle(topupv, "+" + options[1], text2Color = textColor, text1TextSize = 16f, text2TextSize = 22f), -300f);
                setupText(rightBottomTextView, adjustTextStyle(options[2], coinV, text1TextSize = 32f, text2TextSize = 14f), -240f);
                setupText(bottomTextView, adjustTextStyle(topupv, "+" + options[3], text2Color = textColor, text1TextSize = 16f, text2TextSize = 22f), -180f);
                setupText(leftBottomTextView, adjustTextStyle(options[4], coinV, text1TextSize = 32f, text2TextSize = 14f), -120f);
                setupText(leftTopTextView, adjustTextStyle(topupv, "+" + options[5], text2Color = textColor, text1TextSize = 16f, text2TextSize = 22f), -60f);
            }
        }
    }


    /**
     * Starts the final, slowing spin so the wheel stops at endAngle.degree mod 360, from whatever
     * rotation it has now. E.g. starting at 1000 mid-loop: 1000 mod 360 = 280, 80 more completes
     * the turn, then 10 turns (3600) and a 90° target give 3770 in all, so the wheel ends at 4770,
     * which is 90 mod 360.
     */
    fun setEndDegree(
        endAngle: SpinAngle,
        listener: SpinAnimListener? = null
    ) {
        this.endDegree = endAngle.degree
        this.spinListener = listener
        val startF = if (isSpinning && currentAnimator?.isRunning == true) {
            currentAnimator?.animatedValue as Float
        } else {
            spinContainer.rotation
        }

        val currentPosition = startF % 360
        // Adding 360 before the second modulo keeps negative start angles in [0, 360): -30 gives
        // 330.
        val normalizedCurrent = (currentPosition % 360 + 360) % 360
        val distanceToFullRotation = 360 - normalizedCurrent
        val extraRotations = 360 * 10
        val totalRotation = distanceToFullRotation + extraRotations + endAngle.degree
        val endF = startF + totalRotation
        val totalRotationAngle = endF - startF
        val moomShouldBe = if (currentVelocity > 0) currentVelocity else 3.6f
        // The old animator is cancelled only after its value has been read into startF. Its
        // listeners are removed first, so the replaced spin reports no end to the new listener;
        // isSpinning and currentAnimator are set again below.
        if (isSpinning && currentAnimator != null) {
            currentAnimator?.removeAllListeners()
            currentAnimator?.cancel()
        }
        isSpinning = true

        // Clears the last swing angle so any target can fire again during the new spin.
        lastTriggeredAngle = -1f

        lastAngle = startF
        lastTime = System.currentTimeMillis()

        // With the interpolator, the first 900ms covers 30% of the distance at an even rate and
        // the remaining 2100ms covers the rest while slowing to a stop.
        val spinDuration = 3000L
        val animator = ObjectAnimator.ofFloat(spinContainer, ROTATION, startF, endF).apply {
            duration = spinDuration
            interpolator = VelocitySmoothInterpolator(
                initialVelocity = moomShouldBe,
                totalAngle = totalRotationAngle,
                duration = spinDuration
            )
            addUpdateListener { animation ->
                val angle = animation.animatedValue as Float
                val currentTime = System.currentTimeMillis()

                // Samples in the same millisecond are skipped so the division never uses zero;
                // velocity is the angle change per ms since the last kept sample.
                if (currentTime > lastTime) {
                    val angleDelta = angle - lastAngle
                    val timeDelta = currentTime - lastTime
                    if (timeDelta > 0) {
                        currentVelocity = angleDelta / timeDelta
                    }
                    lastAngle = angle
                    lastTime = currentTime
                }
                checkAngleTrigger(angle)
            }

            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also runs after cancel, so onSpinEnd fires when the view is
                // detached mid-spin. The cancel handler alone does not report the end.
                override fun onAnimationEnd(animation: Animator) {
                    isSpinning = false
                    currentAnimator = null
                    currentVelocity = 0f
                    spinListener?.onSpinEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    isSpinning = false
                    currentAnimator = null
                    currentVelocity = 0f
                }
            })
        }
        // Stored before start so a later setEndDegree or onDetachedFromWindow can find and cancel
        // it.
        currentAnimator = animator
        animator.start()
    }


    /**
     * Begins an endless linear spin from 0 to endDegree, restarting every 1000ms; it is ignored if
     * a spin is already running. It has no end listener, so isSpinning stays true until
     * setEndDegree replaces it or the view is detached. At each restart the angle drops back to 0,
     * so that frame's velocity comes out negative.
     */
    fun startSpin() {
        if (isSpinning) return
        isSpinning = true

        lastTriggeredAngle = -1f

        val startEndDegree = endDegree
        val initialAngle = 0f
        lastAngle = initialAngle
        lastTime = System.currentTimeMillis()
        currentVelocity = 0f

        val spinDuration = 1000L
        val animator = ObjectAnimator.ofFloat(spinContainer, ROTATION, initialAngle, startEndDegree).apply {
            duration = spinDuration
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val angle = animation.animatedValue as Float
                val currentTime = System.currentTimeMillis()

                if (currentTime > lastTime) {
                    val angleDelta = angle - lastAngle
                    val timeDelta = currentTime - lastTime
                    if (timeDelta > 0) {
                        currentVelocity = angleDelta / timeDelta
                    }
                    lastAngle = angle
                    lastTime = currentTime
                }
                checkAngleTrigger(angle)
            }
        }

        currentAnimator = animator
        animator.start()
    }


    /**
     * Cancelling the final spin's animator runs its handlers, onSpinEnd included; the looping
     * animator has no handlers, so the fields are reset here as well.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentAnimator?.cancel()
        currentAnimator = null
        isSpinning = false
        stopCountdown()
    }

    /**
     * Places the six labels on a circle whose radius is 0.3 of the container's smaller side,
     * around its centre: at the top, at the bottom, and 60° from vertical on each side. E.g. for a
     * 330px container the centre is 165 and the radius 99, so the upper-right label is centred at
     * (165 + 85.7, 165 - 49.5) = (250.7, 115.5).
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val containerWidth = spinContainer.width.toFloat()
        val containerHeight = spinContainer.height.toFloat()
        if (containerWidth <= 0 || containerHeight <= 0) return

        val centerX = containerWidth / 2f
        val centerY = containerHeight / 2f

        val radius = minOf(containerWidth, containerHeight) / 2f*0.6f

        val angle1 = Math.toRadians(60.0)
        // Screen y grows downward, so the point named leftBottom lies above the centre and goes to
        // leftTopTextView, while leftTop goes to leftBottomTextView.
        val leftBottomX = centerX - radius * sin(angle1).toFloat()
        val leftBottomY = centerY - radius * cos(angle1).toFloat()

        val leftTopX = centerX - radius * sin(angle1).toFloat()
        val leftTopY = centerY + radius * cos(angle1).toFloat()

        val rightBottomX = centerX + radius * sin(angle1).toFloat()
        val rightBottomY = centerY + radius * cos(angle1).toFloat()

        val rightTopX = centerX + radius * sin(angle1).toFloat()
        val rightTopY = centerY - radius * cos(angle1).toFloat()

        positionViewCenteredInContainer(topTextView, centerX, centerY - radius)
        positionViewCenteredInContainer(leftTopTextView, leftBottomX, leftBottomY)
        positionViewCenteredInContainer(leftBottomTextView, leftTopX, leftTopY)
        positionViewCenteredInContainer(bottomTextView, centerX, centerY + radius)
        positionViewCenteredInContainer(rightBottomTextView, rightBottomX, rightBottomY)
        positionViewCenteredInContainer(rightTopTextView, rightTopX, rightTopY)

        // The wheel turns about its centre; the pivot is set after each layout so it follows the
        // container's current size.
        spinContainer.pivotX = spinContainer.width / 2f
        spinContainer.pivotY = spinContainer.height / 2f

    }

    /**
     * Cancels any countdown and drops its finish callback; with no timer the ?. call skips the
     * cancel. It also runs on detach.
     */
    fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        onCountdownFinishListener = null
    }

}
