/*
 * Changes an activity's status and navigation bars through window flags and the decor view's
 * system UI visibility bits, and reads the status bar height from the platform dimension.
 */
package fentario.mchatcore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Dark icons on a light status bar.
     */
    public static void lightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag into the current bits so the other visibility flags stay as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void clearLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Clears only the light status bar bit, which undoes lightStatusBar and keeps the rest.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Content drawn under a transparent status bar; the bars stay visible.
     */
    public static void fullScreenUI(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This replaces all visibility bits, so a light status bar flag set earlier is dropped;
        // call lightStatusBar after this if dark icons are wanted.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hides status and navigation bars; a swipe shows them for a while (landscape play).
     */
    public static void hideSystemUI(Activity activity) {
        // Also replaces every bit at once; with sticky immersive mode, bars shown by a swipe hide
        // again without these flags being cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; id 0 means the platform defines no such
        // dimension, and 0 px is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
