/*
 * A TextView that shows a countdown driven by a CountDownTimer. Callers configure it with the
 * chained setters and then call start. start cancels any running timer, shows the remaining time
 * on each tick, and at the end shows zero and calls the finish listener. The text comes from the
 * custom formatter if one is set, otherwise from the pattern, otherwise from a default format. It
 * is then passed through forceAsciiDigits. Detaching from the window cancels the timer.
 */
package fentario.mchatcore.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import fentario.mchatcore.util.forceAsciiDigits

class CountdownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer? = null
    private var totalDurationMillis: Long = 0L
    private var tickIntervalMillis: Long = 1000L
    private var leadingZeroUnderTenSeconds: Boolean = true
    private var running: Boolean = false
    private var pattern: String? = null
    private var customFormatter: ((remainingMillis: Long) -> String)? = null
    private var onFinishListener: (() -> Unit)? = null

    private fun defaultFormat(remainingMillis: Long): String {
        // Rounds up to whole seconds, so 1001 ms shows as 02s and 59001 ms shows as 01:00.
        val totalSeconds = (remainingMillis + 999) / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return if (minutes > 0) {
            "${pad2(minutes)}:${pad2(seconds)}"
        } else {
            // Under a minute, 5 seconds shows as 05s, or as 5s when the leading zero is disabled.
            val sPart = if (leadingZeroUnderTenSeconds) pad2(seconds) else seconds.toString()
            "${sPart}s"
        }
    }

    private fun formatByPattern(remainingMillis: Long, pattern: String): String {
        val totalSeconds = (remainingMillis + 999) / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        // Replaces the tokens HH, mm and ss. For example, 3725000 ms with the pattern HH:mm:ss
        // gives 01:02:05.
        return pattern
            .replace("HH", pad2(hours))
            .replace("mm", pad2(minutes))
            .replace("ss", pad2(seconds))
    }

    private fun pad2(value: Long): String {
        val s = value.toString()
        return if (s.length >= 2) s else s.padStart(2, '0')
    }

    private fun updateText(remainingMillis: Long) {
        val text = when {
            customFormatter != null -> customFormatter!!.invoke(remainingMillis)
            !pattern.isNullOrEmpty() -> formatByPattern(remainingMillis, pattern!!)
            else -> defaultFormat(remainingMillis)
        }
        setText(forceAsciiDigits(text))
    }

    fun cancel() {
        running = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    /**
     * The new settings take effect on the next start. A timer that is already running keeps its
     * old duration and interval.
     */
    fun setDuration(durationMillis: Long, intervalMillis: Long = 1000L): CountdownTextView {
        totalDurationMillis = durationMillis
        tickIntervalMillis = if (intervalMillis > 0) intervalMillis else 1000L
        return this
    }

    fun setLeadingZeroUnderTenSeconds(enabled: Boolean): CountdownTextView {
        leadingZeroUnderTenSeconds = enabled
        return this
    }

    fun setOnFinish(listener: (() -> Unit)?): CountdownTextView {
        onFinishListener = listener
        return this
    }

    fun start(): CountdownTextView {
        // Cancelling first ensures that at most one timer updates this view.
        cancel()
        // A zero or negative duration finishes at once, without creating a timer.
        if (totalDurationMillis <= 0L) {
            updateText(0)
            onFinishListener?.invoke()
            return this
        }
        running = true
        countDownTimer = object : CountDownTimer(totalDurationMillis, tickIntervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                updateText(millisUntilFinished)
            }

            override fun onFinish() {
                running = false
                updateText(0)
                onFinishListener?.invoke()
            }
        }
        countDownTimer?.start()
        return this
    }
}
