/*
 * Shows a titled horizontal RecyclerView row that supports a pull-from-the-left refresh gesture. A
 * touch listener on the list starts tracking a drag only when item 0 is fully visible and no
 * refresh is running. It turns the finger's horizontal travel into a damped offset through
 * calculateSpace and applies that offset as the left margin of the list wrapper. Releasing past
 * the threshold calls doRefresh, which shows the loading bar and calls the OnRefreshListener. The
 * listener must later lead to onRefreshComplete, which posts to a Handler so that
 * onRefreshCompleteInUIThread resets the margin, hides the bar and clears mIsRefreshing.
 */
package fentario.mchatcore.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fentario.mchatcore.Configs;
import fentario.mchatcore.ui.view.BallPulseLoadingView;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class HorizonItemListView extends RelativeLayout {

    private String TAG = HorizonItemListView.class.getSimpleName();

    /**
     * Callbacks for the pull gesture: onRefresh is called from doRefresh on the touch thread and
     * must eventually lead to onRefreshComplete, and onRefreshCompleteCallBack runs after the view
     * has reset.
     */
    public interface OnRefreshListener {
        void onRefresh();
        void onRefreshCompleteCallBack();
    }

    private int state; // NORMAL = 0; READY = 1;
    /**
     * True while the current drag is being tracked; set on the first ACTION_MOVE that meets the
     * start condition and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIsRecorded = false;

    private String mTitle;
    private MoRecyclerView mList;
    private LinearLayoutManager mLinearLayoutManager;

    private TextView mTitleView;
    private View mRoot;
    private View mListWrap;

    private BallPulseLoadingView mLoadBar;

    /**
     * Largest left margin a drag can produce, 120 dp in pixels; refreshLeftMargin clamps to it.
     */
    private float mHeaderContentWidth;
    /**
     * Damped offset a drag must exceed to trigger a refresh, 70 dp in pixels; it is also the point
     * where calculateSpace switches to a weaker ratio.
     */
    private float mMinRefreshDistance;
    /**
     * Raw X where the tracked drag began; -10000 marks that no start has been recorded for the
     * current gesture.
     */
    private float mStartX = -10000;

    private Context mContext;

    /**
     * Set once the damped offset passes mMinRefreshDistance during a drag, and it stays set even
     * if the finger moves back, until ACTION_UP consumes it or ACTION_CANCEL clears it.
     */
    private boolean mNeedRefresh = false;
    /**
     * True from doRefresh until onRefreshCompleteInUIThread; while it is set, new drags are not
     * recorded.
     */
    private boolean mIsRefreshing = false;

    public HorizonItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI();
    }

    /**
     * Default listener: a background thread waits two seconds and then calls onRefreshComplete,
     * which may be called off the UI thread because it only sends a message to refreshHandler.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                    onRefreshComplete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }).start();
        }

        @Override
        public void onRefreshCompleteCallBack() {
        }
    };

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the view; code 2180452 is the one onRefreshComplete sends.
     */
    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler =  new Handler()  {
        @Override
        public void  handleMessage(Message inputMessage)  {
            switch  (inputMessage.what)  {
                case 2180452:
                    onRefreshCompleteInUIThread();
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Damps drag distance: 2/3 of the travel up to mMinRefreshDistance, then 1/2 beyond it. At
     * density 2 the threshold is 140 px, so x = 90 gives 60, and x = 200 gives 93.3 + 30 = 123.3;
     * the result only exceeds 140 once x passes about 233 px.
     */
    private float calculateSpace(float x) {
        float resultSpace = 0;
        if (x < mMinRefreshDistance) {
            resultSpace = x * 2 / 3;
        } else {
            resultSpace = mMinRefreshDistance * 2 / 3 + (x - mMinRefreshDistance) / 2;
        }
        return resultSpace;
    }

    /**
     * Parks the list at the threshold minus ten times Configs.GetScreenDensity() so the loading
     * bar stays uncovered during the refresh. It then calls the listener, or completes at once
     * when none is set.
     */
    private void doRefresh() {
        mIsRefreshing = true;
        mLoadBar.setVisibility(VISIBLE);
        mLoadBar.startAnimation();
        refreshLeftMargin(mMinRefreshDistance - 10 * Configs.GetScreenDensity());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        } else {
            onRefreshComplete();
        }

    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer index bits so secondary-pointer actions match the POINTER
            // cases.
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "ScrollView ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d(TAG, "ScrollView ACTION_POINTER_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Recording starts on a move rather than on DOWN, so a drag that begins
                    // mid-list is picked up once the list has scrolled back to show item 0 fully.
                    if ((mStartX == -10000)) {
                        Log.d(TAG, "FirstCompletelyVisibleItemPosition:" + mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());
                        if ((mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) && (!mIsRefreshing)) {
                            mIsRecorded = true;
                            mStartX = event.getRawX();
                            Log.d(TAG, "record x:" + mStartX);
                        }
                    }
                    if (mIsRecorded) {
                        move(event);
                    }
                    Log.d(TAG, "ScrollView ACTION_MOVE");
                    break;
                // Resets tracking so the next drag records a fresh start, then either refreshes or
                // springs the list back to zero margin.
                case MotionEvent.ACTION_UP:
                    mIsRecorded = false;
                    state = 0; // start NORMAL
                    mStartX = -10000;
                    if (mNeedRefresh) {
                        mNeedRefresh = false;
                        doRefresh();
                    } else {
                        refreshLeftMargin(0);
                    }
                    Log.d(TAG, "ScrollView ACTION_UP");
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d(TAG, "ScrollView ACTION_POINTER_UP");
                    break;
                // On cancel no refresh starts, and the margin is left alone while a refresh is
                // running so the loading bar stays visible.
                case MotionEvent.ACTION_CANCEL:
                    mIsRecorded = false;
                    state = 0; // start NORMAL
                    mStartX = -10000;
                    mNeedRefresh = false;
                    if (!mIsRefreshing) {
                        refreshLeftMargin(0);
                    }
                    Log.d(TAG, "ScrollView ACTION_CANCEL");
                    break;
            }
            // Returning false lets the RecyclerView still scroll with the same events.
            return false;
        }
    };

    /**
     * State 0 swallows the first positive move without changing the margin; from state 1 on, each
     * move sets the margin to the damped offset, which refreshLeftMargin clamps to
     * 0..mHeaderContentWidth.
     */
    private void move(MotionEvent event) {
        if (!mIsRecorded) {
            return;
        }

        float newX = event.getRawX();
        Log.d(TAG, "newX:" + newX);
        float space = calculateSpace(newX - mStartX);
        Log.d(TAG, "space:" + space);
        if (space > mMinRefreshDistance) {
            mNeedRefresh = true;
        }

        switch(state) {
            case 0:
                if (space > 0) {
                    state = 1;
                }
                break;
            case 1:
                refreshLeftMargin(space);
                break;
        }
    }

    /**
     * Clamps the value to 0..mHeaderContentWidth and truncates it to whole pixels; at density 2 an
     * input of 300 becomes 240 and -5 becomes 0.
     */
    private void refreshLeftMargin(float move) {
        if (move < 0) {
            move = 0;
        } else if (move > mHeaderContentWidth) {
            move = mHeaderContentWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mListWrap.getLayoutParams();
        layoutParams.leftMargin = (int) move;
        mListWrap.setLayoutParams(layoutParams);
    }

    /**
     * The inflated layout must contain title, item_list_wrap, loading_bar and item_list views, and
     * the wrapper must use RelativeLayout params because refreshLeftMargin casts to them.
     */
    private void initUI() {
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mHeaderContentWidth = 120 * metrics.density;
        mMinRefreshDistance = 70 * metrics.density;
        final LayoutInflater flater = LayoutInflater.from(mContext);
        mRoot = flater.inflate(R.layout.horizon_item_layout, null);
        mTitleView = mRoot.findViewById(R.id.title);
        if (!Util.isNullOrEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        mListWrap = mRoot.findViewById(R.id.item_list_wrap);
        mLoadBar = mRoot.findViewById(R.id.loading_bar);
        mList = mRoot.findViewById(R.id.item_list);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mLinearLayoutManager.setSmoothScrollbarEnabled(false);
        mList.setLayoutManager(mLinearLayoutManager);
        mList.setNestedScrollingEnabled(false);
        mList.setHasFixedSize(false);

        // The pull gesture depends on this listener; the overridden setOnTouchListener below
        // replaces it.
        mList.setOnTouchListener(mOnTouchListener);
        addView(mRoot);
    }

    /**
     * Callable from any thread; the actual reset runs when refreshHandler processes the message.
     */
    public void onRefreshComplete() {
        Message  msg = refreshHandler.obtainMessage();
        msg.what = 2180452;
        refreshHandler.sendMessage(msg);
    }

    /**
     * Undoes doRefresh: sets the margin to zero, hides and stops the bar, and clears mIsRefreshing
     * so drags are recorded again, then calls the listener's completion callback.
     */
    public void onRefreshCompleteInUIThread() {
        refreshLeftMargin(0);
        mLoadBar.setVisibility(GONE);
        mLoadBar.stopAnimation();
        mIsRefreshing = false;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshCompleteCallBack();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mList.setAdapter(adapter);
    }

    /**
     * A replacement listener must lead to onRefreshComplete, since only
     * onRefreshCompleteInUIThread clears mIsRefreshing; passing null makes doRefresh complete
     * immediately.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mOnRefreshListener = refreshListener;
    }

    /**
     * Goes to the inner list and replaces the internal pull-to-refresh listener, so after this
     * call the pull gesture no longer fires.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mList.setOnTouchListener(onTouchListener);
    }

    public void setScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mList.setOnScrollListener(onScrollListener);
    }

    /**
     * Updates the view right away when it exists; mTitleView is assigned in the constructor.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitleView!=null) {
            mTitleView.setText(title);
        }
    }
}
