/*
 * Gives typed access to the views of the fragment_task_page_old_user layout, which also has a
 * LinearLayout root. inflate creates the tree and passes it straight to bind. bind checks for
 * fourteen required children and builds the object only when all fourteen are present. Any missing
 * id ends the call with an exception instead of a partly filled binding. Several ids match those
 * in the new-user page binding, but each lookup is confined to the given root, so the two layouts
 * do not interfere.
 */
package fentario.rings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.imageview.ShapeableImageView;

import fentario.mchatcore.ui.view.CountdownTimerView;
import fentario.rings.R;

public final class FragmentTaskPageOldUserBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the cast in bind means any other root type fails at binding
   * time rather than later.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountdownTimerView countdownTimerView;

  @NonNull
  public final SimpleDraweeView ivDone;

  @NonNull
  public final ShapeableImageView ivGameIcon;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final SimpleDraweeView ivSpin;

  @NonNull
  public final FrameLayout layoutPlay;

  @NonNull
  public final LinearLayout layoutPlayIcon;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvSpinNum;

  @NonNull
  public final TextView tvSpinTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * All fields are set once here from views bind has already checked for null, so callers can use
   * each public field without a null test.
   */
  private FragmentTaskPageOldUserBinding(@NonNull LinearLayout rootView,
      @NonNull CountdownTimerView countdownTimerView, @NonNull SimpleDraweeView ivDone,
      @NonNull ShapeableImageView ivGameIcon, @NonNull ImageView ivPlayIcon,
      @NonNull SimpleDraweeView ivSpin, @NonNull FrameLayout layoutPlay,
      @NonNull LinearLayout layoutPlayIcon, @NonNull LinearLayout layoutTop, @NonNull TextView tvPlay,
      @NonNull TextView tvSpinNum, @NonNull TextView tvSpinTitle, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.countdownTimerView = countdownTimerView;
    this.ivDone = ivDone;
    this.ivGameIcon = ivGameIcon;
    this.ivPlayIcon = ivPlayIcon;
    this.ivSpin = ivSpin;
    this.layoutPlay = layoutPlay;
    this.layoutPlayIcon = layoutPlayIcon;
    this.layoutTop = layoutTop;
    this.tvPlay = tvPlay;
    this.tvSpinNum = tvSpinNum;
    this.tvSpinTitle = tvSpinTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent for its LayoutParams but attaches only by the explicit addView below;
   * parent may be null only when attachToParent is false.
   */
  @NonNull
  public static FragmentTaskPageOldUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_page_old_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a LinearLayout root that already holds all fourteen ids, for example one inflated
   * elsewhere; the view types must match the field types or the assignment fails with a
   * ClassCastException.
   */
  @NonNull
  public static FragmentTaskPageOldUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id first and then looks it up, so a break leaves id pointing at the
    // failed lookup. Example: if countdown_timer_view through iv_play_icon are found but iv_spin
    // is not, id holds R.id.iv_spin when control leaves the block.
    missingId: {
      id = R.id.countdown_timer_view;
      // Returns null rather than throwing when no child of rootView has this id, which is what the
      // null checks rely on.
      CountdownTimerView countdownTimerView = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerView == null) {
        break missingId;
      }

      id = R.id.iv_done;
      SimpleDraweeView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.iv_game_icon;
      ShapeableImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIcon == null) {
        break missingId;
      }

      id = R.id.iv_play_icon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.iv_spin;
      SimpleDraweeView ivSpin = ViewBindings.findChildViewById(rootView, id);
      if (ivSpin == null) {
        break missingId;
      }

      id = R.id.layout_play;
      FrameLayout layoutPlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlay == null) {
        break missingId;
      }

      id = R.id.layout_play_icon;
      LinearLayout layoutPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayIcon == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_spin_num;
      TextView tvSpinNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinNum == null) {
        break missingId;
      }

      id = R.id.tv_spin_title;
      TextView tvSpinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when every lookup above succeeded; the order of arguments must match the
      // constructor's parameter order.
      return new FragmentTaskPageOldUserBinding((LinearLayout) rootView, countdownTimerView, ivDone,
          ivGameIcon, ivPlayIcon, ivSpin, layoutPlay, layoutPlayIcon, layoutTop, tvPlay, tvSpinNum,
          tvSpinTitle, tvSubtitle, tvTip, tvTitle);
    }
    // Converts the stored id to its resource name for the message; this runs only after a break
    // from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
