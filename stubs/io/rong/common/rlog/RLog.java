// Stand-in for RongCloud IM's RLog, not the real SDK: writes to logcat.
package io.rong.common.rlog;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
