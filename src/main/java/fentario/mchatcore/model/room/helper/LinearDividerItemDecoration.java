/*
 * Adds fixed gaps between the items of a linear RecyclerView list by filling in each child's
 * offset rect. Every item gets space on its trailing side, the first item can also get it on its
 * leading side, and a positive otherEdgeSpace pads both cross-axis sides. getItemOffsets picks the
 * vertical or horizontal path from the orientation fixed at construction. The shorter constructors
 * default to vertical, includeEdge true and otherEdgeSpace 0.
 */
package fentario.mchatcore.model.room.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    /**
     * Any value other than RecyclerView.VERTICAL takes the horizontal path.
     */
    private final int mOrientation;
    private final boolean includeEdge;
    /**
     * Applied only when greater than 0, so 0 or a negative value leaves the cross-axis sides at 0.
     */
    private final int otherEdgeSpace;

    public LinearDividerItemDecoration(int space) {
        this(space,RecyclerView.VERTICAL);
    }

    public LinearDividerItemDecoration(int space,int itemOrientation) {
        this(space,itemOrientation,true);
    }

    public LinearDividerItemDecoration(int space,int itemOrientation,boolean includeEdge) {
        this(space,itemOrientation,includeEdge,0);
    }

    public LinearDividerItemDecoration(int space,int itemOrientation,boolean includeEdge,int otherEdgeSpace) {
        this.space = space;
        mOrientation=itemOrientation;
        this.includeEdge=includeEdge;
        this.otherEdgeSpace = otherEdgeSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation==RecyclerView.VERTICAL){
            applyVerticalOffsets(outRect,parent,view);
        }else {
            applyHorizontalOffsets(outRect,parent,view);
        }
    }

    private void applyVerticalOffsets(@NonNull Rect outRect, @NonNull RecyclerView parent, @NonNull View view) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) never matches 0, so it only gets the trailing gap.
        if (includeEdge && position==0){ //leading edge space for the first item
            outRect.top = space;
        }
        if (otherEdgeSpace>0){
            outRect.left = otherEdgeSpace;
            outRect.right = otherEdgeSpace;
        }
        // Every item gets trailing space, the last one included. With space 8 and includeEdge,
        // item 0 has top 8 and bottom 8, and each later item has bottom 8, so neighbours end up 8
        // apart.
        outRect.bottom = space;
    }

    private void applyHorizontalOffsets(@NonNull Rect outRect, @NonNull RecyclerView parent, @NonNull View view) {
        int position = parent.getChildAdapterPosition(view);
        // In RTL the first item sits at the right, so the leading side is right and the trailing
        // side is left.
        boolean isRtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (includeEdge && position==0){
            if (isRtl){
                outRect.right = space;
            }else {
                outRect.left = space;
            }
        }
        if (otherEdgeSpace>0){
            outRect.top = otherEdgeSpace;
            outRect.bottom = otherEdgeSpace;
        }
        if (isRtl){
            outRect.left = space;
        }else {
            outRect.right = space;
        }
    }
}
