/*
 * Computes grid offsets from each item's span index and span size, read from its layout params
 * rather than from its position. This keeps gaps even when items span different numbers of
 * columns.
 */
package fentario.mchatcore.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid gaps that follow the span sizes: items that fill a whole row get no offsets, items sharing a
 * row get equal gaps between them and the given space below.
 */
public class SmartGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SmartGridItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Items spanning the full width, such as headers, keep zero offsets and get no bottom gap.
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        outRect.left = column * mSpace / spanCount;
        // Example: 4 spans, space 40, and an item at span index 1 with size 2 get left 40/4 = 10
        // and right 40 - 3*40/4 = 10.
        outRect.right = mSpace - (column + lp.getSpanSize()) * mSpace / spanCount;
        // Every item in a shared row gets the gap below it, the last row included.
        outRect.bottom = mSpace;
    }
}
