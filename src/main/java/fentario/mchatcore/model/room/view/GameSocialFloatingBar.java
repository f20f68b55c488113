/*
 * A tappable floating bar for a ConstraintLayout parent: a logo and a small arrow stacked in a
 * flex layout. It snaps to screen positions and tells a listener when it moves or is toggled. A
 * click flips the expanded state, reports it through OnActionListener.onExpand and turns the arrow
 * half a circle. updateLocation picks one of four corner positions from where the bar sits now,
 * while updateLocationArea(int) places it at one of eight fixed slots. Both end in the private
 * updateLocationArea, which rebuilds the parent's constraints, reorders the children, sets the
 * arrow angle and animates the move, using the stored margins and isExpend.
 */
package fentario.mchatcore.model.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import fentario.rings.R;

/**
 * The positioning methods return early unless the direct parent is a ConstraintLayout, and every
 * constraint they build is keyed on getId(), so the bar needs an id to be placed.
 */
public class GameSocialFloatingBar extends FlexboxLayout {

    /**
     * Optional; every use is null-checked, so with no listener set nothing is reported.
     */
    private OnActionListener mListener;
    /**
     * Toggled state; it flips on every click and takes the value given to setExpend, and it picks which way
     * the arrow points after a relocation.
     */
    private boolean isExpend = false;
    /**
     * Kept as a field so clicks and relocations can rotate it; its angle is the only visual sign
     * of the expanded state.
     */
    private ImageView arrowView;
    /**
     * Offsets stored by setMargin and passed to ConstraintSet.connect as pixel margins; start and
     * end are used in portrait, top and bottom in landscape, and all default to 0.
     */
    private int startMargin;
    private int topMargin;
    private int endMargin;
    private int bottomMargin;

    public GameSocialFloatingBar(Context context) {
        this(context, null);
    }

    public GameSocialFloatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the children and the click handler exist however the
     * view is created or inflated.
     */
    public GameSocialFloatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ImageView createImageView(Context context, @DrawableRes int resourceId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceId);
        return imageView;
    }

    private void initView(Context context) {
        // The flex settings center both children; COLUMN_REVERSE lays them out bottom to top, so
        // the arrow, added second, sits above the logo until a relocation sets another direction.
        setBackgroundResource(R.drawable.bg_game_social_bar);
        setAlignItems(AlignItems.CENTER);
        setFlexDirection(FlexDirection.COLUMN_REVERSE);
        setJustifyContent(JustifyContent.CENTER);
        // Sizes go through dp2px so the logo stays 24dp and the arrow 9dp at any screen density.
        addView(createImageView(context, R.drawable.ic_game_social_floating_bar_logo), dp2px(24), dp2px(24));
        addView(arrowView = createImageView(context, R.drawable.ic_game_social_floating_bar_arrow), dp2px(9), dp2px(9));
        setOnClickListener(v -> {
            if (mListener != null) {
                // The state is flipped and reported only when a listener is set, because the
                // assignment sits inside the null check; the arrow below turns in both cases.
                mListener.onExpand(isExpend = !isExpend);
            }
            // Pivots are set on each click rather than at creation because the arrow has no size
            // before layout; a 9dp arrow at density 2 is 18 px wide, giving a pivot of (9, 9).
            arrowView.setPivotX(arrowView.getWidth() / 2);
            arrowView.setPivotY(arrowView.getHeight() / 2);
            // Relative turn: the angle grows by 180 per click (0, 180, 360, ...) until a
            // relocation sets an absolute angle again.
            arrowView.setRotation(arrowView.getRotation() + 180);
        });
    }

    /**
     * Maps a code to an absolute angle about the arrow's center: 0 gives -90 degrees, 1 gives 0, 2
     * gives 90 and 3 gives 180; any other code leaves the angle unchanged.
     */
    private void setArrowDirection(int way) {

        arrowView.setPivotX(arrowView.getWidth() / 2);
        arrowView.setPivotY(arrowView.getHeight() / 2);
        switch (way) {
            case 0:
                arrowView.setRotation(-90);
                break;
            case 1:
                arrowView.setRotation(0);
                break;
            case 2:
                arrowView.setRotation(90);
                break;
            case 3:
                arrowView.setRotation(180);
                break;
        }
    }

    /**
     * The int cast rounds down: at density 2.75, 9dp is 24.75 px and becomes 24.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public boolean isExpend() {
        return isExpend;
    }

    /**
     * A call with the current value does nothing; otherwise isExpend takes the new value and the
     * arrow turns 180 degrees, as a click does.
     */
    public void setExpend(boolean expend) {
        // The early return keeps a repeated call from turning the arrow again and putting it out
        // of step with the state.
        if (expend == isExpend) return;
        isExpend = expend;
        // Unlike a click, this path changes isExpend even when no listener is set.
        if (mListener != null) {
            mListener.onExpand(isExpend);
        }
        arrowView.setPivotX(arrowView.getWidth() / 2);
        arrowView.setPivotY(arrowView.getHeight() / 2);
        arrowView.setRotation(arrowView.getRotation() + 180);
    }

    /**
     * Only stores the values; they take effect at the next updateLocation or updateLocationArea
     * call.
     */
    public void setMargin(int l, int t, int r, int b) {
        this.startMargin = l;
        this.topMargin = t;
        this.endMargin = r;
        this.bottomMargin = b;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Snaps to the parent's corner nearest the bar's top-left point, keeping its current distance
     * along one axis and using a stored margin on the other. Strict comparisons send a bar exactly
     * on a midline to the last branch: in a 1080 by 1920 parent, a top of 960 is not below 960, so
     * the bar goes bottom-end.
     */
    public void updateLocation() {
        ViewParent p = getParent();
        if (!(p instanceof ConstraintLayout)) return;
        ConstraintLayout viewParent = (ConstraintLayout) p;
        if (viewParent.getWidth() < viewParent.getHeight()) {
            if (getTop() < viewParent.getHeight() / 2 && getLeft() < viewParent.getWidth() / 2) {
               // Example: in a 1080 by 1920 parent, a bar at top 500 and left 100 is in the upper
               // start quarter, so it keeps its 500 px from the top and takes startMargin from the
               // start side.
               updateLocationArea(viewParent, 3, getTop(), startMargin);
            } else if (getTop() < viewParent.getHeight() / 2 && getLeft() > viewParent.getWidth() / 2) {
               updateLocationArea(viewParent, 4, getTop(), endMargin);
            } else if (getTop() > viewParent.getHeight() / 2 && getLeft() < viewParent.getWidth() / 2) {
               // In the lower half the offset is measured from the bottom: a bar whose bottom is
               // at 1700 in a 1920-high parent stays 220 px above that edge.
               updateLocationArea(viewParent, 5, viewParent.getHeight() - getBottom(), startMargin);
            } else {
               updateLocationArea(viewParent, 6, viewParent.getHeight() - getBottom(), endMargin);
            }
        } else {
            // A square parent counts as landscape here; the horizontal distance is kept (getLeft,
            // or parent width minus getRight on the end side) and the vertical offset comes from
            // topMargin or bottomMargin.
            if (getTop() < viewParent.getHeight() / 2 && getLeft() < viewParent.getWidth() / 2) {
               updateLocationArea(viewParent, 2, topMargin, getLeft());
            } else if (getTop() < viewParent.getHeight() / 2 && getLeft() > viewParent.getWidth() / 2) {
               updateLocationArea(viewParent, 3, topMargin, viewParent.getWidth() - getRight());
            } else if (getTop() > viewParent.getHeight() / 2 && getLeft() < viewParent.getWidth() / 2) {
               updateLocationArea(viewParent, 6, bottomMargin, getLeft());
            } else {
               updateLocationArea(viewParent, 7, bottomMargin, viewParent.getWidth() - getRight());
            }
        }
    }

    /**
     * Places the bar at one of eight slots centered on the 1/8 or 3/8 line of the long axis,
     * measured from the edge it anchors to; subtracting half the bar's size centers it there. Any
     * area outside 1 to 7, including 0 or negatives, is handled as 8.
     */
    public void updateLocationArea(int area) {
        ViewParent p = getParent();
        if (!(p instanceof ConstraintLayout)) return;
        ConstraintLayout viewParent = (ConstraintLayout) p;
        if (viewParent.getWidth() < viewParent.getHeight()) {
            if (area == 1) {
               // Example: with a parent 1920 high and a bar 100 high, 1920 / 8 = 240, so areas 1,
               // 2, 7 and 8 sit 240 - 50 = 190 px and areas 3 to 6 sit 720 - 50 = 670 px from
               // their edge; odd areas use startMargin and even areas endMargin.
               updateLocationArea(viewParent, 1, (viewParent.getHeight() / 8) - getHeight() / 2, startMargin);
            } else if (area == 2) {
               updateLocationArea(viewParent, 2, (viewParent.getHeight() / 8) - getHeight() / 2, endMargin);
            } else if (area == 3) {
               updateLocationArea(viewParent, 3, ((viewParent.getHeight() / 8) * 3) - getHeight() / 2, startMargin);
            } else if (area == 4) {
               updateLocationArea(viewParent, 4, ((viewParent.getHeight() / 8) * 3) - getHeight() / 2, endMargin);
            } else if (area == 5) {
               updateLocationArea(viewParent, 5, ((viewParent.getHeight() / 8) * 3) - getHeight() / 2, startMargin);
            } else if (area == 6) {
               updateLocationArea(viewParent, 6, ((viewParent.getHeight() / 8) * 3) - getHeight() / 2, endMargin);
            } else if (area == 7) {
               updateLocationArea(viewParent, 7, (viewParent.getHeight() / 8) - getHeight() / 2, startMargin);
            } else {
               updateLocationArea(viewParent, 8, (viewParent.getHeight() / 8) - getHeight() / 2, endMargin);
            }
        } else {
            if (area == 1) {
               // Landscape slots measure along the width instead; areas 1 to 5 take topMargin and
               // 6 to 8 take bottomMargin as the vertical offset.
               updateLocationArea(viewParent, 1, topMargin, (viewParent.getWidth() / 8) - getWidth() / 2);
            } else if (area == 2) {
               updateLocationArea(viewParent, 2, topMargin, ((viewParent.getWidth() / 8) * 3) - getWidth() / 2);
            } else if (area == 3) {
               // In landscape, area 3 is passed on as location 3, so it anchors top-end.
               updateLocationArea(viewParent, 3, topMargin, ((viewParent.getWidth() / 8) * 3) - getWidth() / 2);
            } else if (area == 4) {
               updateLocationArea(viewParent, 4, topMargin, (viewParent.getWidth() / 8) - getWidth() / 2);
            } else if (area == 5) {
               updateLocationArea(viewParent, 5, topMargin, (viewParent.getWidth() / 8) - getWidth() / 2);
            } else if (area == 6) {
               updateLocationArea(viewParent, 6, bottomMargin, ((viewParent.getWidth() / 8) * 3) - getWidth() / 2);
            } else if (area == 7) {
               updateLocationArea(viewParent, 7, bottomMargin, ((viewParent.getWidth() / 8) * 3) - getWidth() / 2);
            } else {
               updateLocationArea(viewParent, 8, bottomMargin, (viewParent.getWidth() / 8) - getWidth() / 2);
            }
        }
    }

    /**
     * verticalOffset is the offset from whichever edge the bar anchors to, and horizontalOffset
     * the offset from whichever side it anchors to. location chooses the anchor edges, the flex
     * order and the arrow code.
     */
    private void updateLocationArea(@NonNull ConstraintLayout viewParent, int location, int verticalOffset, int horizontalOffset) {
        // corner the bar is anchored to: 1 top-start, 2 top-end, 3 bottom-start, 4 bottom-end
        int corner;
        // direction and corner only reach the listener, as its second and third arguments;
        // flexDirection and arrowDirectionArrow are applied to this view.
        int direction;
        int flexDirection;
        int arrowDirectionArrow;
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints of every child, so the later applyTo changes only
        // this view's anchors and leaves the sibling views where they are.
        constraintSet.clone(viewParent);
        // All four anchors are cleared first; otherwise a TOP kept from the clone would sit beside
        // a new BOTTOM and pull the bar between opposite edges.
        constraintSet.clear(getId(), ConstraintSet.START);
        constraintSet.clear(getId(), ConstraintSet.TOP);
        constraintSet.clear(getId(), ConstraintSet.END);
        constraintSet.clear(getId(), ConstraintSet.BOTTOM);
        // Portrait: locations 1 to 4 anchor to the top with COLUMN order and 5 to 8 to the bottom
        // with COLUMN_REVERSE; odd locations anchor to start and even ones to end.
        if (viewParent.getWidth() < viewParent.getHeight()) {
            if (location == 1) {
                corner = 1;
                direction = 3;
                flexDirection = FlexDirection.COLUMN;
                // Arrow code 1 (0 degrees) when expanded and 3 (180 degrees) when collapsed; the
                // bottom-anchored cases below use the reverse.
                arrowDirectionArrow = isExpend ? 1 : 3;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 2) {
                corner = 2;
                direction = 3;
                flexDirection = FlexDirection.COLUMN;
                arrowDirectionArrow = isExpend ? 1 : 3;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else if (location == 3) {
                corner = 1;
                direction = 3;
                flexDirection = FlexDirection.COLUMN;
                arrowDirectionArrow = isExpend ? 1 : 3;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 4) {
                corner = 2;
                direction = 3;
                flexDirection = FlexDirection.COLUMN;
                arrowDirectionArrow = isExpend ? 1 : 3;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else if (location == 5) {
                corner = 3;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 6) {
                corner = 4;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else if (location == 7) {
                corner = 3;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else {
                corner = 4;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            }
        } else {
            // Landscape and square: the cases are not mirror images of each other. Location 2
            // anchors top-start like 1 but with the arrow codes swapped, and locations 5 and 8 use
            // a COLUMN_REVERSE layout like portrait.
            if (location == 1) {
                corner = 1;
                direction = 2;
                flexDirection = FlexDirection.ROW;
                arrowDirectionArrow = isExpend ? 0 : 2;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 2) {
                corner = 1;
                direction = 2;
                flexDirection = FlexDirection.ROW;
                arrowDirectionArrow = isExpend ? 2 : 0;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 3) {
                corner = 2;
                direction = 0;
                flexDirection = FlexDirection.ROW_REVERSE;
                arrowDirectionArrow = isExpend ? 0 : 2;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else if (location == 4) {
                corner = 2;
                direction = 0;
                flexDirection = FlexDirection.ROW_REVERSE;
                arrowDirectionArrow = isExpend ? 2 : 0;
                constraintSet.connect(getId(), ConstraintSet.TOP, viewParent.getId(), ConstraintSet.TOP, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else if (location == 5) {
                corner = 3;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 6) {
                corner = 3;
                direction = 2;
                flexDirection = FlexDirection.ROW;
                arrowDirectionArrow = isExpend ? 2 : 0;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.START, viewParent.getId(), ConstraintSet.START, horizontalOffset);
            } else if (location == 7) {
                corner = 4;
                direction = 0;
                flexDirection = FlexDirection.ROW_REVERSE;
                arrowDirectionArrow = isExpend ? 0 : 2;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            } else {
                corner = 4;
                direction = 1;
                flexDirection = FlexDirection.COLUMN_REVERSE;
                arrowDirectionArrow = isExpend ? 3 : 1;
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, viewParent.getId(), ConstraintSet.BOTTOM, verticalOffset);
                constraintSet.connect(getId(), ConstraintSet.END, viewParent.getId(), ConstraintSet.END, horizontalOffset);
            }
        }

        setFlexDirection(flexDirection);
        // The absolute angle replaces whatever the clicks added up, so after three clicks (540
        // degrees) the arrow returns to the angle that matches isExpend.
        setArrowDirection(arrowDirectionArrow);

        if (mListener != null) {
            // The listener gets the set before it is applied, so any changes it makes to the set
            // take effect together with this view's new anchors.
            mListener.onViewPositionChanged(constraintSet, direction, corner);
        }

        // The transition has to begin before applyTo so that it records the old layout and
        // animates to the new one.
        TransitionManager.beginDelayedTransition(viewParent);
        constraintSet.applyTo(viewParent);
    }

    /**
     * onViewPositionChanged receives the direction and corner codes from the private
     * updateLocationArea, and onExpand receives the state after it has changed.
     */
    public interface OnActionListener {
        void onViewPositionChanged(ConstraintSet constraintSet, int oStart, int endStart);

        void onExpand(boolean isExpend);
    }
}
