/*
 * Same pattern as LoadingDialog, but it inflates the gray-ball layout. Instances come only from
 * the static show(), which returns the dialog already showing.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import fentario.rings.R;

public class LoadingGrayBallDialog extends Dialog {
    private LoadingGrayBallDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingGrayBallDialog show(Context context) {
        return show(context, true, null);
    }

    public static LoadingGrayBallDialog show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingGrayBallDialog dialog = new LoadingGrayBallDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.loading_gray_ball_layout);
        dialog.setCancelable(cancelable);
        // Outside taps never cancel. Back cancels only when cancelable is true, which the
        // one-argument show() passes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        return dialog;
    }
}
