/*
 * Shows a full-width menu at the bottom of the screen with three image sources: take photo, choose
 * from album, or use avatar. Each row calls the matching OnDialogActions method, if a listener was
 * given, and then dismisses; the close icon only dismisses.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import fentario.rings.R;

public class UploadImageConfirmDialog extends Dialog {
    private OnDialogActions onDialogActions;

    public interface OnDialogActions {
        void chooseAlbum();
        void takePhoto();
        void userAvatar();
    }

    public UploadImageConfirmDialog(@NonNull Context context, OnDialogActions onDialogActions) {
        super(context, R.style.common_dialog_btm_1);
        this.onDialogActions = onDialogActions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_uploadimg_confirm);
        // The callback runs before dismiss(); with a null listener the row just closes the dialog.
        findViewById(R.id.layout_take_photo).setOnClickListener(v -> {
            if (onDialogActions != null) {
                onDialogActions.takePhoto();
            }
            dismiss();
        });
        findViewById(R.id.layout_choose_album).setOnClickListener(v -> {
            if (onDialogActions != null) {
                onDialogActions.chooseAlbum();
            }
            dismiss();
        }); findViewById(R.id.layout_user_avatar).setOnClickListener(v -> {
            if (onDialogActions != null) {
                onDialogActions.userAvatar();
            }
            dismiss();
        });
        findViewById(R.id.img_close).setOnClickListener(v -> {
            dismiss();
        });

        // The dialog spans the screen width and sits at the bottom.
        Window window = this.getWindow();
        WindowManager.LayoutParams flp = window.getAttributes();
        flp.width = WindowManager.LayoutParams.MATCH_PARENT;
        flp.gravity = Gravity.BOTTOM;
        window.setAttributes(flp);
    }

}
