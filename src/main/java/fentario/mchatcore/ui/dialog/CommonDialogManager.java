/*
 * Shows alert dialogs from any thread. Each positional showAlert overload fills in defaults and
 * passes on until one builds a CommonDialogParam; that param and the Builder form both reach the
 * same steps. Those steps skip a null context or an Activity that is finishing or destroyed. On
 * the main thread they construct and show a CommonDialog directly; on any other thread they post
 * the work through KTask.PostToUI. CommonDialog picks a one-button or two-button layout depending
 * on whether a cancel listener exists. It can also track keyboard visibility, so that an outside
 * tap first hides the keyboard.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class CommonDialogManager {

    public interface ICommonDialogManagerListener {
    }

    public interface ICommonDialogCreatedListener {
    }

    /**
     * Message-only alert. There is no title and no listeners, so the dialog shows the single
     * full-width button with the default OK label, and tapping it only dismisses.
     */
    public static void showAlert(Context context, String content) {
        showAlert(context, content, null, null);
    }

    /**
     * A non-null onCancel switches the dialog to the left/right two-button layout.
     */
    public static void showAlert(Context context, String content, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        showAlert(context, null, content, onOk, onCancel);
    }

    public static void showAlert(Context context, String title, String content, DialogInterface.OnClickListener onOkRun, DialogInterface.OnClickListener onCancelRun) {
        showAlert(context, title, content, onOkRun, onCancelRun, null, null);
    }

    /**
     * Both cancel flags default to true here, so tapping outside and pressing back both cancel.
     */
    public static void showAlert(Context context, String title, String content, DialogInterface.OnClickListener onOkRun, DialogInterface.OnClickListener onCancelRun, String btnOk, String btnCancel) {
        showAlert(context, title, content, onOkRun, onCancelRun, btnOk, btnCancel, true, true);
    }

    public static void showAlert(Context context, String title, String content, DialogInterface.OnClickListener onOkRun, DialogInterface.OnClickListener onCancelRun, String btnOk, String btnCancel, boolean canceledOnTouchOutside, boolean cancelAble) {
        showAlert(context, title, content, null, onOkRun, onCancelRun, btnOk, btnCancel, canceledOnTouchOutside, cancelAble);
    }

    /**
     * When view is non-null it fills the content area in place of the title and content text.
     */
    public static void showAlert(Context context, String title, String content, View view, DialogInterface.OnClickListener onOkRun, DialogInterface.OnClickListener onCancelRun, String btnOk, String btnCancel, boolean canceledOnTouchOutside, boolean cancelAble) {

        // The param overload repeats these guards, so returning here only avoids building the
        // param.
        if (context == null) {
            return;
        }

        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        CommonDialogParam.Builder commonDialogParamBuilder = new CommonDialogParam.Builder()
                .context(context).title(title).content(content).view(view)
                .onOkListener(onOkRun).onCancelListener(onCancelRun).buttonOk(btnOk).buttonCancel(btnCancel)
                .ableToCancelOutside(canceledOnTouchOutside).cancelAble(cancelAble);

        // Equivalent to Builder.build(). This path never sets okTextColor, the icon or keyboard
        // handling, so those keep the builder's defaults.
        CommonDialogParam param = new CommonDialogParam(commonDialogParamBuilder);
        showAlert(context, param);
    }

    /**
     * The guards test the context argument, but CommonDialog builds its window from param.context,
     * so both should be the same object.
     */
    public static void showAlert(final Context context, CommonDialogParam param) {

        if (context == null) {
            return;
        }

        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }

        // The dialog must be created and shown on the main looper. The posted lambda ignores its
        // arguments and uses the captured param. It checks the activity again because the activity
        // may start finishing while the task waits.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            KTask ret = new KTask((what, arg1, arg2, payload) -> {
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    return;
                }
                final CommonDialog dialog = new CommonDialog(param);
                dialog.show();
            });
            ret.PostToUI(param);
            return;
        }

        // Already on the main thread, so the dialog is shown synchronously before this method
        // returns.
        final CommonDialog dialog = new CommonDialog(param);
        dialog.show();
    }

    /**
     * Like the other path, this one checks isFinishing and isDestroyed before showing.
     */
    public static void showAlert(final CommonDialogParam.Builder commonDialogBuilder) {
        // Unlike the positional overloads, this path takes ableToCancelOutside and cancelAble from
        // the caller's builder, where both are false unless they were set.
        final CommonDialogParam param = commonDialogBuilder.build();
        if (param.getContext() == null) {
            return;
        }

        if (param.getContext() instanceof Activity && (((Activity) param.getContext()).isFinishing() || ((Activity) param.getContext()).isDestroyed())) {
            return;
        }

        // Off the main thread, the activity is checked again inside the posted task, because it
        // may start finishing before the task runs.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            KTask ret = new KTask((what, arg1, arg2, payload) -> {
                if (param.getContext() instanceof Activity && (((Activity) param.getContext()).isFinishing() || ((Activity) param.getContext()).isDestroyed())) {
                    return;
                }
                final CommonDialog dialog = new CommonDialog(param);
                dialog.show();
            });
            ret.PostToUI(commonDialogBuilder.build());
            return;
        }
        final CommonDialog dialog = new CommonDialog(param);
        dialog.show();
    }

    /**
     * Dialog that fills the shared common layout from a CommonDialogParam. All visual setup
     * happens in the constructor.
     */
    public static class CommonDialog extends Dialog {

        /**
         * The context cast to Activity, or null otherwise. It supplies the decor view used for
         * keyboard tracking and the input method service.
         */
        private final Activity activity;

        /**
         * Copied from the param once, in the constructor. It enables both the layout listener and
         * the outside-touch interception.
         */
        private boolean hideSoftKeyboardFirstWhenCancel = false;

        /**
         * Written by the global layout listener and read by dispatchTouchEvent. It stays false
         * until the first layout pass after registration.
         */
        private boolean isKeyboardShowing;

        /**
         * Kept so that dismiss can remove the same listener instance it added to the activity's
         * decor view.
         */
        private ViewTreeObserver.OnGlobalLayoutListener forSoftKeyboardVisibilityObserver;

        public CommonDialog(CommonDialogParam param) {
            super(param.context, R.style.common_dialog);

            // The content view must be set before the findViewById calls below, or they return
            // null.
            setContentView(R.layout.dialog_common);

            // A null content is shown as an empty string.
            final String content = param.content == null ? "" : param.content;
            final LinearLayout content_warp = (LinearLayout) findViewById(R.id.content_wrap);
            final TextView txtContent = (TextView) findViewById(R.id.content);

            final TextView txtLeft = (TextView) findViewById(R.id.left_button);
            final TextView txtRight = (TextView) findViewById(R.id.right_button);
            final TextView txtBothButton = (TextView) findViewById(R.id.full_button);
            final TextView title = (TextView) findViewById(R.id.title);
            final View diver = findViewById(R.id.diver);
            final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
            final View bottomDivider = findViewById(R.id.bottom_divider);
            final ImageView icon_title = (ImageView) findViewById(R.id.icon_title);
            // These casts require contentLayout's parent to be a FrameLayout and bottomDivider's
            // parent to be a LinearLayout; any other parent throws ClassCastException.
            final FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
            final LinearLayout.LayoutParams bottomDividerParams = (LinearLayout.LayoutParams)bottomDivider.getLayoutParams();
            // The icon appears only when the flag is set and the resource id is non-zero. It
            // pushes the content down 35dp and insets the divider 2dp on each side; otherwise all
            // three margins reset to 0.
            if (param.hasIconTitle && param.resIconTitle != 0) {
                icon_title.setVisibility(View.VISIBLE);
                icon_title.setImageResource(param.resIconTitle);
                contentLayoutParams.topMargin = Util.getPxFromDp(CoreApp.getInst(),35);
                bottomDividerParams.leftMargin = Util.getPxFromDp(CoreApp.getInst(),2);
                bottomDividerParams.rightMargin = Util.getPxFromDp(CoreApp.getInst(),2);
            }else{
                icon_title.setVisibility(View.GONE);
                contentLayoutParams.topMargin = 0;
                bottomDividerParams.leftMargin = 0;
                bottomDividerParams.rightMargin = 0;
            }
            // A custom view empties content_wrap and fills it. The title and content text are then
            // never set.
            if (param.view != null) {
                content_warp.removeAllViews();
                content_warp.addView(param.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // With no title the text is centered both ways; with a title it hangs below it,
                // top-aligned and horizontally centered.
                if (Util.isNullOrEmpty(param.title)) {
                    title.setVisibility(View.GONE);
                    txtContent.setGravity(Gravity.CENTER);
                } else {
                    title.setText(param.title);
                    title.setVisibility(View.VISIBLE);
                    txtContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                }

                txtContent.setText(content);
            }


            // The presence of a cancel listener alone chooses the layout. With none, only
            // full_button shows the OK label; with one, cancel appears on the left, OK on the
            // right, with a divider between.
            if (param.onCancelListener == null) {
                txtRight.setVisibility(View.GONE);
                txtLeft.setVisibility(View.GONE);
                diver.setVisibility(View.GONE);
                txtBothButton.setVisibility(View.VISIBLE);
            } else {
                txtRight.setVisibility(View.VISIBLE);
                txtLeft.setVisibility(View.VISIBLE);
                diver.setVisibility(View.VISIBLE);
                txtBothButton.setVisibility(View.GONE);
            }

            // Only null falls back to the string resources. An empty string is kept and gives a
            // blank button.
            String btnCancel = param.buttonCancel != null ? param.buttonCancel : Util.getText(R.string.cancel);
            String btnOk = param.buttonOk != null ? param.buttonOk : Util.getText(R.string.ok);
            txtLeft.setText(btnCancel);
            txtRight.setText(btnOk);
            txtBothButton.setText(btnOk);

            // Parsed by Color.parseColor, for example "#FF3B30". An unparseable value throws
            // IllegalArgumentException. Only the right button is recolored, not full_button.
            if (!TextUtils.isEmpty(param.okTextColor)) {
                txtRight.setTextColor(Color.parseColor(param.okTextColor));
            }

            // Every button passes 1 as the which argument, so a listener shared between buttons
            // can't tell them apart that way. The dialog dismisses after the callback returns.
            txtBothButton.setOnClickListener(v -> {
                if (param.onOkListener != null) {
                    param.onOkListener.onClick(CommonDialog.this, 1);
                }
                CommonDialog.this.dismiss();
            });

            txtLeft.setOnClickListener(v -> {
                if (param.onCancelListener != null) {
                    param.onCancelListener.onClick(CommonDialog.this, 1);
                }
                CommonDialog.this.dismiss();
            });

            txtRight.setOnClickListener(v -> {
                if (param.onOkListener != null) {
                    param.onOkListener.onClick(CommonDialog.this, 1);
                }
                CommonDialog.this.dismiss();
            });

            setOnDismissListener(dialog -> {
            });
            // These apply the param's flags. They govern outside taps and the back key through
            // Dialog's own handling.
            setCanceledOnTouchOutside(param.ableToCancelOutside);
            setCancelable(param.cancelAble);

            // A transparent window background leaves only what the layout draws visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            param.getiCommonDialogCreatedListener();
            activity = param.getContext() instanceof Activity ? Activity.class.cast(param.getContext()) : null;

            hideSoftKeyboardFirstWhenCancel = param.isHideSoftKeyboardFirstWhenCancel();

            // 監聽軟鍵盤是否呼出
            if (activity != null && isHideSoftKeyboardFirstWhenCancel()) {
                monitorSoftKeyboardVisibility(activity.getWindow().getDecorView());
            }
        }

        @Override
        public void show() {
            super.show();
        }

        /**
         * * 監制軟鍵盤是否開起
         *
         * @param view 一般的作法是使用解碼 view（decorView，SetContent 時放置 fragment 的 view）
         *             是會比較好用
         */
        private void monitorSoftKeyboardVisibility(View view) {
            if (null == view) return;
            // The layout listener derives keypadHeight as root height minus the visible frame's
            // bottom. Example: root 2000 and r.bottom 1200 give 800, which is above 2000 × 0.15 =
            // 300, so the keyboard counts as showing; r.bottom 1950 gives 50, so it counts as
            // hidden.
            forSoftKeyboardVisibilityObserver = () -> {
                if (null == view) return;
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r); // 相對於 window 定位
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than screenHeight
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                    }
                } else {
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                    }
                }
            };

            // 要先等 layout 準備好後，才能設置 observer
            view.post(() -> view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(forSoftKeyboardVisibilityObserver));
        }

        @Override
        public void dismiss() {
            // Removes the listener from the same activity decor view it was registered on in the
            // constructor.
            if (activity != null && null != forSoftKeyboardVisibilityObserver) {
                // remove observer
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(forSoftKeyboardVisibilityObserver);
            }
            super.dismiss();
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            // With the flag on, a touch outside the dialog's decor view while the keyboard shows
            // and an EditText has focus only hides the keyboard and is consumed. The next outside
            // touch reaches super and may cancel according to setCanceledOnTouchOutside.
            if (isHideSoftKeyboardFirstWhenCancel()) {
                Rect outRect = new Rect();
                getWindow().getDecorView().getHitRect(outRect);
                if (!outRect.contains((int) ev.getX(), (int) ev.getY())) {
                    // just dismiss the keyboard first
                    View targetView = getCurrentFocus();

                    if (isKeyboardShowing && targetView instanceof EditText) {
                        ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隱藏（有可能失敗）
                        return true;
                    }
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        public boolean isHideSoftKeyboardFirstWhenCancel() {
            return hideSoftKeyboardFirstWhenCancel;
        }
    }


}
