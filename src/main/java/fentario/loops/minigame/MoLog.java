/*
 * Passes each message straight to android.util.Log at debug, info or error level under the given
 * tag, adding nothing.
 */
package fentario.loops.minigame;

import android.util.Log;

/**
 * Log wrapper of the mini-game runtime, which does not depend on the app core.
 */
public class MoLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
