/*
 * Attaches throttled click handling to views through RxBinding, so repeated taps inside one time
 * window reach the listener once.
 */
package fentario.mchatcore.util;

import android.view.View;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.concurrent.TimeUnit;

public class UIUtil {

    public static void bindClickOn(View view, View.OnClickListener listener){
        if (view == null) {
            return;
        }
        // A null view is ignored, a null listener becomes a no-op, and the default window is one
        // second.
        bindClickOn(view, 1, TimeUnit.SECONDS, listener == null ? v -> {} : listener);
    }

    // only the first click within each period reaches the listener
    public static void bindClickOn(View view, long duration, TimeUnit unit, final View.OnClickListener listener){
        // Errors from the click stream are printed rather than rethrown.
        RxView.clicks(view)
                .throttleFirst(duration, unit)
                .subscribe(aVoid -> {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }, Throwable::printStackTrace);
    }

}
