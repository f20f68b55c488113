// Stand-in for Firebase Crashlytics, not the real SDK: keys go to logcat; no crash reports are kept.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.d(TAG, "user " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public boolean didCrashOnPreviousExecution() {
        // Always false here, since no crashes are recorded.
        return false;
    }

    public void sendUnsentReports() {
    }
}
