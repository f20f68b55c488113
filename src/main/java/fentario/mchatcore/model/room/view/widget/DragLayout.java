/*
 * Lets a caller drag this layout's children by routing a ViewDragHelper's callbacks to a pluggable
 * DragCallback. Touch events reach the helper in two stages: onInterceptTouchEvent decides whether
 * to take over a gesture, and onTouchEvent passes the rest of the stream to it. While the helper
 * settles a released view, computeScroll keeps advancing it frame by frame.
 */
package fentario.mchatcore.model.room.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.customview.widget.ViewDragHelper;

public class DragLayout extends ConstraintLayout {
    /**
     * Decides which child may be captured and where it can move; while it is null, no child can be
     * captured.
     */
    private DragCallback mDragCallback;

    public interface DragCallback {
        boolean tryCaptureView(@NonNull View child, int pointerId);

        void onViewPositionChanged(View view, int l, int t, int dx, int dy);

        void onViewReleased(@NonNull View releasedChild, float xvel, float yvel);

        int clampViewPositionHorizontal(@NonNull View child, int left, int dx);

        int clampViewPositionVertical(@NonNull View child, int top, int dy);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Created during field initialization, after the superclass constructor has run, with this
     * layout as the parent whose children it drags.
     */
    private ViewDragHelper mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // With no callback set, capture is refused, so no drag can start.
            if (mDragCallback == null) return false;
            return mDragCallback.tryCaptureView(child, pointerId);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            mDragCallback.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // With no callback set, the helper's default clamp is used.
            if (mDragCallback == null) return super.clampViewPositionHorizontal(child, left, dx);
            return mDragCallback.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (mDragCallback == null) return super.clampViewPositionVertical(child, top, dy);
            return mDragCallback.clampViewPositionVertical(child, top, dy);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range tells the helper the child can move along this axis, which it
            // checks before taking a drag away from a child that handles clicks itself.
            return child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return child.getMeasuredHeight();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (mDragCallback == null) super.onViewReleased(releasedChild, xvel, yvel);
            mDragCallback.onViewReleased(releasedChild, xvel, yvel);
        }
    });

    @Override
    public void computeScroll() {
        super.computeScroll();

        // continueSettling(true) moves the settling view one step and returns true while motion
        // remains; each invalidate schedules another computeScroll for the next step.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A finished or cancelled gesture resets the helper and leaves the event to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mViewDragHelper.cancel();
            return false;
        }
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture flowing here, so the helper sees every move
        // and the release.
        return true;
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.mDragCallback = dragCallback;
    }
}
