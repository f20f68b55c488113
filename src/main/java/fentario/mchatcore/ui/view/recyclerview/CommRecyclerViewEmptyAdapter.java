/*
 * Adapter that shows either data rows or a single empty or error placeholder row, chosen by
 * mShowType. showEmptyView and showErrorView clear the data and switch to a placeholder. setDatas,
 * addInsertData and addDatas with a non-empty list switch back to data. getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read mShowType, so each change to
 * it is followed by a notification before RecyclerView asks again.
 */
package fentario.mchatcore.ui.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommRecyclerViewEmptyAdapter<T> extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    private final int TYPE_DATA = 0;
    private final int TYPE_EMPTY = 1;
    private final int TYPE_ERROR = 2;
    protected Context mContext;
    protected final int mItemLayoutId;
    protected final int mEmptyLayoutId;
    protected final int mErrorLayoutId;
    /**
     * The adapter owns this list: setDatas copies elements into it rather than keeping the
     * caller's list, and getDatas returns this live list.
     */
    protected List<T> mDatas = new ArrayList<>();
    private int mShowType = TYPE_DATA;

    public CommRecyclerViewEmptyAdapter(Context context, int itemLayoutId, int emptyLayoutId, int errorLayoutId) {
        this.mContext = context;
        mItemLayoutId = itemLayoutId;
        mEmptyLayoutId = emptyLayoutId;
        mErrorLayoutId = errorLayoutId;
    }

    public abstract void convert(CommRecyclerViewHolder holder, T t, int position);

    public abstract void convertEmpty(CommRecyclerViewHolder holder);

    public abstract void convertError(CommRecyclerViewHolder holder);

    public void addDatas(List<T> list) {
        if (list != null) {
            // An empty list leaves the show type alone, so a placeholder that is showing stays,
            // though the adapter still notifies.
            if (!list.isEmpty()) {
                mShowType = TYPE_DATA;
            }
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Reports only the added range when data rows are shown, so existing rows keep their views. For example, 3 old items
     * plus 2 new ones notify positions 3 and 4.
     */
    public void addInsertData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int oldCount = mDatas.size();
            mDatas.addAll(list);
            // A placeholder row must be replaced, not shifted, so the whole list is refreshed. For
            // example, with the empty view showing as one row and 2 items added, the count goes
            // from 1 to 2 and row 0 changes type.
            if (mShowType != TYPE_DATA) {
                mShowType = TYPE_DATA;
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(oldCount, list.size());
            }
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // The placeholder takes one row only while no data is held. With TYPE_DATA and an empty
        // list, the count is 0.
        if (mDatas.isEmpty() && (mShowType == TYPE_EMPTY || mShowType == TYPE_ERROR)) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.isEmpty()) {
            if (mShowType == TYPE_EMPTY) {
                return TYPE_EMPTY;
            } else if (mShowType == TYPE_ERROR) {
                return TYPE_ERROR;
            }
        }
        return TYPE_DATA;
    }

    public void setDatas(List<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mShowType = TYPE_DATA;
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mDatas.clear();
        mShowType = TYPE_EMPTY;
        notifyDataSetChanged();
    }

    public void showErrorView() {
        mDatas.clear();
        mShowType = TYPE_ERROR;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CommRecyclerViewHolder holder, int position) {
        if (mShowType == TYPE_EMPTY) {
            convertEmpty(holder);
        } else if (mShowType == TYPE_ERROR) {
            convertError(holder);
        } else {
            try {
                convert(holder, mDatas.get(position), position);
            } catch (IndexOutOfBoundsException e) {
                convert(holder, null, position);
            }
        }
    }

    @NonNull
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the current mShowType rather than viewType, giving the empty, error
        // or item layout id passed to the constructor.
        if (mShowType == TYPE_EMPTY) {
            return CommRecyclerViewHolder.get(mContext, parent, mEmptyLayoutId);
        } else if (mShowType == TYPE_ERROR) {
            return CommRecyclerViewHolder.get(mContext, parent, mErrorLayoutId);
        } else {
            return CommRecyclerViewHolder.get(mContext, parent, mItemLayoutId);
        }
    }
}
