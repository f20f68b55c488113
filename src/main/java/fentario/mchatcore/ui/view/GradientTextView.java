/*
 * Paints a text view's glyphs with a two-color linear gradient by setting a LinearGradient shader
 * on its text paint. Colors and direction come from XML attributes when present, else from the
 * field defaults, and the two setters can change them later. Every path ends in applyGradient,
 * which needs a measured size, so nothing is applied during construction until onSizeChanged or
 * onLayout rebuilds the shader from the current bounds.
 */
package fentario.mchatcore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fentario.rings.R;

public class GradientTextView extends AppCompatTextView {
    private int startColor = 0xFF02A974;
    private int endColor = 0xFF066C51;
    /**
     * Values other than 0, 1 or 2 fall back to vertical in applyGradient.
     */
    private int gradientDirection = 0;  // 0: vertical, 1: horizontal, 2: diagonal

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            try {
                startColor = typedArray.getColor(R.styleable.GradientTextView_gradientStartColor, startColor);
                endColor = typedArray.getColor(R.styleable.GradientTextView_gradientEndColor, endColor);
                gradientDirection = typedArray.getInteger(R.styleable.GradientTextView_gradientDirection, gradientDirection);
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }
        // Width and height are still zero here, so this call only stores the colors; the shader is
        // built once the view has a size.
        setGradientColors(startColor, endColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient endpoints are in view pixels, so the shader is rebuilt when the bounds
        // change; a layout with unchanged bounds keeps the current shader.
        if (changed && getWidth() > 0 && getHeight() > 0) {
            applyGradient();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            applyGradient();
        }
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        applyGradient();
    }

    public void setGradientDirection(int direction) {
        this.gradientDirection = direction;
        applyGradient();
    }

    private void applyGradient() {
        // The endpoints are derived from the view size, so wait until the view is measured.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        float x0 = 0, y0 = 0;
        float x1 = 0, y1 = 0;

        // The start is always the top-left corner and the end point picks the axis: a 200x40 view
        // ends at (0,40) vertical, (200,0) horizontal or (200,40) diagonal.
        switch (gradientDirection) {
            case 0: // Vertical
                y1 = getHeight();
                break;
            case 1: // Horizontal
                x1 = getWidth();
                break;
            case 2: // Diagonal
                x1 = getWidth();
                y1 = getHeight();
                break;
            default:
                y1 = getHeight();
                break;
        }

        // Null positions spread the two colors evenly from start to end, and CLAMP extends the
        // edge colors beyond that span.
        LinearGradient gradient = new LinearGradient(
            x0, y0, x1, y1,
            new int[]{startColor, endColor},
            null,
            Shader.TileMode.CLAMP
        );

        getPaint().setShader(gradient);
        invalidate();
    }
}
