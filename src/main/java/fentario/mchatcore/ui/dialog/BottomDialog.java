/*
 * Builds an action-sheet dialog pinned to the bottom: an optional title, a column of tappable text
 * options separated by thin dividers, and a cancel row. Callers configure a Builder, which
 * collects settings in a Paraments object. create() then constructs the dialog, whose constructor
 * has already set the layout, and fills in the views. The cancel listener is reached two ways. The
 * cancel row dismisses and calls it directly, while back presses and outside touches cancel the
 * dialog and reach it through the OnCancelListener set in create().
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.util.UIUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class BottomDialog extends Dialog {

    private LinearLayout options_ll;
    private TextView title;
    private View title_divider;

    /**
     * Private, so dialogs come only from Builder.create. The layout is set here so the view fields
     * are ready as soon as the constructor returns, which create() relies on.
     */
    private BottomDialog(Context context) {
        super(context, R.style.common_dialog_btm);
        setContentView(R.layout.bottom_dialog);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.bottom_dialog_title_tv);
        title_divider = findViewById(R.id.bottom_dialog_title_divider);
        options_ll = findViewById(R.id.options_ll);
        // The cancel row uses dismiss rather than cancel, so the OnCancelListener set in create()
        // does not fire. The listener is called only once, from here.
        findViewById(R.id.bottom_dialog_cancel_tv).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        // Touching outside or pressing back cancels the dialog, which reaches the cancel listener
        // through create()'s OnCancelListener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A MATCH_PARENT width makes the sheet span the screen. The transparent background lets
        // the layout's own shapes show.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnOptionClickListener {

        void onOptionClick();
    }

    public interface IosBottomDialogCancelListener {

        void onCancel();
    }

    public interface IosBottomDialogDismissListener {

    }

    private IosBottomDialogCancelListener cancelListener;

    public void setBottomDialogCancelListener(IosBottomDialogCancelListener listener) {
        cancelListener = listener;
    }

    public void setBottomDialogDismissListener(IosBottomDialogDismissListener listener) {

    }

    /**
     * One option row: its label, text color, click listener, and whether tapping it closes the
     * dialog first.
     */
    private static class Option {

        private String name;
        private int color;
        private OnOptionClickListener listener;
        /**
         * Defaults to true. The three-argument addOption also passes true.
         */
        private boolean isAutoDismiss = true;

        public int getColor() {
            return color;
        }

        OnOptionClickListener getListener() {
            return listener;
        }

        public String getName() {
            return name;
        }

        Option(String name, int color, boolean isAutoDismiss, OnOptionClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
            this.isAutoDismiss = isAutoDismiss;
        }

        public Option() {
        }
    }

    /**
     * Builder settings with defaults. An empty title hides the title and its divider. The text
     * sizes are in scaled pixels, as TextView.setTextSize takes them.
     */
    private static class Paraments {

        String title = "";
        int titleColor = Color.BLACK;
        IosBottomDialogCancelListener cancelListener;
        boolean cancelable = true;
        List<Option> options = new ArrayList<>();
        int titleSize = 14;
        int optionTextSize = 16;
    }

    public static class Builder {

        private Paraments p;
        private Context context;

        public Builder setTitle(String title, int titleColor) {
            p.title = title;
            p.titleColor = titleColor;
            return this;
        }

        public Builder setDialogCancelListener(IosBottomDialogCancelListener listener) {
            p.cancelListener = listener;
            return this;
        }

        public Builder(Context context) {
            p = new Paraments();
            this.context = context;
        }

        /**
         * Adds an option that closes the dialog when tapped. Options appear in the order they were
         * added.
         */
        public Builder addOption(String name, int color, OnOptionClickListener listener) {
            p.options.add(new Option(name, color, true, listener));
            return this;
        }

        public Builder addOption(String name, int color, boolean isAutoDismiss, OnOptionClickListener listener) {
            p.options.add(new Option(name, color, isAutoDismiss, listener));
            return this;
        }

        /**
         * Title visibility follows whether the title is empty. Each option becomes a centered
         * TextView with 16 dp padding. A 1 px full-width divider follows every option except the
         * last, so three options get two dividers. With no options, the options container is
         * hidden.
         */
        public BottomDialog create() {
            final BottomDialog dialog = new BottomDialog(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            );

            if (p.title.isEmpty()) {
                dialog.title.setVisibility(View.GONE);
                dialog.title_divider.setVisibility(View.GONE);
            } else {
                dialog.title.setText(p.title);
                dialog.title.setTextColor(p.titleColor);
                dialog.title.setTextSize(p.titleSize);
                dialog.title.setVisibility(View.VISIBLE);
                dialog.title_divider.setVisibility(View.VISIBLE);
            }

            if (p.options.size() == 0) {
                dialog.options_ll.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < p.options.size(); i++) {
                    final Option option = p.options.get(i);
                    TextView tv = new TextView(context);
                    int padding = Util.getPxFromDp(16);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setText(option.getName());
                    tv.setTextSize(p.optionTextSize);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(option.getColor());
                    // An auto-dismiss option closes the dialog before its listener runs. Otherwise
                    // the dialog stays open and the listener decides what happens next.
                    UIUtil.bindClickOn(tv, result -> {
                        if (option.isAutoDismiss) {
                            dialog.dismiss();
                        }
                        if (option.getListener() != null) {
                            option.getListener().onOptionClick();
                        }
                    });
                    dialog.options_ll.addView(tv);
                    if (i != p.options.size() - 1) {
                        View split = new View(context);
                        int color = Util.parseColorSafely("#33ffffff", R.color.white);
                        split.setBackgroundColor(color);
                        dialog.options_ll.addView(split, lp);
                    }
                }
            }
            dialog.setBottomDialogDismissListener(null);
            dialog.setBottomDialogCancelListener(p.cancelListener);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (p.cancelListener != null) {
                        p.cancelListener.onCancel();
                    }
                }
            });
            return dialog;
        }
    }
}
