/*
 * Computes per-item offsets for a RecyclerView laid out by GridLayoutManager, assuming every item
 * takes one span. The column is therefore the position modulo the span count. Left and right
 * insets split each gap between neighbours, and every row after the first gets the gap on top.
 */
package fentario.mchatcore.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of the given size between the columns and rows of a grid; the outer edges get none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public GridItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, and lists without a
        // GridLayoutManager get no offsets.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // Each item gives up the same share of the gaps, so all columns stay equally wide.
        outRect.left = column * mSpace / spanCount;
        // Example: space 30 and 3 columns give left/right insets of 0/20, 10/10 and 20/0. Each
        // item loses 20 px, and each pair of neighbours adds up to 30.
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = position >= spanCount ? mSpace : 0;
    }
}
