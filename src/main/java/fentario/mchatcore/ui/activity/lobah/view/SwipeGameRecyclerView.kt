/*
 * A RecyclerView that lets a caller veto a vertical swipe as it starts and shows a damped
 * rubber-band drag instead. onInterceptTouchEvent records the down point and waits for a mostly
 * vertical move past the slop, then asks onStartSwipeDecider. If the decider returns true,
 * blockCurrentGesture is set. dispatchTouchEvent then consumes the following moves by offsetting
 * translationY and springs back on up or cancel. The down event of each gesture clears the blocked
 * state and the offset.
 */
package fentario.mchatcore.ui.activity.lobah.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class SwipeGameRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var touchStartX = 0f
    private var touchStartY = 0f
    private var isScrolling = false
    /**
     * Scales the system touch slop, and values below 0.1 are raised to 0.1. Example: with a scaled
     * slop of 24 and a multiplier of 1.5, the threshold becomes 36 px.
     */
    var touchSlopMultiplier: Float = 1.0f
        set(value) {
            field = value.coerceAtLeast(0.1f)
            touchSlopThreshold =
                (ViewConfiguration.get(context).scaledTouchSlop * field).toInt()
        }
    /**
     * Vertical travel in px needed before a move counts as a swipe. The setter and init keep it in
     * step with touchSlopMultiplier.
     */
    private var touchSlopThreshold: Int = ViewConfiguration.get(context).scaledTouchSlop

    // === blocked gesture state & tunables ===
    private var blockCurrentGesture = false
    private var blockedDragOffset = 0f
    /**
     * Largest translation in px, in either direction, that a blocked drag can show.
     */
    var blockedMaxPullPx = 200f
    /**
     * Fraction of the finger's travel that is applied to the view during a blocked drag.
     */
    var blockedDamping = 0.65f

    init {
        touchSlopThreshold = (ViewConfiguration.get(context).scaledTouchSlop * touchSlopMultiplier).toInt()
        setVerticalScrollBarEnabled(false)
        setHorizontalScrollBarEnabled(false)
    }

    // Receives 1 when the finger moves up, 0 otherwise; returning true blocks the swipe
    var onStartSwipeDecider: ((Int) -> Boolean)? = null

    // Java-style setters, as the Kotlin callers write them.
    @JvmName("touchSlopMultiplierTo") fun setTouchSlopMultiplier(value: Float) { touchSlopMultiplier = value }
    /**
     * Both setters go through the properties, so the slop clamp and the threshold update still
     * apply.
     */
    @JvmName("onStartSwipeDeciderTo") fun setOnStartSwipeDecider(decider: (Int) -> Boolean) { onStartSwipeDecider = decider }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the gesture is blocked, move, up and cancel do not reach RecyclerView's own
        // handling, apart from the synthetic cancel below. Other actions fall through to super.
        if (blockCurrentGesture) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    // The offset is measured from the down point. Example: a finger 400 px below
                    // the start, with damping 0.65, gives 260, which is clamped to 200.
                    val dragOffset = (ev.y - touchStartY) * blockedDamping
                    translationY = dragOffset.let {
                        when {
                            it > 0f -> it.coerceAtMost(blockedMaxPullPx)
                            it < 0f -> it.coerceAtLeast(-blockedMaxPullPx)
                            else -> 0f
                        }
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Springs back to rest over 160 ms.
                    animate().translationY(0f)
                        .setDuration(160)
                        .setInterpolator(DecelerateInterpolator())
                        .start()

                    // A copy of the up event, turned into a cancel, is sent on so RecyclerView and
                    // its children end the gesture without treating it as a tap or fling. The copy
                    // is recycled even if dispatch throws.
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    try {
                        super.dispatchTouchEvent(cancel)
                    } finally {
                        cancel.recycle()
                    }

                    blockCurrentGesture = false
                    isScrolling = false
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    animate().translationY(0f)
                        .setDuration(160)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                    blockCurrentGesture = false
                    isScrolling = false
                    return true
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            // Every gesture starts here, so the start point and any translation left over from a
            // blocked drag are reset.
            MotionEvent.ACTION_DOWN -> {
                touchStartX = e.x
                touchStartY = e.y
                isScrolling = false
                // new gesture, clear blocked-state
                blockCurrentGesture = false
                blockedDragOffset = 0f
                translationY = 0f
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the gesture is blocked, it is never intercepted, so moves keep going
                // through the drag path in dispatchTouchEvent.
                if (blockCurrentGesture) return false

                if (!isScrolling) {
                    val dx = e.x - touchStartX
                    val dy = e.y - touchStartY
                    val absDx = abs(dx)
                    val absDy = abs(dy)

                    // A swipe starts only on a move that is more vertical than horizontal and
                    // beyond the threshold. Smaller or sideways moves return false and are checked
                    // again on the next move.
                    if (absDy > absDx && absDy > touchSlopThreshold) {
                        val deltaUp = -dy
                        // Example: a down at y=500 followed by a move to y=440 gives dy=-60,
                        // direction 1 and deltaUp 60.
                        val swipeDirection = if (dy < 0f) 1 else 0

                        onStartSwipeDecider?.let { decider ->
                            if (decider(swipeDirection)) {
                                blockCurrentGesture = true
                                return false // block start, then use dispatchTouchEvent to drag
                            }
                        }

                        // Scrolls by the distance travelled so far, so the content follows the
                        // finger. The start point is then reset to the current y, and isScrolling
                        // is set so that later moves go straight to super.
                        val scrollSteps = deltaUp.toInt()
                        if (scrollSteps != 0) {
                            try {
                                scrollBy(0, scrollSteps)
                            } catch (ignored: Throwable) {
                            }
                        }
                        touchStartY = e.y
                        isScrolling = true
                        return super.onInterceptTouchEvent(e)
                    }
                    return false
                }
                return super.onInterceptTouchEvent(e)
            }
            // The end of a gesture clears both flags here as well, in case dispatchTouchEvent did
            // not.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                blockCurrentGesture = false
                return super.onInterceptTouchEvent(e)
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
