package fentario.mchatcore.model.room.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a RecyclerView grid that spaces cells evenly, optionally with spacing on the
 * outer edges too.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    // RTL support
    private int getActualColumn(RecyclerView parent, int childPosition,int spanCount){
        //be compatible with all layout direction
        int column = childPosition % spanCount;
        // Mirrors the column in right-to-left layouts, e.g. spanCount 3, position 3: column 0
        // becomes 2, so the edge spacing lands on the visual start side.
        if(parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            column = spanCount - 1 - column;
        }
        return column;
    }

    private int getActualSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                // In a horizontal grid the span count is taken as the number of rows that fit the
                // height, e.g. height 600 and child height 200 give 3; before layout (height 0)
                // or before the first child is measured (child height 0) the configured spanCount is used.
                int childHeight = parent.getChildAt(0).getHeight();
                return parent.getHeight() > 0 && childHeight > 0 ? (parent.getHeight() / childHeight) : spanCount;
            } else {
                return spanCount;
            }
        }
        return spanCount;
    }



    /**
     * @param spanCount   your recyclerview's grid layout span's count
     * @param spacing     space between items
     * @param includeEdge whether to include spacing at the outer edges as well.
     */
    public GridDividerItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        if (spanCount <= 0) {
            throw new IllegalArgumentException("spanCount must be greater than 0");
        }
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position get no offsets, so they take no extra space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        int actualSpanCount = getActualSpanCount(parent);
        int column = getActualColumn(parent, position, actualSpanCount);

        // Offsets change by spacing / spanCount per column, so the right offset of one
        // column and the left offset of the next one always add up to the spacing.
        int step = spacing / actualSpanCount;
        if (includeEdge) {
            // Example with spacing 30 and spanCount 3 (step 10): column 0 gets left 30, right 10;
            // column 1 gets 20, 20; column 2 gets 10, 30. Each gap between columns comes to 30,
            // and so does each outer edge.
            outRect.left = spacing - column * step;
            outRect.right = (column + 1) * step;
            // Only the first row gets top spacing; every row gets bottom spacing, so row gaps and
            // the outer edges all equal the spacing.
            if (position < actualSpanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, with the same numbers, column 0 gets 0, 20; column 1 gets 10, 10;
            // column 2 gets 20, 0. Gaps between columns stay 30 and the outer edges get nothing.
            outRect.left = column * step;
            outRect.right = spacing - (column + 1) * step;
            // Top spacing goes on every row but the first, so it only appears between rows.
            if (position >= actualSpanCount) {
                outRect.top = spacing;
            }
        }
    }
}
