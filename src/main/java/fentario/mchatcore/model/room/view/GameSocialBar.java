/*
 * Builds, in code, a flex bar of small action buttons (host avatar, more, exit, ranking, gift,
 * message, mic seat) and tracks which one is selected as a single state value. A tap selects a
 * button, or clears back to STATE_NONE if it was already selected. Every change goes through
 * updateActionState, which reports old and new state to the listener, removes the old highlight
 * and draws the new one. updateLocationAsAnchor places the bar beside an anchor view and sets its
 * flex direction. showWithAnim and hideWithAnim read that direction to grow the bar from, or
 * shrink it towards, the side facing the anchor.
 */
package fentario.mchatcore.model.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.rings.R;

/**
 * Game room social action bar.
 */
public class GameSocialBar extends FlexboxLayout {

    /**
     * One id per button; only one can be selected at a time, and STATE_NONE means none is.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_HOST = 1;
    public static final int STATE_MIC_SEAT = 2;
    public static final int STATE_MESSAGE = 3;
    public static final int STATE_RANKING = 4;
    public static final int STATE_GIFT = 5;
    public static final int STATE_MORE = 6;
    public static final int STATE_EXIT = 7;

    // bar action state
    private int mActionState = STATE_NONE;

    // badge type
    public static final int BADGE_TYPE_MIC_SEAT = 1;
    /**
     * Type ids taken by updateBadge; unknown types are ignored there.
     */
    public static final int BADGE_TYPE_MESSAGE = 2;
    public static final int BADGE_TYPE_RANKING = 3;

    /**
     * Gap in pixels between the bar and its anchor, also used in the slide distance below.
     */
    private final int mMargin = dp2px(10);

    /**
     * Slide distance for show and hide: half of 50dp plus the margin. At density 2 that is 100 / 2
     * + 20 = 70 px. Field initializers run after the FlexboxLayout constructor, so getContext() is
     * already available to dp2px here.
     */
    private final int translationValue = dp2px(50) / 2 + mMargin;

    private SimpleDraweeView ivActionHost;
    private ImageView ivActionMicSeat;
    private ImageView ivActionMessage;
    private ImageView ivActionRanking;
    private ImageView ivActionGift;
    private ImageView ivActionMore;
    private ImageView ivActionExit;

    private TextView tvBadgeMicSeat;
    private TextView tvBadgeMessage;
    private TextView tvBadgeRanking;

    /**
     * May be null; every call site checks it first.
     */
    private OnActionChangeListener mOnActionChangeListener;

    /**
     * Milliseconds.
     */
    private final long animDuration = 150;

    public GameSocialBar(Context context) {
        this(context, null);
    }

    public GameSocialBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameSocialBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initListener sets listeners on the views it creates.
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        // layout itself
        setBackgroundResource(R.drawable.bg_game_social_bar);
        setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));

        ivActionHost = new SimpleDraweeView(context);
        // The host avatar is added first. Each flex direction chosen in updateLocationAsAnchor
        // puts the first child on the side facing the anchor, so the avatar always sits next to
        // it.
        addView(ivActionHost, dp2px(30), dp2px(30));
        // The spacers are square, so the same 8dp gap works in both row and column directions.
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionMore = createIconView(context, R.drawable.ic_room_bar_more);
        addView(ivActionMore, dp2px(30), dp2px(30));
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionExit = createIconView(context, R.drawable.ic_room_bar_exit);
        addView(ivActionExit, dp2px(30), dp2px(30));
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionRanking = createIconView(context, R.drawable.ic_room_bar_rank);
        tvBadgeRanking = createBadgeView(context);
        // Badged buttons are wrapped in a FrameLayout so the badge can overlap the icon's top-end
        // corner. Click listeners stay on the inner icon, not on the wrapper.
        addView(createActionView(context, ivActionRanking, tvBadgeRanking));
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionGift = createIconView(context, R.drawable.ic_room_bar_gifs);
        addView(ivActionGift, dp2px(30), dp2px(30));
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionMessage = createIconView(context, R.drawable.ic_room_bar_message);
        tvBadgeMessage = createBadgeView(context);
        addView(createActionView(context, ivActionMessage, tvBadgeMessage));
        addView(new Space(context), dp2px(8), dp2px(8));

        ivActionMicSeat = createIconView(context, R.drawable.ic_room_bar_mike);
        tvBadgeMicSeat = createBadgeView(context);
        addView(createActionView(context, ivActionMicSeat, tvBadgeMicSeat));
    }

    /**
     * The frame wraps its content, so it measures as the 30dp icon unless the badge is larger.
     */
    private View createActionView(Context context, ImageView ivAction, TextView tvBadge) {
        ViewGroup actionView = new FrameLayout(context);

        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(dp2px(30), dp2px(30));
        iconLayoutParams.gravity = Gravity.CENTER;
        actionView.addView(ivAction, iconLayoutParams);

        FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeLayoutParams.gravity = Gravity.END | Gravity.TOP;
        actionView.addView(tvBadge, badgeLayoutParams);

        return actionView;
    }

    private ImageView createIconView(Context context, @DrawableRes int id) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(id);
        return imageView;
    }

    private TextView createBadgeView(Context context) {
        final TextView textView = new TextView(context);
        // Minimum 8dp in both directions, with 2dp side padding so longer counts widen the pill.
        textView.setMinWidth(dp2px(8));
        textView.setMinHeight(dp2px(8));
        textView.setTextSize(8);
        // Hidden until updateBadge receives a positive count.
        textView.setVisibility(View.GONE);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.getPaint().setFakeBoldText(true);
        textView.setBackgroundResource(R.drawable.bg_badge);
        textView.setPadding(dp2px(2), dp2px(0), dp2px(2), dp2px(0));
        return textView;
    }

    private void initListener() {
        // Each selectable button toggles: tapping the current selection clears it, and tapping
        // another one switches to it.
        ivActionHost.setOnClickListener(v -> {
            if (mActionState == STATE_HOST) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_HOST);
            }
        });
        ivActionMicSeat.setOnClickListener(v -> {
            if (mActionState == STATE_MIC_SEAT) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_MIC_SEAT);
            }
        });
        ivActionMessage.setOnClickListener(v -> {
            if (mActionState == STATE_MESSAGE) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_MESSAGE);
            }
        });
        ivActionRanking.setOnClickListener(v -> {
            if (mActionState == STATE_RANKING) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_RANKING);
            }
        });
        ivActionGift.setOnClickListener(v -> {
            if (mActionState == STATE_GIFT) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_GIFT);
            }
        });
        ivActionMore.setOnClickListener(v -> {
            if (mActionState == STATE_MORE) {
                updateActionState(STATE_NONE);
            } else {
                updateActionState(STATE_MORE);
            }
        });
        // Exit only notifies the listener and leaves the selection state as it is.
        ivActionExit.setOnClickListener(v -> {
            if (mOnActionChangeListener != null) {
                mOnActionChangeListener.onActionExit();
            }
        });
    }

    /**
     * Truncates toward zero; 10dp at density 2.625 gives 26.25, which becomes 26 px.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Clears the highlight of the current state's button only, so it must run before mActionState
     * is overwritten.
     */
    private void resetActionViewState() {
        if (mActionState == STATE_HOST) {
            // Undoes the 4dp inset added on selection, so the avatar fills its 30dp view again.
            ivActionHost.setPadding(0, 0, 0, 0);
            ivActionHost.setBackgroundResource(0);
        } else if (mActionState == STATE_MIC_SEAT) {
            ivActionMicSeat.setBackgroundResource(0);
        } else if (mActionState == STATE_MESSAGE) {
            ivActionMessage.setSelected(false);
            ivActionMessage.setBackgroundResource(0);
        } else if (mActionState == STATE_RANKING) {
            ivActionRanking.setBackgroundResource(0);
        } else if (mActionState == STATE_GIFT) {
            ivActionGift.setBackgroundResource(0);
        } else if (mActionState == STATE_MORE) {
            ivActionMore.setBackgroundResource(0);
        }
    }

    public int getActionState() {
        return mActionState;
    }

    /**
     * Only GONE returns early, so a second call while the hide animation is still running starts
     * it again.
     */
    public void hideWithAnim() {
        if (getVisibility() == GONE) {
            return;
        }

        // Each branch shrinks the bar towards its anchor side. ROW sits after the anchor and
        // pivots at the left edge, ROW_REVERSE sits before it and pivots at the right edge, COLUMN
        // sits below and pivots at the top, and any other direction pivots at the bottom.
        int direction = getFlexDirection();

        if (direction == FlexDirection.ROW) {
            setPivotX(0);
            setPivotY(getHeight() / 2f);

            animate().translationX(-translationValue)
                    .scaleX(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The bar is hidden at the end, and scale and translation are reset so
                            // the next showWithAnim starts from known values.
                            setVisibility(GONE);
                            setScaleX(1);
                            setTranslationX(0);
                        }
                    }).start();
        } else if (direction == FlexDirection.ROW_REVERSE) {
            setPivotX(getWidth());
            setPivotY(getHeight() / 2f);

            animate().translationX(translationValue)
                    .scaleX(0)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            setScaleX(1);
                            setTranslationX(0);
                        }
                    }).start();
        } else if (direction == FlexDirection.COLUMN) {
            setPivotX(getWidth() / 2f);
            setPivotY(0);

            animate().translationY(-translationValue)
                    .scaleY(0)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            setScaleY(1);
                            setTranslationY(0);
                        }
                    }).start();
        } else {
            setPivotX(getWidth() / 2f);
            setPivotY(getHeight());

            animate().translationY(translationValue)
                    .scaleY(0)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            setScaleY(1);
                            setTranslationY(0);
                        }
                    }).start();

        }

        // Runs right away, not at the end of the animation, so the listener sees the selection
        // cleared as soon as hiding starts.
        updateActionState(STATE_NONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running show or hide animation once the view leaves the window.
        if (animate() != null) {
            animate().cancel();
        }
    }

    public void setOnActionChangeListener(OnActionChangeListener listener) {
        this.mOnActionChangeListener = listener;
    }

    /**
     * Show bar with animation.
     */
    public void showWithAnim() {
        // Returns only when VISIBLE; both GONE and INVISIBLE continue and animate in.
        if (getVisibility() == VISIBLE) {
            return;
        }

        int direction = getFlexDirection();
        // The direction is read before the view becomes visible; pivots below use the current
        // width and height.
        setVisibility(VISIBLE);

        if (direction == FlexDirection.ROW) {
            setPivotX(0);
            setPivotY(getHeight() / 2f);
            // Starts collapsed and pushed towards the anchor, then animates back to scale 1 at its
            // laid-out place.
            setScaleX(0);
            setTranslationX(-translationValue);

            animate().translationX(0)
                    .scaleX(1)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null).start();
        } else if (direction == FlexDirection.ROW_REVERSE) {
            setPivotX(getWidth());
            setPivotY(getHeight() / 2f);
            setScaleX(0);
            setTranslationX(translationValue);

            animate().translationX(0)
                    .scaleX(1)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null).start();
        } else if (direction == FlexDirection.COLUMN) {
            setPivotX(getWidth() / 2f);
            setPivotY(0);
            setScaleY(0);
            setTranslationY(-translationValue);

            animate().translationY(0)
                    .scaleY(1)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null).start();
        } else {
            setPivotX(getWidth() / 2f);
            setPivotY(getHeight());
            setScaleY(0);
            setTranslationY(translationValue);

            animate().translationY(0)
                    .scaleY(1)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null).start();
        }
    }

    /**
     * The listener is called before any view changes, while mActionState still holds the old
     * value. It is notified even when old and new state are the same, such as NONE to NONE from
     * hideWithAnim.
     */
    public void updateActionState(int state) {
        if (mOnActionChangeListener != null) {
            mOnActionChangeListener.onActionChanged(mActionState, state);
        }

        resetActionViewState();

        mActionState = state;

        // With no selection, every highlight stays cleared.
        if (mActionState == STATE_NONE) {
            return;
        }

        if (mActionState == STATE_HOST) {
            ivActionHost.setPadding(dp2px(4), dp2px(4), dp2px(4), dp2px(4));
            ivActionHost.setBackgroundResource(R.drawable.bg_room_function_selected);
        } else if (mActionState == STATE_MIC_SEAT) {
            ivActionMicSeat.setBackgroundResource(R.drawable.bg_room_function_selected);
        } else if (mActionState == STATE_MESSAGE) {
            ivActionMessage.setBackgroundResource(R.drawable.bg_room_function_selected);
        } else if (mActionState == STATE_RANKING) {
            ivActionRanking.setBackgroundResource(R.drawable.bg_room_function_selected);
        } else if (mActionState == STATE_GIFT) {
            ivActionGift.setBackgroundResource(R.drawable.bg_room_function_selected);
        } else if (mActionState == STATE_MORE) {
            ivActionMore.setBackgroundResource(R.drawable.bg_room_function_selected);
        }
    }


    /**
     * The mic seat badge shows the raw count, and the ranking badge is capped, so 150 shows "99+".
     * The message badge only toggles visibility and keeps its empty text. A count of 0 or less
     * hides the badge.
     */
    public void updateBadge(int type, int badgeCount) {
        switch (type) {
            case BADGE_TYPE_MIC_SEAT:
                tvBadgeMicSeat.setVisibility(badgeCount > 0 ? VISIBLE : GONE);
                tvBadgeMicSeat.setText(String.valueOf(badgeCount));
                break;
            case BADGE_TYPE_RANKING:
                tvBadgeRanking.setVisibility(badgeCount > 0 ? VISIBLE : GONE);
                tvBadgeRanking.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
                break;
            case BADGE_TYPE_MESSAGE:
                tvBadgeMessage.setVisibility(badgeCount > 0 ? VISIBLE : GONE);
                break;
        }
    }

    /**
     * Clears all four of the bar's constraints before connecting new ones, so none from an earlier
     * location are left. Only the given ConstraintSet is changed, so the caller must apply it for
     * the bar to move. Nothing happens when the anchor is null, and the bar needs a view id.
     */
    public void updateLocationAsAnchor(ConstraintSet room_constraint_set, View mSeatHost, int mLocation) {
        if (mSeatHost == null) {
            return;
        }

        room_constraint_set.clear(this.getId(), ConstraintSet.START);
        room_constraint_set.clear(this.getId(), ConstraintSet.TOP);
        room_constraint_set.clear(this.getId(), ConstraintSet.END);
        room_constraint_set.clear(this.getId(), ConstraintSet.BOTTOM);

        // location 3: below the anchor, 1: above it, 2: after it, otherwise before it
        if (mLocation == 3) {
            // Below the anchor, with starts aligned; COLUMN puts the host avatar at the top, next
            // to the anchor.
            this.setFlexDirection(FlexDirection.COLUMN);

            room_constraint_set.connect(this.getId(), ConstraintSet.START, mSeatHost.getId(), ConstraintSet.START);
            room_constraint_set.connect(this.getId(), ConstraintSet.TOP, mSeatHost.getId(), ConstraintSet.BOTTOM, mMargin);
        } else if (mLocation == 1) {
            // Above the anchor; COLUMN_REVERSE puts the first child at the bottom, next to the
            // anchor.
            this.setFlexDirection(FlexDirection.COLUMN_REVERSE);

            room_constraint_set.connect(this.getId(), ConstraintSet.START, mSeatHost.getId(), ConstraintSet.START);
            room_constraint_set.connect(this.getId(), ConstraintSet.BOTTOM, mSeatHost.getId(), ConstraintSet.TOP, mMargin);
        } else if (mLocation == 2) {
            this.setFlexDirection(FlexDirection.ROW);

            room_constraint_set.connect(this.getId(), ConstraintSet.START, mSeatHost.getId(), ConstraintSet.END, mMargin);
            room_constraint_set.connect(this.getId(), ConstraintSet.TOP, mSeatHost.getId(), ConstraintSet.TOP);
        } else {
            // Any other value, such as 0 or 4, places the bar before the anchor; ROW_REVERSE puts
            // the host at the end that touches it.
            this.setFlexDirection(FlexDirection.ROW_REVERSE);

            room_constraint_set.connect(this.getId(), ConstraintSet.END, mSeatHost.getId(), ConstraintSet.START, mMargin);
            room_constraint_set.connect(this.getId(), ConstraintSet.TOP, mSeatHost.getId(), ConstraintSet.TOP);
        }
    }

    public void updateRoomOwnerInfo(String avatarUrl) {
        FrescoProxy.displayImage(this.ivActionHost, avatarUrl);

        RoundingParams roundingParams = RoundingParams.asCircle();
        // Circle crop with a transparent border, whose width comes from a dimension resource, so
        // the avatar is drawn inset within its view.
        roundingParams.setBorder(Color.TRANSPARENT, getResources().getDimensionPixelSize(R.dimen.game_mode_top_info_margin_top));
        this.ivActionHost.getHierarchy().setRoundingParams(roundingParams);
    }


    /**
     * onActionChanged fires on every updateActionState call, including the one made by
     * hideWithAnim; onActionExit fires only on an exit tap.
     */
    public interface OnActionChangeListener {
        void onActionChanged(int oldState, int newState);

        void onActionExit();
    }

}
