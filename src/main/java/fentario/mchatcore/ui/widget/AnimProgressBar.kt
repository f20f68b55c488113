/*
 * Wraps a horizontal ProgressBar with a percentage label drawn over it, and animates each new
 * value up from zero. setProgress hands the target to animateProgressFromZero, whose ValueAnimator
 * updates the inner bar on every frame and calls updateProgressTextAndPosition to rewrite the
 * label and slide it to the filled edge. The single progressAnimator field is shared: setProgress
 * drops calls while it runs, and detaching cancels it. Label size, color and weight are read once
 * at construction from the AnimProgressBar styleable attributes.
 */
package fentario.mchatcore.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.math.abs
import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.util.Util
import fentario.rings.R

class AnimProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gets the same attrs and defStyleAttr as the container, so XML attributes such as max and
     * progressDrawable apply to the inner bar, which uses the horizontal style by default.
     */
    private val innerProgressBar: ProgressBar = ProgressBar(context, attrs, defStyleAttr)
    private val progressTextView: TextView = TextView(context)
    private var progressAnimator: ValueAnimator? = null
    /**
     * Read once at construction, so a later language change does not flip the label side of an
     * existing instance.
     */
    private val isRtl = LanguageManager.isArabicLanguage(context)

    val progressBar: ProgressBar
        get() = innerProgressBar

    init {
        // Setup ProgressBar
        val progressBarParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        progressBarParams.gravity = Gravity.CENTER_VERTICAL
        addView(innerProgressBar, progressBarParams)

        // Setup TextView
        progressTextView.gravity = Gravity.CENTER
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        addView(progressTextView, textParams)

        // Apply custom attributes
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.AnimProgressBar)
            try {
                // The fallbacks are the TextView's current size and color; getDimension returns
                // pixels, so the size is applied with COMPLEX_UNIT_PX to avoid scaling it twice.
                val textSize = a.getDimension(R.styleable.AnimProgressBar_apbTextSize, progressTextView.textSize)
                val textColor = a.getColor(R.styleable.AnimProgressBar_apbTextColor, progressTextView.currentTextColor)
                val textBold = a.getBoolean(R.styleable.AnimProgressBar_apbTextBold, false)
                progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                progressTextView.setTextColor(textColor)
                progressTextView.setTypeface(progressTextView.typeface, if (textBold) Typeface.BOLD else Typeface.NORMAL)
            }
            finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                a.recycle()
            }
        }
    }

    /**
     * A value that arrives during a running animation is dropped, not queued: setProgress(40)
     * followed by setProgress(70) 100 ms later leaves the bar at 40.
     */
    fun setProgress(progress: Int) {
        // Ignore progress updates while an animation is running
        if (progressAnimator?.isRunning == true) {
            return
        }
        animateProgressFromZero(progress)
    }

    fun setProgressDrawable(progressDrawable: Drawable?) {
        innerProgressBar.progressDrawable = progressDrawable
    }

    private fun animateProgressFromZero(targetProgress: Int) {
        // A max of zero or less is treated as 100 for clamping and for the label fraction; a
        // target of 130 against max 100 becomes 100.
        val maxVal = if (innerProgressBar.max > 0) innerProgressBar.max else 100
        val actualTargetProgress = targetProgress.coerceIn(0, maxVal)

        progressAnimator?.cancel()

        // 8 ms per unit, clamped to 150..800 ms: 10 gives 80, raised to 150; 50 gives 400; 100
        // gives 800.
        val durationMs = (abs(actualTargetProgress) * 8L).coerceIn(150L, 800L)

        // Animate from 0 to the target
        progressAnimator = ValueAnimator.ofInt(0, actualTargetProgress).apply {
            duration = durationMs
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Int
                innerProgressBar.progress = animatedValue
                updateProgressTextAndPosition(animatedValue, maxVal)
            }
            start()
        }
    }

    private fun measureTextViewWidth(tv: TextView): Int {
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        tv.measure(widthMeasureSpec, heightMeasureSpec)
        return tv.measuredWidth
    }

    private fun updateProgressTextAndPosition(progress: Int, maxVal: Int) {
        // The label shows the animated progress value with a percent sign; it is not divided by
        // maxVal.
        progressTextView.text = "$progress%"

        // Before the first layout the width is 0, so the call reposts itself until real dimensions
        // exist.
        if (width == 0) {
            post {
                updateProgressTextAndPosition(progress, maxVal)
            }
            return
        }

        val availableWidth = width - paddingLeft - paddingRight
        // Example: width 300, padding 10 on each side, progress 50 of 100, gives availableWidth
        // 280 and fraction 0.5.
        val progressFraction = if (maxVal == 0) 0f else progress.toFloat() / maxVal.toFloat()
        // Measured unconstrained so the width reflects the new text immediately, without waiting
        // for a layout pass.
        val textWidth = measureTextViewWidth(progressTextView)

        // When isRtl is true the fill runs from the right edge, so its end sits at paddingLeft +
        // availableWidth * (1 - fraction).
        val textX: Float = if (isRtl) {
            val currentProgressEndPx = paddingLeft + availableWidth * (1f - progressFraction)
            val idealTextX = currentProgressEndPx // position text so its left edge is at the filled end
            // The left bound keeps the label 5dp inside the left padding and the right bound keeps
            // its whole width inside the right padding; if the label is wider than the space left,
            // the left bound takes precedence.
            idealTextX.coerceAtMost((width - paddingRight - textWidth).toFloat()).coerceAtLeast(paddingLeft.toFloat() + Util.dip2px(context, 5f))
        }
        else {
            val currentProgressEndPx = paddingLeft + availableWidth * (progressFraction)
            // Continuing the example: the fill ends at 150; with a 40 px label, idealTextX is 110,
            // the upper bound is 250, so the label is placed at 110.
            val idealTextX = currentProgressEndPx - textWidth // position text so its right edge is at the filled end
            idealTextX.coerceAtMost((width - paddingRight - textWidth).toFloat()).coerceAtLeast(paddingLeft.toFloat() + Util.dip2px(context, 5f))
        }

        // Setting x overrides the START gravity given in init, placing the label at an absolute
        // offset within this layout.
        progressTextView.x = textX
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops further update callbacks after detach; clearing the field lets the next
        // setProgress build a new animator.
        progressAnimator?.cancel()
        progressAnimator = null
        super.onDetachedFromWindow()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
    }
}
