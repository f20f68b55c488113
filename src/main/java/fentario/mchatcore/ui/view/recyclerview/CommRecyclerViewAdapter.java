/*
 * Base adapter that binds a list of items to RecyclerView rows, all inflated from one layout.
 * onCreateViewHolder inflates mItemLayoutId through CommRecyclerViewHolder.get. onBindViewHolder
 * routes each position through the three-argument convert to the subclass's two-argument convert.
 * setData swaps in a new list and refreshes every row.
 */
package fentario.mchatcore.ui.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommRecyclerViewAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = data;
        mItemLayoutId = itemLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    public abstract void convert(final CommRecyclerViewHolder holder, T t);

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommRecyclerViewHolder viewHolder = CommRecyclerViewHolder.get(mContext, parent, mItemLayoutId);
        return viewHolder;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Reads the item again from mDatas by position and ignores t. A position past the end binds
     * with null, so subclasses must accept a null item.
     */
    public void convert(final CommRecyclerViewHolder holder, T t, int position) {
        try {
            convert(holder, mDatas.get(position));
        } catch (IndexOutOfBoundsException e) {
            convert(holder, null);
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        try {
            convert(holder, mDatas.get(position), position);
        } catch (IndexOutOfBoundsException e) {
            convert(holder, null, position);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    protected List<T> getDatas() {
        return mDatas;
    }

    public void setData(List<T> data) {
        // A null argument keeps the current list and sends no notification.
        if (data == null) {
            return;
        }
        this.mDatas = data;
        this.notifyDataSetChanged();
    }
}
