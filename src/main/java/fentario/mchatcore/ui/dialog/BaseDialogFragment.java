/*
 * Base for dialog fragments that build a plain Dialog from the subclass's style and place it with
 * the subclass's gravity. onCreateDialog creates the dialog, lets subclasses adjust it through
 * customizeDialog, and then sets gravity, height and a transparent background. Bottom subclasses
 * that give a fixed height also get the navigation bar height added.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle4.components.support.RxDialogFragment;

import fentario.mchatcore.util.device.DeviceInfoUtil;

public abstract class BaseDialogFragment  extends RxDialogFragment {

    //height : DialogFragment self computed default is most appropriate
    protected int getHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    protected abstract int getGravity();
    protected abstract int getStyleRes();

    // Hook for subclasses to customize the dialog before it is sized
    protected void customizeDialog(@NonNull Dialog dialog){}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, the fragment is switched to non-dialog mode before the superclass
        // tries to attach its view to one.
        if (getDialog() == null){
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getStyleRes());
        customizeDialog(dialog);
        resizeDialogHeight(dialog);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void resizeDialogHeight(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null){
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = getGravity();

        // Only bottom subclasses with an explicit height reserve room for the navigation bar: 600
        // px with a 126 px bar gives 726 px. WRAP_CONTENT is kept as it is, because adding to that
        // constant would not give a height.
        if (this instanceof BaseBottomDialogFragment ){
            if (getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT ){
                // attach nav bar height (bottom style)
                wlp.height = getHeight() + baseHeight();
            }else {
                wlp.height = getHeight();
            }
        }else {
            wlp.height = getHeight();
        }
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns the navigation bar height when DeviceInfoUtil reports that this device shows a
     * navigator, and 0 otherwise.
     */
    protected int baseHeight() {
        int baseHeight = 0;

        if (DeviceInfoUtil.isUniqueDeviceShowingNavigator(getContext())) {
            baseHeight = DeviceInfoUtil.getNavigationBarHeight(getContext());
        }

        return baseHeight;
    }

}
