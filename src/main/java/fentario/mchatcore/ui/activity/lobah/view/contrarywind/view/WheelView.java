package fentario.mchatcore.ui.activity.lobah.view.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import fentario.mchatcore.ui.activity.lobah.view.contrarywind.adapter.WheelAdapter;
import fentario.mchatcore.ui.activity.lobah.view.contrarywind.listener.OnItemSelectedListener;

/**
 * Vertical picker wheel: the adapter's items scroll past a centre line; dragging, flinging or
 * tapping an item settles the wheel on one item, which is then reported as selected.
 */
public class WheelView extends View {
    private static final int IDLE = 0, DRAG = 1, FLING = 2, SNAP = 3;

    @SuppressWarnings("rawtypes")
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mDetector;
    private int mSelected;
    private float mPos;
    private int mTarget;
    private int mMode = IDLE;
    private int mVisibleCount = 5;
    private float mLineSpacingMultiplier = 1.6f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        mDividerPaint.setColor(Color.parseColor("#E0E0E0"));
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mMode = IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMode = DRAG;
                mPos = clampPos(mPos + distanceY / itemHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mMode = FLING;
                float h = itemHeight();
                mScroller.fling(0, (int) (mPos * h), 0, (int) -velocityY, 0, 0, 0, (int) ((count() - 1) * h));
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                snapTo(Math.round(mPos + (e.getY() - getHeight() / 2f) / itemHeight()));
                return true;
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mPos = getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Moves the wheel to index at once; the listener is not told.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mMode = IDLE;
        mSelected = index;
        mPos = getCurrentItem();
        invalidate();
    }

    public int getCurrentItem() {
        if (count() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(mSelected, count() - 1));
    }

    /**
     * Number of rows shown; an even number gets one more row so that one sits in the centre.
     */
    public void setItemsVisibleCount(int count) {
        mVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /**
     * Text size in dp.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(size * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    /**
     * Row height as a multiple of the text height, kept between 1 and 4.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = Math.max(1f, Math.min(4f, multiplier));
        requestLayout();
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Half of the extra spacing goes on each side of the text.
        return (fm.descent - fm.ascent) * mLineSpacingMultiplier;
    }

    private float clampPos(float pos) {
        return Math.max(0, Math.min(pos, Math.max(0, count() - 1)));
    }

    private void snapTo(int index) {
        if (count() == 0) {
            return;
        }
        mTarget = Math.max(0, Math.min(index, count() - 1));
        mMode = SNAP;
        float h = itemHeight();
        mScroller.forceFinished(true);
        mScroller.startScroll(0, (int) (mPos * h), 0, (int) ((mTarget - mPos) * h), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (mMode == DRAG || mMode == IDLE)) {
            snapTo(Math.round(mPos));
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mMode != FLING && mMode != SNAP) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mPos = clampPos(mScroller.getCurrY() / itemHeight());
            postInvalidateOnAnimation();
        } else if (mMode == FLING) {
            snapTo(Math.round(mPos));
        } else {
            mMode = IDLE;
            mSelected = mTarget;
            mPos = mTarget;
            invalidate();
            if (mListener != null) {
                mListener.onItemSelected(mTarget);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * mVisibleCount) + getPaddingTop() + getPaddingBottom();
        int width = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float center = getHeight() / 2f;
        float half = mVisibleCount / 2f + 1;
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, mDividerPaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, mDividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int first = Math.max(0, (int) Math.floor(mPos - half));
        int last = Math.min(count - 1, (int) Math.ceil(mPos + half));
        for (int i = first; i <= last; i++) {
            float distance = Math.abs(i - mPos);
            float y = center + (i - mPos) * h;
            mPaint.setColor(distance < 0.5f ? Color.parseColor("#222222") : Color.parseColor("#A0A0A0"));
            // Rows fade out towards the top and bottom edges.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / half)));
            canvas.drawText(String.valueOf(mAdapter.getItem(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
