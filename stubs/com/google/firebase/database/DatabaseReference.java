// Stand-in for Firebase Realtime Database's DatabaseReference, not the real SDK: listeners get the local tree's data on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.Map;

public class DatabaseReference {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // One snapshot, posted to the main thread; no later updates follow.
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(getKey(), database.node(path))));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mainHandler.post(() -> {
            JsonElement node = database.node(path);
            if (!node.isJsonObject()) return;
            String previous = null;
            // Children come in the asset's JSON order, not the key order the real database uses.
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                listener.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
                previous = child.getKey();
            }
        });
        return listener;
    }

    @Override
    public String toString() {
        return "asset:" + FirebaseDatabase.ASSET + path;
    }
}
