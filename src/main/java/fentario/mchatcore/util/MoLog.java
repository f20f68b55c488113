/*
 * Static wrappers over android.util.Log that decide per level whether a line prints. The named
 * channels use fixed tags and all route through d.
 */
package fentario.mchatcore.util;

import android.util.Log;

import org.json.JSONObject;

import fentario.mchatcore.Configs;

/**
 * The app's logger over android.util.Log. Debug and info lines, and the one-argument channels
 * (j, u, s, pk, stat, dev), print only in debug builds; warnings and errors always print.
 */
public class MoLog {

    public static boolean isPrintable() {
        // Read on every call rather than cached.
        return Configs.IsDebug();
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (isPrintable()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isPrintable()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(Throwable t) {
        // Uses the throwable's toString as the message under a fixed tag, and also logs its stack
        // trace.
        Log.e("MoLog", String.valueOf(t), t);
    }

    // Named channels: java side, url actions / web socket, screens, game room, statistics.
    public static void j(String msg) {
        d("J", msg);
    }

    public static void u(String msg) {
        d("U", msg);
    }

    public static void s(String msg) {
        d("S", msg);
    }

    public static void pk(String msg) {
        d("PK", msg);
    }

    public static void stat(String msg) {
        d("STAT", msg);
    }

    public static void logWithDevTag(String msg) {
        d("DEV", msg);
    }

    // Analytics events, logged with their parameters.
    public static void mx(String event, JSONObject params) {
        // Goes through d, so analytics events print only in debug builds; null params print as
        // "null".
        d("MX", event + " " + params);
    }
}
