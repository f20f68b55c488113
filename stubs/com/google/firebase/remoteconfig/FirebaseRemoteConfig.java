// Stand-in for Firebase Remote Config, not the real SDK: fetch reads the values from the app asset firebase_remote_config.json.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Kept but never read.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** The stand-in keeps no in-app defaults; values come only from the fetched file. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        return Tasks.forResult(null);
    }

    /** A flat JSON object of name to value; no asset fetches no values. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval and stored settings are ignored; every call rereads the asset, unlike the
        // real throttled fetch.
        fetched.clear();
        String json = FirebaseApp.readAsset("firebase_remote_config.json");
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                fetched.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return Tasks.forResult(null);
    }

    /** True when the fetched values differ from the active ones. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    @Override
    public synchronized String toString() {
        return "FirebaseRemoteConfig" + active;
    }
}
