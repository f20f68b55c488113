/*
 * Connects the spin screen's inflated views to typed fields so callers can reach them without
 * repeated lookups. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind finds each required child by id and calls the private constructor only after every
 * one was found, so a binding never holds a null view. getRoot returns the same root that bind
 * received, and layoutRoot refers to that root as well.
 */
package fentario.rings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.ui.view.CountdownTimerView;
import fentario.mchatcore.ui.view.spin.SpinOldUserView;
import fentario.rings.R;

public final class LayoutSpinOldUserBinding implements ViewBinding {
  /**
   * The layout's outer FrameLayout, returned by getRoot; it is the same object as layoutRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CountdownTimerView countdownTimerView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SimpleDraweeView ivFireWorks;

  @NonNull
  public final FrameLayout layoutCongratulation;

  /**
   * Not looked up by id but taken from the root view itself, so it can never be the view reported
   * as missing.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final SimpleDraweeView loadingPlaceholder;

  @NonNull
  public final TextView tvPrize;

  @NonNull
  public final TextView tvPrizeTip;

  @NonNull
  public final TextView tvRewardHistory;

  @NonNull
  public final TextView tvSpin;

  @NonNull
  public final SpinOldUserView viewSpin;

  private LayoutSpinOldUserBinding(@NonNull FrameLayout rootView,
      @NonNull CountdownTimerView countdownTimerView, @NonNull ImageView ivBack,
      @NonNull SimpleDraweeView ivFireWorks, @NonNull FrameLayout layoutCongratulation,
      @NonNull FrameLayout layoutRoot, @NonNull SimpleDraweeView loadingPlaceholder,
      @NonNull TextView tvPrize, @NonNull TextView tvPrizeTip, @NonNull TextView tvRewardHistory,
      @NonNull TextView tvSpin, @NonNull SpinOldUserView viewSpin) {
    this.rootView = rootView;
    this.countdownTimerView = countdownTimerView;
    this.ivBack = ivBack;
    this.ivFireWorks = ivFireWorks;
    this.layoutCongratulation = layoutCongratulation;
    this.layoutRoot = layoutRoot;
    this.loadingPlaceholder = loadingPlaceholder;
    this.tvPrize = tvPrize;
    this.tvPrizeTip = tvPrizeTip;
    this.tvRewardHistory = tvRewardHistory;
    this.tvSpin = tvSpin;
    this.viewSpin = viewSpin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpinOldUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is what bind needs; parent still supplies layout parameters, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.layout_spin_old_user, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpinOldUserBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A null from any lookup breaks out of this block with id still set to that view's id, so the
    // error below names the first missing view in this order. For example, if the timer is found
    // but iv_back is not, the message names iv_back and no later view is searched.
    missingId: {
      id = R.id.countdown_timer_view;
      CountdownTimerView countdownTimerView = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_fire_works;
      SimpleDraweeView ivFireWorks = ViewBindings.findChildViewById(rootView, id);
      if (ivFireWorks == null) {
        break missingId;
      }

      id = R.id.layout_congratulation;
      FrameLayout layoutCongratulation = ViewBindings.findChildViewById(rootView, id);
      if (layoutCongratulation == null) {
        break missingId;
      }

      // The root doubles as layoutRoot; this cast, like the one in the return, throws
      // ClassCastException if the given view is not a FrameLayout.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.loadingPlaceholder;
      SimpleDraweeView loadingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (loadingPlaceholder == null) {
        break missingId;
      }

      id = R.id.tv_prize;
      TextView tvPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvPrize == null) {
        break missingId;
      }

      id = R.id.tv_prize_tip;
      TextView tvPrizeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPrizeTip == null) {
        break missingId;
      }

      id = R.id.tv_reward_history;
      TextView tvRewardHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardHistory == null) {
        break missingId;
      }

      id = R.id.tv_spin;
      TextView tvSpin = ViewBindings.findChildViewById(rootView, id);
      if (tvSpin == null) {
        break missingId;
      }

      id = R.id.view_spin;
      SpinOldUserView viewSpin = ViewBindings.findChildViewById(rootView, id);
      if (viewSpin == null) {
        break missingId;
      }

      return new LayoutSpinOldUserBinding((FrameLayout) rootView, countdownTimerView, ivBack,
          ivFireWorks, layoutCongratulation, layoutRoot, loadingPlaceholder, tvPrize, tvPrizeTip,
          tvRewardHistory, tvSpin, viewSpin);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
