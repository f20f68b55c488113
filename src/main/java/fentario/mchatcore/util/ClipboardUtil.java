/*
 * Places plain text on the system clipboard as the primary clip, replacing what was there. It uses
 * the application context, so no activity is needed.
 */
package fentario.mchatcore.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import fentario.mchatcore.CoreApp;

public class ClipboardUtil {

    public static void copyTextReal(String text) {
        ClipboardManager clipboard = (ClipboardManager) CoreApp.getInst().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
