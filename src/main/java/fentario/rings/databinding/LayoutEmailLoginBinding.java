/*
 * Gives typed access to the views of the layout_email_login layout, whose root is a FrameLayout.
 * Two inflate overloads create the tree, the shorter one with no parent and no attaching, and both
 * pass it to bind. bind requires eleven child views and throws if any is missing, so a returned
 * object always holds all eleven. Callers read the public final fields to reach the email and code
 * inputs and the surrounding views.
 */
package fentario.rings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentario.rings.R;

public final class LayoutEmailLoginBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the root to FrameLayout, so the layout must keep that root
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnVerify;

  /**
   * Typed as plain View, so any kind of view with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RelativeLayout layoutCode;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutEmail;

  @NonNull
  public final TextView tvEmailTip;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final TextView tvShortTitle;

  /**
   * Private, so bind is the only way to create an instance; it receives views that are already
   * known to be non-null.
   */
  private LayoutEmailLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView btnVerify,
      @NonNull View divider, @NonNull EditText etCode, @NonNull EditText etEmail,
      @NonNull ImageView imgClose, @NonNull RelativeLayout layoutCode,
      @NonNull LinearLayout layoutContent, @NonNull RelativeLayout layoutEmail,
      @NonNull TextView tvEmailTip, @NonNull TextView tvSendCode, @NonNull TextView tvShortTitle) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.divider = divider;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.imgClose = imgClose;
    this.layoutCode = layoutCode;
    this.layoutContent = layoutContent;
    this.layoutEmail = layoutEmail;
    this.tvEmailTip = tvEmailTip;
    this.tvSendCode = tvSendCode;
    this.tvShortTitle = tvShortTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, because addView is called on it after
   * inflating.
   */
  @NonNull
  public static LayoutEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_email_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a FrameLayout root containing all eleven ids; a missing id raises a NullPointerException
   * naming it, and a wrong root type a ClassCastException.
   */
  @NonNull
  public static LayoutEmailLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup keeps the last attempted id available after a break. Example:
    // if btn_verify and divider are found but et_code is not, id equals R.id.et_code and the
    // message reports that name.
    missingId: {
      id = R.id.btn_verify;
      // The lookup searches inside rootView only and returns null when the id is absent.
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layout_code;
      RelativeLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_email;
      RelativeLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_tip;
      TextView tvEmailTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTip == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.tv_short_title;
      TextView tvShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShortTitle == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast to FrameLayout is checked here,
      // after the lookups.
      return new LayoutEmailLoginBinding((FrameLayout) rootView, btnVerify, divider, etCode,
          etEmail, imgClose, layoutCode, layoutContent, layoutEmail, tvEmailTip, tvSendCode,
          tvShortTitle);
    }
    // getResourceName maps the id to its package:type/entry name so the exception text identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
