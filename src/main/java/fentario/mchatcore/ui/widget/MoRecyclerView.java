/*
 * Extends RecyclerView so that an extra listener can observe each touch event before the normal
 * handling. The listener's return value is ignored, so it cannot consume events.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class MoRecyclerView extends RecyclerView {

    View.OnTouchListener mOnPreTouchListener;
    private float mSlop;

    public MoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = new ViewConfiguration().getScaledTouchSlop();
    }

    public MoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlop = new ViewConfiguration().getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mOnPreTouchListener != null) {
            mOnPreTouchListener.onTouch(this, e);
        }
        return super.onTouchEvent(e);
    }

    public void setOnPreTouchListener(OnTouchListener onPreTouchListener) {
        mOnPreTouchListener = onPreTouchListener;
    }
}
