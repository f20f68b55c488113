/*
 * Gives typed access to the views of the fragment_task_page_new layout, whose root must be a
 * LinearLayout. The static inflate method builds the view tree from that layout and passes it to
 * bind. bind looks up sixteen required children by id and, only if every one is found, passes them
 * to the private constructor. Callers read the public final fields instead of calling
 * findViewById, and use getRoot to get the top view to place on screen. Nothing changes after
 * construction, so each reference stays fixed for the life of the object.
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
import fentario.mchatcore.ui.widget.AnimProgressBar;
import fentario.rings.R;

public final class FragmentTaskPageNewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the passed view to this type, so the
   * layout's top element has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CountdownTimerView countdownTimerView;

  @NonNull
  public final SimpleDraweeView ivDone;

  @NonNull
  public final ShapeableImageView ivGameIcon;

  @NonNull
  public final FrameLayout layoutPlay;

  @NonNull
  public final LinearLayout layoutPlayIcon;

  @NonNull
  public final FrameLayout layoutProgressbar;

  @NonNull
  public final FrameLayout layoutReward;

  @NonNull
  public final AnimProgressBar progressBar;

  @NonNull
  public final ImageView questionMark;

  @NonNull
  public final ImageView rewardCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvWorth;

  /**
   * Private, so instances come only from bind, which has already rejected any null lookup; the
   * constructor itself only stores its arguments.
   */
  private FragmentTaskPageNewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull CountdownTimerView countdownTimerView,
      @NonNull SimpleDraweeView ivDone, @NonNull ShapeableImageView ivGameIcon,
      @NonNull FrameLayout layoutPlay, @NonNull LinearLayout layoutPlayIcon,
      @NonNull FrameLayout layoutProgressbar, @NonNull FrameLayout layoutReward,
      @NonNull AnimProgressBar progressBar, @NonNull ImageView questionMark,
      @NonNull ImageView rewardCard, @NonNull TextView titleText, @NonNull TextView tvMoney,
      @NonNull TextView tvPlay, @NonNull TextView tvTip, @NonNull TextView tvWorth) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.countdownTimerView = countdownTimerView;
    this.ivDone = ivDone;
    this.ivGameIcon = ivGameIcon;
    this.layoutPlay = layoutPlay;
    this.layoutPlayIcon = layoutPlayIcon;
    this.layoutProgressbar = layoutProgressbar;
    this.layoutReward = layoutReward;
    this.progressBar = progressBar;
    this.questionMark = questionMark;
    this.rewardCard = rewardCard;
    this.titleText = titleText;
    this.tvMoney = tvMoney;
    this.tvPlay = tvPlay;
    this.tvTip = tvTip;
    this.tvWorth = tvWorth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing the parent while inflating with attach set to false lets the parent's LayoutParams be
   * applied to the root without adding it yet; the caller's flag then decides whether addView
   * runs.
   */
  @NonNull
  public static FragmentTaskPageNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_page_new, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required id is missing the exception is thrown
    // after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view, not only one from inflate; it must be a LinearLayout that contains every id
   * below, or a NullPointerException (missing id) or ClassCastException (wrong root type) is
   * thrown.
   */
  @NonNull
  public static FragmentTaskPageNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block sends every failed lookup to the one error path after it. id is set before
    // each lookup, so on exit it still holds the id that was not found. Example: if close_button
    // is found but countdown_timer_view is not, the break leaves id equal to
    // R.id.countdown_timer_view.
    missingId: {
      id = R.id.close_button;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the id.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.countdown_timer_view;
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

      id = R.id.layout_progressbar;
      FrameLayout layoutProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressbar == null) {
        break missingId;
      }

      id = R.id.layout_reward;
      FrameLayout layoutReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutReward == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      AnimProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.question_mark;
      ImageView questionMark = ViewBindings.findChildViewById(rootView, id);
      if (questionMark == null) {
        break missingId;
      }

      id = R.id.reward_card;
      ImageView rewardCard = ViewBindings.findChildViewById(rootView, id);
      if (rewardCard == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_worth;
      TextView tvWorth = ViewBindings.findChildViewById(rootView, id);
      if (tvWorth == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return non-null views; lookups run in field order,
      // so only the first missing view is ever reported.
      return new FragmentTaskPageNewBinding((LinearLayout) rootView, closeButton,
          countdownTimerView, ivDone, ivGameIcon, layoutPlay, layoutPlayIcon, layoutProgressbar,
          layoutReward, progressBar, questionMark, rewardCard, titleText, tvMoney, tvPlay, tvTip,
          tvWorth);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
