/*
 * Holds the name of the storage root folder and picks the cache storage mode from the running
 * Android version.
 */
package fentario.mchatcore.appdata;

import android.os.Build;

/**
 * The app's data folders. PARENT_DIR_ROOT is the top folder name.
 */
public interface LoopsAppData {

    String PARENT_DIR_ROOT = "loops";

    /**
     * Storage mode for caches: private (internal) from Android 10 on, where shared external
     * storage is scoped; external before.
     */
    static boolean getAdaptiveMode() {
        // Q is API 29, so API 28, for example, gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
