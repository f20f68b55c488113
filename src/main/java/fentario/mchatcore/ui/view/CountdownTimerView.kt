/*
 * Horizontal view that inflates a layout holding a title and hour, minute and second fields
 * separated by two colons, and counts down a number of seconds on those fields. When built from
 * XML, optional attributes set the digit text size and whether the title shows. setStyle switches
 * between two colour and background schemes. startCountdown first cancels any running timer. It
 * then either shows 00:00:00 and calls the finish callback at once, or starts a one-second
 * CountDownTimer whose ticks split the remaining time into hours, minutes and seconds. The single
 * timer field lets stopCountdown and detachment from the window cancel it.
 */
package fentario.mchatcore.ui.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import fentario.mchatcore.util.forceAsciiDigits
import fentario.rings.R

@StabilityInferred(parameters = 0)
class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvStepTitle: TextView
    private val countdownH: TextView
    private val countdownM: TextView
    private val countdownS: TextView
    private val colon1: TextView
    private val colon2: TextView

    /**
     * At most one timer is held. startCountdown replaces it and stopCountdown clears it.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * startCountdown overwrites this with its onFinish argument, so a listener set earlier is
     * replaced, even by null.
     */
    private var onCountdownFinishListener: (() -> Unit)? = null
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Because attachToRoot is true, the layout's children join this LinearLayout, and the
        // lookups below find them.
        val view = LayoutInflater.from(context).inflate(R.layout.view_countdown_timer, this, true)

        tvStepTitle = view.findViewById(R.id.tv_step_title)
        countdownH = view.findViewById(R.id.countdown_h)
        countdownM = view.findViewById(R.id.countdown_m)
        countdownS = view.findViewById(R.id.countdown_s)
        colon1 = view.findViewById(R.id.colon1)
        colon2 = view.findViewById(R.id.colon2)

        // This runs only when the view is inflated from XML. Built in code, the view keeps the
        // layout's defaults.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CountdownTimerView)

            // 设置数字字体大小
            val textSize = typedArray.getDimensionPixelSize(R.styleable.CountdownTimerView_countdownTextSize, 0)
            // A value of 0 means the attribute is absent, so the layout's own size stays.
            if (textSize > 0) {
                countdownH.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                countdownM.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                countdownS.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            // 设置标题显示与隐藏
            val showTitle = typedArray.getBoolean(R.styleable.CountdownTimerView_showTitle, true)
            tvStepTitle.visibility = if (showTitle) VISIBLE else GONE

            typedArray.recycle()
        }
    }

    /**
     * Pads each value to two digits, so 5 becomes "05". Values above 99 show more digits and are
     * not wrapped.
     */
    internal fun updateCountdownDisplay(hours: Int, minutes: Int, seconds: Int) {
        countdownH.text = forceAsciiDigits(String.format("%02d", hours))
        countdownM.text = forceAsciiDigits(String.format("%02d", minutes))
        countdownS.text = forceAsciiDigits(String.format("%02d", seconds))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops further display updates and finish callbacks once the view leaves
        // the window.
        stopCountdown()
    }

    fun setOnCountdownFinishListener(listener: (() -> Unit)?) {
        onCountdownFinishListener = listener
    }

    /**
     * Each style sets only text colours and digit backgrounds. Any other property is left as it
     * was.
     */
    fun setStyle(style: CountdownTimerStyle) {
        when (style) {
            CountdownTimerStyle.STYLE_TASK_PAGE -> {
                tvStepTitle.setTextColor(Color.BLACK)
                countdownH.setTextColor(Color.WHITE)
                countdownM.setTextColor(Color.WHITE)
                countdownS.setTextColor(Color.WHITE)
                countdownH.setBackgroundResource(R.drawable.bg_time_capsule)
                countdownM.setBackgroundResource(R.drawable.bg_time_capsule)
                countdownS.setBackgroundResource(R.drawable.bg_time_capsule)
                colon1.setTextColor(Color.BLACK)
                colon2.setTextColor(Color.BLACK)
            }
            CountdownTimerStyle.STYLE_SPIN_OLD_USER -> {
                tvStepTitle.setTextColor(Color.WHITE)
                countdownH.setTextColor(Color.BLACK)
                countdownM.setTextColor(Color.BLACK)
                countdownS.setTextColor(Color.BLACK)
                countdownH.setBackgroundResource(R.drawable.bg_time_capsule_green)
                countdownM.setBackgroundResource(R.drawable.bg_time_capsule_green)
                countdownS.setBackgroundResource(R.drawable.bg_time_capsule_green)
                colon1.setTextColor(Color.WHITE)
                colon2.setTextColor(Color.WHITE)
            }
        }
    }

    fun setTitle(title: String) {
        tvStepTitle.text = title
    }

    fun setTitle(titleResId: Int) {
        tvStepTitle.setText(titleResId)
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    fun setTitleVisibility(visibility: Int) {
        tvStepTitle.visibility = visibility
    }

    /**
     * remainTime is in seconds, because it is multiplied by 1000 below.
     */
    fun startCountdown(
        remainTime: Long,
        onFinish: (() -> Unit)?
    ) {
        stopCountdown() // 先停止任何正在运行的倒计时
        onCountdownFinishListener = onFinish

        // For zero or negative input no timer is created, and the callback runs synchronously
        // inside this call.
        if (remainTime <= 0L) {
            updateCountdownDisplay(0, 0, 0)
            onCountdownFinishListener?.invoke()
            return
        }

        // For example, remainTime 3725 gives 3,725,000 ms with ticks every 1000 ms. A tick at
        // 3,725,000 ms is 3725 s, shown as 01:02:05.
        countdownTimer = object : CountDownTimer(remainTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 3,724,999 ms shows as 3724 s.
                val totalSeconds = millisUntilFinished / 1000
                val hours = (totalSeconds / 3600).toInt()
                val minutes = ((totalSeconds % 3600) / 60).toInt()
                val seconds = (totalSeconds % 60).toInt()
                updateCountdownDisplay(hours, minutes, seconds)
            }

            // Writes zeros explicitly, since the last onTick may not have shown 00:00:00.
            override fun onFinish() {
                updateCountdownDisplay(0, 0, 0)
                onCountdownFinishListener?.invoke()
            }
        }.start()
    }

    fun stopCountdown() {
        // After cancel, neither onTick nor onFinish runs, so stopping never fires the finish
        // listener.
        countdownTimer?.cancel()
        countdownTimer = null
    }
}
