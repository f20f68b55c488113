/*
 * Draws two stroked green circles whose radius and alpha follow one looping 1.5-second fraction,
 * with the second ring half a cycle behind the first. start creates the animator once, and stop
 * cancels and drops it; onDraw draws nothing while no animator exists. Detaching ends the animator
 * but keeps it, so attaching again starts it anew.
 */
package fentario.mchatcore.model.room.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread out from the centre and fade, shown around a speaking seat while started.
 */
public class RippleView extends View {
    private static final int RINGS = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null exactly between start and stop; onDraw and the window hooks use it as the running
     * flag.
     */
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 2 dp in pixels, e.g. 6 px on a density-3 screen.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#00EE88"));
    }

    public void start() {
        setVisibility(VISIBLE);
        // A repeat start only shows the view again; the running animator is kept, not restarted.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // INVISIBLE keeps the view's place in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once ended on detach, the animator is no longer started, so attaching again resumes the
        // loop.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null) {
            return;
        }
        // Stroke width is taken off so the widest ring stays inside the view: a 100 px view with a
        // 2 px stroke gives radii from 28.8 to 48.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
        float minRadius = maxRadius * 0.6f;
        for (int i = 0; i < RINGS; i++) {
            // Ring i runs i/2 of a cycle behind: at fraction 0.7, ring 0 is at 0.7 and ring 1 at
            // (0.7 + 0.5) % 1 = 0.2.
            float f = (mFraction + i / (float) RINGS) % 1f;
            // Alpha falls as the ring grows: 204 at 0.2 and 76 at 0.7.
            mPaint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + (maxRadius - minRadius) * f, mPaint);
        }
    }
}
