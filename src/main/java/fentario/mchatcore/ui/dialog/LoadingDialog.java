/*
 * Creates, configures, shows and returns a loading dialog in one static call. The private
 * constructor means instances come only from show().
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import fentario.rings.R;

public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog show(Context context) {
        return show(context, true, null);
    }

    public static LoadingDialog show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.loading_bar_layout);
        dialog.setCancelable(cancelable);
        // Outside taps never cancel. Back cancels only when cancelable is true, and then calls
        // cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        // ColorDrawable(0) is fully transparent, so only the loading layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        return dialog;
    }
}
