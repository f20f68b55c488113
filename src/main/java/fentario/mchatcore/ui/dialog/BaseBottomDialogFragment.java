/*
 * A bottom-anchored variant of BaseDialogFragment using the common bottom dialog style. Its
 * dismissProperly closes the dialog only while the host activity is valid and the dialog is not
 * already hidden. It allows state loss so that it can run after the state has been saved.
 */
package fentario.mchatcore.ui.dialog;

import android.view.Gravity;

import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class BaseBottomDialogFragment extends BaseDialogFragment {

    @Override
    protected int getGravity(){
        return Gravity.BOTTOM;
    }
    @Override
    protected int getStyleRes(){
        return R.style.common_dialog_btm;
    }

    protected void dismissProperly() {
        if (Util.isInvalidActivity(getActivity())){
            return;
        }
        if (getDialog() != null && !getDialog().isShowing()) {
            return;
        }
        dismissAllowingStateLoss();
    }

}
