/*
 * Caches the application's Resources in a static field once init runs.
 */
package fentario.mchatcore.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application's resources once the application exists.
 */
public class ResourcesTool {

    private static Resources gResources;

    public static void init(Context context) {
        // Taken from the application context, so an Activity passed to init is not held by the
        // field.
        gResources = context.getApplicationContext().getResources();
    }
}
