// Stand-in for Firebase's FirebaseApp, not the real SDK: registers the app whose assets the Firebase stand-ins read.
package com.google.firebase;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (instance != null) apps.add(instance);
        return apps;
    }

    /** The default app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstance() {
        // Null before initializeApp here; the real getInstance throws IllegalStateException then.
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Stand-in helper: the text of an asset of the app, or null when there is none. */
    public static String readAsset(String name) {
        FirebaseApp app = getInstance();
        if (app == null) return null;
        try (InputStream in = app.context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
