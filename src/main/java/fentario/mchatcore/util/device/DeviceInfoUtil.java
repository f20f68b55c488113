/*
 * Reads screen sizes in pixels from display metrics, reads the navigation bar height from the
 * platform dimension, and compares the real display with the area apps get.
 */
package fentario.mchatcore.util.device;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension; the value is read whether or not a
        // bar shows, so pair it with isUniqueDeviceShowingNavigator.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * True when a navigation bar takes screen space: the real display is larger than the area
     * given to apps.
     */
    public static boolean isUniqueDeviceShowingNavigator(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // Example: real 1080x2340 against usable 1080x2214 differs in y, so true; a difference on
        // either axis counts, as when the bar sits at the side in landscape.
        return real.x != usable.x || real.y != usable.y;
    }
}
