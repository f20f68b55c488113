/*
 * Static helpers that check the OS version, ask about Google Play services availability, and
 * release views held by the system InputMethodManager. Nothing here keeps state; each call reads
 * the current device or service status.
 */
package fentario.mchatcore.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;

import fentario.mchatcore.CoreApp;

public class ApiCompatUtil {

    /**
     * True from API 28 onward.
     */
    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Light status bar icons, needed for an immersive light bar, exist from Android 6.
     */
    public static boolean fullyImmersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGMSAvailable() {
        // Checks against the application context from CoreApp, so no activity is needed.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(CoreApp.getInst()) == ConnectionResult.SUCCESS;
    }

    /**
     * True when Play services are missing or outdated, so the caller should ask the user to fix
     * it.
     */
    public static boolean checkPlayServices(Activity activity) {
        // The same check as isGMSAvailable with the result inverted, run against the given
        // activity.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS;
    }

    public static void makeGooglePlayServicesAvailable(Activity activity) {
        // Starts the system flow to install or update the services over the activity. The returned
        // task is not kept, so the caller learns no outcome here.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
    }

    /**
     * InputMethodManager keeps the last focused views; drops those that belong to the closing
     * context so it can be collected.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is looked up by name and tried on its own, so a missing field does not stop
        // the others.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views created with the given context are cleared; views of other windows
                // stay referenced.
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignore) {
                // the field is absent or hidden on this version
            }
        }
    }
}
