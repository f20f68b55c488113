/*
 * Gives typed access to the views of the layout_spin_new_user layout, whose root is a FrameLayout.
 * inflate creates the tree and calls bind, which looks up eight required children and takes the
 * root itself as the ninth reference. The object is built only when every lookup succeeds;
 * otherwise the missing id is reported in an exception. layoutRoot and getRoot return the same
 * view.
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

import fentario.mchatcore.ui.view.spin.SpinNewUserView;
import fentario.rings.R;

public final class LayoutSpinNewUserBinding implements ViewBinding {
  /**
   * Same object as layoutRoot, since bind passes the cast root for both constructor arguments.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView ivClickTapPlay;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SimpleDraweeView ivFireWorks;

  @NonNull
  public final FrameLayout layoutCongratulation;

  /**
   * Not looked up by id: bind assigns the root view here, because findChildViewById does not
   * search the root itself.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvSpin;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SpinNewUserView viewSpin;

  /**
   * Private; bind supplies the arguments, and the first and sixth arguments are the same root
   * view.
   */
  private LayoutSpinNewUserBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView ivClickTapPlay, @NonNull ImageView ivClose,
      @NonNull SimpleDraweeView ivFireWorks, @NonNull FrameLayout layoutCongratulation,
      @NonNull FrameLayout layoutRoot, @NonNull TextView tvMoney, @NonNull TextView tvSpin,
      @NonNull TextView tvTitle, @NonNull SpinNewUserView viewSpin) {
    this.rootView = rootView;
    this.ivClickTapPlay = ivClickTapPlay;
    this.ivClose = ivClose;
    this.ivFireWorks = ivFireWorks;
    this.layoutCongratulation = layoutCongratulation;
    this.layoutRoot = layoutRoot;
    this.tvMoney = tvMoney;
    this.tvSpin = tvSpin;
    this.tvTitle = tvTitle;
    this.viewSpin = viewSpin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent for LayoutParams but does not attach; attaching happens only through the
   * addView below, and needs a non-null parent.
   */
  @NonNull
  public static LayoutSpinNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_spin_new_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a FrameLayout root that holds the eight child ids; otherwise it throws a
   * NullPointerException naming the missing id, or a ClassCastException for a different root type.
   */
  @NonNull
  public static LayoutSpinNewUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any failed lookup skips to the error path, with id left at the failed lookup.
    // Example: if iv_click_tap_play is found but iv_close is not, id holds R.id.iv_close.
    missingId: {
      id = R.id.iv_click_tap_play;
      SimpleDraweeView ivClickTapPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivClickTapPlay == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      // Assigned directly from the root without a null check, so this step cannot break out; the
      // cast fails at once if the root is not a FrameLayout.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_spin;
      TextView tvSpin = ViewBindings.findChildViewById(rootView, id);
      if (tvSpin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_spin;
      SpinNewUserView viewSpin = ViewBindings.findChildViewById(rootView, id);
      if (viewSpin == null) {
        break missingId;
      }

      // Reached only after all eight child lookups succeed; rootView is passed twice, once for the
      // private root and once as layoutRoot.
      return new LayoutSpinNewUserBinding((FrameLayout) rootView, ivClickTapPlay, ivClose,
          ivFireWorks, layoutCongratulation, layoutRoot, tvMoney, tvSpin, tvTitle, viewSpin);
    }
    // Runs only after a break; getResourceName converts the stored id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
