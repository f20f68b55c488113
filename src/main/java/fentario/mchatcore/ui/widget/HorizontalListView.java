/*
 * Lays out adapter views in one horizontal LinearLayout inside a scroll view, with no recycling of
 * off-screen items. setAdapter registers a DataSetObserver, so any data change calls rebuild.
 * rebuild reuses, replaces, adds or drops children to match the adapter and then reapplies the
 * stored selection. Child index always equals adapter position, and getChild, setSelection and
 * getLastVisiblePosition rely on that.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of adapter views; it rebuilds its items whenever the adapter's data
 * changes and reports taps through an AdapterView.OnItemClickListener.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Selected position, -1 for none. It is kept so that rebuild can reapply it to views created
     * later.
     */
    private int mSelection = -1;
    /**
     * View type of the child at each index, kept in step with mContainer's children. rebuild uses
     * it to decide whether a child may be handed back to getView.
     */
    private final List<Integer> mViewTypes = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's only child. It wraps its content width, so the row
        // can be wider than the screen and scroll.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unregistering the old adapter first stops its changes from rebuilding this view. A null
     * adapter leaves no items.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Marks the item at position as selected; the others are unselected.
     */
    public void setSelection(int position) {
        // Any value is accepted; -1 or a position past the end leaves every child unselected.
        mSelection = position;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The item view at the adapter position, or null when there is none.
     */
    public View getChild(int position) {
        return position >= 0 && position < mContainer.getChildCount() ? mContainer.getChildAt(position) : null;
    }

    /**
     * Adapter position of the last item that is at least partly on screen, or -1 when empty.
     */
    public int getLastVisiblePosition() {
        // right is the visible right edge in container coordinates. Example: scrollX 300 and width
        // 400 give 700, so a child whose left edge is at 650 counts as visible even if most of it
        // is cut off.
        int right = getScrollX() + getWidth();
        for (int i = mContainer.getChildCount() - 1; i >= 0; i--) {
            if (mContainer.getChildAt(i).getLeft() < right) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls smoothly so that x is the left edge of the visible part.
     */
    public void scrollTo(int x) {
        smoothScrollTo(Math.max(0, x), 0);
    }

    private void rebuild() {
        // With no adapter the count is 0, so the loop is skipped and the trim below removes every
        // child.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
            // A view is only handed back for reuse when it was made for the same view type.
            View view = mAdapter.getView(i, old != null && mViewTypes.get(i) == type ? old : null, mContainer);
            // getView returned a view other than the child at i, or there was no child. The new
            // view takes index i, and its type is recorded at the same index so both lists stay
            // aligned.
            if (view != old) {
                if (old != null) {
                    mContainer.removeViewAt(i);
                    mViewTypes.remove(i);
                }
                mContainer.addView(view, i);
                mViewTypes.add(i, type);
            }
            final int position = i;
            // The click listener is reset on every rebuild, so position always matches the view's
            // current index. mOnItemClickListener is read at click time, so a listener set later
            // still applies.
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // There is no AdapterView here, so the parent argument is always null.
                    mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
        }
        // Drops surplus children from the end by removing at index count repeatedly. Example: 5
        // children and 3 items remove the old indices 3 and 4.
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(count);
            mViewTypes.remove(count);
        }
        // Reapplies the stored selection, because some children may be new views.
        setSelection(mSelection);
    }
}
