/*
 * Anchors a dialog's window to the bottom of the screen at full width. It sets
 * SOFT_INPUT_ADJUST_NOTHING so the keyboard doesn't resize the window, and adds
 * FLAG_LAYOUT_NO_LIMITS. One variant uses a fixed height in dp; the other wraps its content and
 * then raises the content view to a minimum height once the dialog is shown. Both replace the
 * dialog's OnShowListener, so call them before show().
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogShakeFixUtil {

    /**
     * @param heightDp Dialog 的高度（dp）
     */
    public static void fixDialogShake(Dialog dialog, int heightDp) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        // Converts dp to px and truncates. For example, 300dp at density 2.75 gives 825px.
        wlp.height = (int) (heightDp * density);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(wlp);

        // after layout has been initialized
        dialog.setOnShowListener(dialogInterface -> {
            View view = dialog.findViewById(android.R.id.content);
            if (view == null) {
                return;
            }
            // request after layout
            view.post(() -> {

            });
        });

    }

    /**
     * @param heightDp 若 WrapContent 的高度達不到 heightDp，則會使用該高度
     */
    public static void fixDialogShakeWithWrapContent(Dialog dialog, int heightDp) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(wlp);

        // after layout has been initialized
        dialog.setOnShowListener(dialogInterface -> {

            View view = dialog.findViewById(android.R.id.content);
            if (view == null) {
                return;
            }

            // request after layout
            view.post(() -> {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    return;
                }
                float scale = dialog.getContext().getResources().getDisplayMetrics().density;

                int targetHeight = (int) (heightDp * scale);

                // 若 wrap content 無法達到，則使用預設長度
                if (view.getHeight() < targetHeight) {
                    params.height = targetHeight;
                    view.setLayoutParams(params);
                }
            });
        });
    }

    /**
     * Default 會給一個高度 (150dp)
     */
    public static void fixDialogShakeWithWrapContent(Dialog dialog) {
        fixDialogShakeWithWrapContent(dialog, 150);
    }
}
