package fentario.mchatcore.ui.activity.lobah.view.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image with a band of light that sweeps across it again and again while it is on screen.
 */
public class LightingAnimationView extends SimpleDraweeView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    private float mFraction = -1f;

    public LightingAnimationView(Context context) {
        super(context);
    }

    public LightingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setShader(new LinearGradient(0, 0, w / 2f, h / 2f,
                new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(-1f, 2f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint.getShader() == null || mFraction < -0.5f || mFraction > 1.5f) {
            return;
        }
        // The band travels diagonally from the top left to the bottom right.
        mMatrix.setTranslate(mFraction * getWidth() - getWidth() / 4f, mFraction * getHeight() - getHeight() / 4f);
        mPaint.getShader().setLocalMatrix(mMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
