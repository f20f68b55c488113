/*
 * Declares a static initSDK entry point that takes an Activity and runs no code.
 */
package fentario.mchatcore.logic.referrer;

import android.app.Activity;

public class AppFlyerManager {
    public static void initSDK(Activity activity) {
    }
}
