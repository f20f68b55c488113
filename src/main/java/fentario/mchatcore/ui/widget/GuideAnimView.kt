/*
 * Inflates a reward guide layout and plays an endless pulse, scaling between 0.9 and 1.0 and
 * fading between 0.8 and 1.0, while the view is attached and visible. start builds a new
 * AnimatorSet through buildAnimator, and stop cancels and drops it. Attach, detach and the
 * visibility callbacks each call one of these two methods. The isAnimationRunning flag, kept up to
 * date by the animator listener, keeps repeated start calls from restarting the pulse.
 */
package fentario.mchatcore.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.rings.R

class GuideAnimView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var animatorSet: AnimatorSet? = null
    private var isAnimationRunning = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_play_to_earn, this, true)

        // Show the localized reward amount in the title
        val title = findViewById<TextView>(R.id.tv_title)
        // Formats the play_to_earn string with the local money amount that MoneyUtil gives for
        // Money.DOLLAR_100.
        title.text = resources.getString(R.string.play_to_earn, MoneyUtil.getLocalMoney(Money.DOLLAR_100))

        // Initially hide the view until animations are set up
        alpha = 0f
        scaleX = 0.8f
        scaleY = 0.8f
    }

    private fun buildAnimator(): AnimatorSet {
        // Scale animation for X-axis
        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.9f, 1.0f)
        // Scale animation for Y-axis
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.9f, 1.0f)
        // Fade animation
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0.8f, 1.0f)

        // Set common properties for all animations
        listOf(scaleX, scaleY, alpha).forEach {
            // With INFINITE and REVERSE the set never ends by itself, so the flag is cleared only
            // when the set is cancelled.
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.REVERSE
        }

        return AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            // The set's duration replaces each child's duration: 500 ms growing, then 500 ms
            // shrinking, repeated.
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimationRunning = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimationRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimationRunning = false
                }
            })
        }
    }

    fun start() {
        // Starting before attach or while hidden does nothing; the posted start calls from
        // onAttachedToWindow and setVisibility try again later.
        if (visibility != VISIBLE || !isAttachedToWindow) {
            return
        }

        // Several callbacks can call start for one change, and this check stops them from
        // restarting a pulse that is already running.
        if (isAnimationRunning) {
            return
        }

        // Cancels any leftover set before it is replaced, so two sets never drive the same
        // properties.
        animatorSet?.cancel()

        animatorSet = buildAnimator().apply {
            start()
        }
    }

    fun stop() {
        animatorSet?.cancel()
        animatorSet = null
        isAnimationRunning = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post { start() }
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    /**
     * Aggregated visibility includes ancestors, so hiding a parent also stops the pulse.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            start()
        } else {
            stop()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this) {
            if (visibility == VISIBLE) {
                start()
            } else {
                stop()
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        val wasVisible = getVisibility() == VISIBLE
        super.setVisibility(visibility)

        when {
            visibility == VISIBLE -> if (isAttachedToWindow) post { start() }
            // Stops only when the view was visible before; a change between INVISIBLE and GONE has
            // no effect.
            wasVisible -> stop()
        }
    }
}
