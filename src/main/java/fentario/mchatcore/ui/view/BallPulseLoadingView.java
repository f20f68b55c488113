/*
 * Draws three dots whose radii pulse in turn. A repeating 750 ms linear animator stores its 0 to 1
 * fraction and triggers a redraw on every frame. startAnimation does nothing while an animator is
 * running, and stopAnimation cancels and discards the animator. Detaching only cancels it, so
 * reattaching restarts it.
 */
package fentario.mchatcore.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that pulse one after another while loading runs.
 */
public class BallPulseLoadingView extends View {
    private static final int BALLS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Position in the current cycle, from 0 to 1; 0 while stopped.
     */
    private float mFraction;

    public BallPulseLoadingView(Context context) {
        this(context, null);
    }

    public BallPulseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#9E9E9E"));
    }

    public void startAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // Asks for 5x2 units of 8 dp, for example 80x32 px at density 2, and resolveSize keeps it
        // within the parent's limits.
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size * 2, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only an animator that was started and not stopped.
        if (mAnimator != null && !mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BALLS;
        // A radius of at most a quarter of the smaller of the slot width and the height keeps the
        // full-size dots apart and inside the view.
        float maxRadius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < BALLS; i++) {
            // Each ball runs a third of a cycle behind the one before it.
            float phase = (mFraction + 1f - i / (float) BALLS) % 1f;
            // The scale runs from 1 at phase 0 or 1 down to 0.4 at phase 0.5. At fraction 0, ball
            // 0 has phase 0 and scale 1, while balls 1 and 2 have phases 2/3 and 1/3, and both get
            // scale 0.7.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * phase));
            // Each ball is centered in its third of the width.
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, maxRadius * scale, mPaint);
        }
    }
}
