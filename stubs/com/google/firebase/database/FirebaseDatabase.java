// Stand-in for Firebase Realtime Database, not the real SDK: a read-only JSON tree from the app asset firebase_database.json.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

public class FirebaseDatabase {
    static final String ASSET = "firebase_database.json";
    private static FirebaseDatabase instance;
    private JsonElement tree;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Ignored here, with no check that it comes before other use, as the real one requires.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node at a slash-separated path, or JsonNull; the tree is read on first use (no asset: empty). */
    synchronized JsonElement node(String path) {
        if (tree == null) {
            String json = FirebaseApp.readAsset(ASSET);
            tree = json == null ? JsonNull.INSTANCE : JsonParser.parseString(json);
        }
        JsonElement node = tree;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node.isJsonObject() && node.getAsJsonObject().has(key) ? node.getAsJsonObject().get(key) : JsonNull.INSTANCE;
        }
        return node;
    }
}
