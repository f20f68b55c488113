/*
 * Measures an ImageView as a square. The side comes from the width spec, or from the height spec
 * when the width size is zero, and measuring is normal when both are zero.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView {

    public RectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (size < 1) {
            size = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (size < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Both dimensions get the same EXACTLY spec, so a 300 px AT_MOST width yields 300 by
            // 300 whatever the original modes were.
            final int rectSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(rectSpec, rectSpec);
        }
    }
}
