/*
 * Binds the new-user spin popup's views, including a close button and a countdown, to typed
 * fields. inflate builds the tree from its layout resource and forwards the root to bind. bind
 * looks up all seven children in a fixed order and constructs the binding only if none is missing;
 * otherwise it throws with the resource name of the first absent one. getRoot returns the root
 * view that was given to bind.
 */
package fentario.rings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.ui.view.AutoFitTextView;
import fentario.mchatcore.ui.view.CountdownTextView;
import fentario.rings.R;

public final class LayoutSpinPopupNewUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView icIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final AutoFitTextView tvSubtitle;

  @NonNull
  public final CountdownTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private LayoutSpinPopupNewUserBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView icIcon, @NonNull ImageView ivClose, @NonNull TextView tvAction,
      @NonNull TextView tvContent, @NonNull AutoFitTextView tvSubtitle,
      @NonNull CountdownTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.icIcon = icIcon;
    this.ivClose = ivClose;
    this.tvAction = tvAction;
    this.tvContent = tvContent;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpinPopupNewUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent, so the root is neither attached nor
    // given a parent's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpinPopupNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root for bind; addView attaches
    // it only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_spin_popup_new_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpinPopupNewUserBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A null from any lookup breaks out with id holding that view's id. For example, if
    // tv_subtitle is absent, the first four lookups succeed, tv_time and tv_title are never
    // searched, and the exception names tv_subtitle.
    missingId: {
      id = R.id.ic_icon;
      SimpleDraweeView icIcon = ViewBindings.findChildViewById(rootView, id);
      if (icIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      AutoFitTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      CountdownTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new LayoutSpinPopupNewUserBinding((LinearLayout) rootView, icIcon, ivClose, tvAction,
          tvContent, tvSubtitle, tvTime, tvTitle);
    }
    // getResourceName converts the stored numeric id into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
