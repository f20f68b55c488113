/*
 * Draws a determinate progress bar itself instead of using the style's drawables. onMeasure sizes
 * the height to the taller of the text and the bar line. onDraw places, from left to right, the
 * reached line, the percentage text and the remaining line, all centred vertically. The text moves
 * with the progress but is held back so it always fits inside the padded width.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws the percentage as text between the reached and the remaining
 * part of the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize = sp(12);
    private final float mTextOffset = dp(6);
    private final float mBarHeight = dp(2);
    private final int mReachedColor = Color.parseColor("#00EE88");
    private final int mUnreachedColor = Color.parseColor("#D3D6DA");

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a max of 100, progress reads directly as a percent, although onDraw still derives
        // the ratio from getMax.
        setIndeterminate(false);
        setMax(100);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent's spec whatever its mode; only the height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = mPaint.descent() - mPaint.ascent();
        // Example: top and bottom padding of 4, text 16 px tall and a 2 px bar give 24;
        // resolveSize then fits that to the parent's limit.
        int height = (int) (getPaddingTop() + getPaddingBottom() + Math.max(textHeight, mBarHeight));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding at mid height, so y = 0 is the bar's centre line.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float ratio = getMax() > 0 ? getProgress() * 1.0f / getMax() : 0;
        String text = (int) (ratio * 100) + "%";
        float textWidth = mPaint.measureText(text);
        // The reached line ends half a gap before the text and never so far that the text loses
        // room at the end. Example: width 300, text width 30, ratio 0.5 and a 6 px offset give
        // min(150, 270) - 3 = 147.
        float reachedEnd = Math.min(ratio * realWidth, realWidth - textWidth) - mTextOffset / 2;
        mPaint.setStrokeWidth(mBarHeight);
        if (reachedEnd > 0) {
            mPaint.setColor(mReachedColor);
            canvas.drawLine(0, 0, reachedEnd, 0, mPaint);
        }
        // At zero progress reachedEnd is negative, so no reached line is drawn and the text starts
        // half a gap from the left edge.
        float textStart = Math.max(reachedEnd, 0) + mTextOffset / 2;
        mPaint.setColor(mReachedColor);
        // Lowering the baseline by minus half of (descent + ascent) centres the glyph box on y =
        // 0.
        canvas.drawText(text, textStart, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        float unreachedStart = textStart + textWidth + mTextOffset / 2;
        // Near 100% the text reaches the right end and the remaining line is skipped.
        if (unreachedStart < realWidth) {
            mPaint.setColor(mUnreachedColor);
            canvas.drawLine(unreachedStart, 0, realWidth, 0, mPaint);
        }
        canvas.restore();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
