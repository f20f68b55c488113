// Stand-in for RongCloud IM kit's ScreenUtils, not the real SDK.
package io.rong.imkit.picture.tools;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
