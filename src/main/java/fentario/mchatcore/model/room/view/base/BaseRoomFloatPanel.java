/*
 * Abstract ConstraintLayout base for floating room panels. Its last constructor inflates the
 * subclass's layout from getLayoutResource into the panel, then calls initView, which therefore
 * runs before the subclass's own field initializers. showPanel and hidePanel animate scale and
 * alpha over 150 ms, and closePanel hides the panel and then notifies the close listener.
 * updateLocationAsAnchor rewrites a caller's ConstraintSet to put the panel beside an anchor view.
 */
package fentario.mchatcore.model.room.view.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public abstract class BaseRoomFloatPanel extends ConstraintLayout {
    protected boolean isZoomLarge = true;

    /**
     * Gap between panel and anchor used by updateLocationAsAnchor.
     */
    private int mMargin = dp2px(10);
    private OnPanelCloseListener mOnPanelCloseListener;

    public BaseRoomFloatPanel(@NonNull Context context) {
        this(context, null);
    }

    public BaseRoomFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRoomFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor funnels here; inflating with this as root attaches the layout's
     * views directly to the panel before initView looks them up.
     */
    public BaseRoomFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, getLayoutResource(), this);
        initView();
    }

    protected abstract void initView();

    @LayoutRes
    protected abstract int getLayoutResource();

    /**
     * The listener fires at once, while the hide animation is still running.
     */
    protected void closePanel() {
        hidePanel();

        if (mOnPanelCloseListener != null) {
            mOnPanelCloseListener.onClosed();
        }
    }

    /**
     * Scales by display density and truncates, e.g. 10 dp at density 2.75 gives 27 px.
     */
    protected int dp2px(int origin) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, origin,
                getContext().getResources().getDisplayMetrics());
    }

    public void onZoomLargePanel() {
        isZoomLarge = true;
    }

    public void onZoomSmallPanel() {
        isZoomLarge = false;
    }

    public void showPanel() {
        setVisibility(VISIBLE);
        // VISIBLE is set first so the growth is seen. animate() returns the view's one animator,
        // whose listener persists between runs, so this empty listener replaces hidePanel's, which
        // would otherwise set GONE when the show ends.
        animate().scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                })
                .start();
    }

    public void hidePanel() {
        // GONE is set only in the end callback, so the shrink stays visible before the panel gives
        // up its space.
        animate().scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                })
                .start();
    }

    public void setOnPanelCloseListener(OnPanelCloseListener onPanelCloseListener) {
        mOnPanelCloseListener = onPanelCloseListener;
    }

    /**
     * Only edits the passed ConstraintSet, which the caller must apply; panel and anchor need view
     * ids. A null anchor leaves the set untouched.
     */
    public void updateLocationAsAnchor(ConstraintSet constraintSet, View anchorView, @AnchorDirection int direction, @AnchorQuadrant int quadrant) {
        if (anchorView == null) {
            return;
        }
        // Clearing all four edges first keeps an earlier placement from mixing with the new one.
        constraintSet.clear(getId(), ConstraintSet.START);
        constraintSet.clear(getId(), ConstraintSet.TOP);
        constraintSet.clear(getId(), ConstraintSet.END);
        constraintSet.clear(getId(), ConstraintSet.BOTTOM);

        // For vertical placement the horizontal edge depends on the quadrant; FIRST aligns
        // starts, SECOND aligns ends, and any other value leaves horizontal unconstrained.
        if (direction == AnchorDirection.BOTTOM) {
            // view in below the anchor
            if (quadrant == AnchorQuadrant.FIRST) {
                constraintSet.connect(getId(), ConstraintSet.START, anchorView.getId(), ConstraintSet.START);
            } else if (quadrant == AnchorQuadrant.SECOND) {
                constraintSet.connect(getId(), ConstraintSet.END, anchorView.getId(), ConstraintSet.END);
            }
            // E.g. BOTTOM with SECOND: panel end meets anchor end and panel top sits 10 dp below
            // anchor bottom.
            constraintSet.connect(getId(), ConstraintSet.TOP, anchorView.getId(), ConstraintSet.BOTTOM, mMargin);
        } else if (direction == AnchorDirection.TOP) {
            // view in above the anchor
            if (quadrant == AnchorQuadrant.FIRST) {
                constraintSet.connect(getId(), ConstraintSet.START, anchorView.getId(), ConstraintSet.START);
            } else if (quadrant == AnchorQuadrant.SECOND) {
                constraintSet.connect(getId(), ConstraintSet.END, anchorView.getId(), ConstraintSet.END);
            }
            constraintSet.connect(getId(), ConstraintSet.BOTTOM, anchorView.getId(), ConstraintSet.TOP, mMargin);
        } else if (direction == AnchorDirection.START) {
            // view in left of anchor
            constraintSet.connect(getId(), ConstraintSet.END, anchorView.getId(), ConstraintSet.START, mMargin);
            // Sideways placement aligns tops for FIRST and bottoms for any other quadrant.
            if (quadrant == AnchorQuadrant.FIRST) {
                constraintSet.connect(getId(), ConstraintSet.TOP, anchorView.getId(), ConstraintSet.TOP);
            } else {
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, anchorView.getId(), ConstraintSet.BOTTOM);
            }
        } else {
            // view in right of anchor
            constraintSet.connect(getId(), ConstraintSet.START, anchorView.getId(), ConstraintSet.END, mMargin);
            // Reached for END and for any value outside the four direction constants.
            if (quadrant == AnchorQuadrant.FIRST) {
                constraintSet.connect(getId(), ConstraintSet.TOP, anchorView.getId(), ConstraintSet.TOP);
            } else {
                constraintSet.connect(getId(), ConstraintSet.BOTTOM, anchorView.getId(), ConstraintSet.BOTTOM);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animate() != null) {
            animate().cancel();
        }
    }

    /**
     * Reached only through closePanel, not hidePanel.
     */
    public interface OnPanelCloseListener {
        void onClosed();
    }
}
