/*
 * Extends ListView so that construction can move the scrollbar to the left from the IsRtl
 * attribute, add a hidden loading footer and install an internal scroll listener. The internal
 * listener records the index of the last visible row and forwards both scroll callbacks to the
 * listener the caller set. The overridden setOnScrollListener only stores the caller's listener,
 * so the internal one stays installed. An mIsLoading flag is set by setIsLoading, cleared by
 * handlerTask and checked when scrolling goes idle.
 */
package fentario.mchatcore.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.ui.view.BallPulseLoadingView;
import fentario.rings.R;

public class MoListView extends ListView implements ITaskHandler {
    /**
     * Wraps the caller's listener: it is called before the index update in onScroll and after the
     * state check in onScrollStateChanged.
     */
    private class ELScrollChangedListener implements OnScrollListener {

        private int lastItemIndex;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mCurrentOnScrollListener != null) {
                mCurrentOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Index of the last row on screen; with firstVisibleItem 5 and 4 visible rows it is 8,
            // and a visible footer counts as a row.
            lastItemIndex = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // Once a footer is added, getAdapter() returns the wrapping adapter, whose
                    // count includes the footer, so the last index here is the footer's position.
                    if (lastItemIndex == getAdapter().getCount() - 1 && !mIsLoading) {
                        // reached the end; no load-more listener is attached
                    }
                    break;
            }
            if (mCurrentOnScrollListener != null) {
                mCurrentOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    }

    public interface OnLoadMoreListener {
    }

    public MoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListView(context, attrs);
    }

    public MoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListView(context, attrs);
    }

    public interface IOnSizeChangedCallback {
    }

    @SuppressFBWarnings({"SS_SHOULD_BE_STATIC"})
    private final boolean patchInvalidate = false;

    private View mRootView = null;
    private View loadMoreRootView;
    private AbsListView.OnScrollListener mCurrentOnScrollListener = null;
    private boolean mIsLoading;

    /**
     * Reads IsRtl from XML attributes only; views built without attrs keep the default scrollbar
     * side unless setIsRTL is called.
     */
    private void initListView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.IsRtl);
            boolean isRtl = type.getBoolean(R.styleable.IsRtl_isRtl, false);
            // Recycled right after the single read, as TypedArray requires.
            type.recycle();
            if (isRtl) {
                    moveVerticalScrollbarToTheLeft();
            }
        }
        mIsLoading = false;
        // The footer and its inner loading view both start hidden, and the loading animation is
        // started up front.
        mRootView = CoreApp.inflate(context, R.layout.view_load_more);
        loadMoreRootView = mRootView.findViewById(R.id.progress_bar_view);
        mRootView.setVisibility(View.GONE);
        loadMoreRootView.setVisibility(View.GONE);
        addFooterView(mRootView);
        BallPulseLoadingView load_more_loading = (BallPulseLoadingView) loadMoreRootView;
        load_more_loading.startAnimation();
        // super is needed here because this class's own setOnScrollListener only stores a
        // listener.
        super.setOnScrollListener(new ELScrollChangedListener());
    }

    private void log(String tag, String str) {
        Log.d(tag, str);
    }

    /**
     * Any Throwable, including a missing method on older platforms, is logged and leaves the
     * scrollbar where it was.
     */
    private void moveVerticalScrollbarToTheLeft() {
        try {
            log("ListViewWithLeftScrollBar", "moveVerticalScrollbarToTheLeft: Trying API Level >=11");
            tryApiLevel11();
            log("ListViewWithLeftScrollBar", "moveVerticalScrollbarToTheLeft: API Level >=11 success");
        } catch (Throwable e) {
            log("ListViewWithLeftScrollBar", "moveVerticalScrollbarToTheLeft: API Level >=11 FAILED");
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void tryApiLevel11() {
        this.setVerticalScrollbarPosition(SCROLLBAR_POSITION_LEFT);
    }

    @Override
    public void handlerTask(int errorCode, int requestID, int RetCode, Object objValue) {
        switch (errorCode) {
            case 8192:
                mIsLoading = false;
                break;
        }
    }

    @Override
    public void invalidate(@NonNull Rect dirty) {
        invalidate(dirty.left, dirty.top, dirty.right, dirty.bottom);
    }

    @Override
    @SuppressFBWarnings({"DLS_DEAD_LOCAL_STORE"})
    public void invalidate(int left, int top, int right, int bottom) {
        super.invalidate(left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Read by the idle-scroll check; handlerTask also clears it.
     */
    public void setIsLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    /**
     * Only moves the scrollbar left; passing false does not move it back.
     */
    public void setIsRTL(boolean isRTL) {
        if (isRTL) {
            moveVerticalScrollbarToTheLeft();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onRefreshListener) {

    }

    /**
     * Stores rather than installs, keeping ELScrollChangedListener as the real listener; null
     * stops forwarding.
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mCurrentOnScrollListener = onScrollListener;
    }

    public void setOnSizeChangedCallback(IOnSizeChangedCallback callback) {

    }
}
