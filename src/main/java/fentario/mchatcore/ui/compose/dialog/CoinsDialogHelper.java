/*
 * Creates a CoinsDialog for the given activity and amount, attaches the listener and shows it. Any
 * exception while doing so is only logged, so the listener hears nothing in that case.
 */
package fentario.mchatcore.ui.compose.dialog;

import android.app.Activity;
import android.util.Log;

public class CoinsDialogHelper {
    
    public static void showCoinsDialog(Activity ownerActivity, int amount, CoinsDialog.OnTopUpListener listener) {
        try {
            CoinsDialog dialog = new CoinsDialog(ownerActivity, amount);
            dialog.setOnTopUpListener(listener);
            dialog.show();
            
        } catch (Exception e) {
            Log.e("CoinsDialogHelper", "Failed to show CoinsDialog", e);
        }
    }
}
