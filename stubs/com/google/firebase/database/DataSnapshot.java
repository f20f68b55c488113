// Stand-in for Firebase Realtime Database's DataSnapshot, not the real SDK: maps a JSON node onto a class with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private static final Gson gson = new Gson();
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Null when the node does not exist. */
    public <T> T getValue(Class<T> valueType) {
        // Gson maps by field names, ignoring the real mapper's getters, setters and annotations.
        return value == null || value.isJsonNull() ? null : gson.fromJson(value, valueType);
    }
}
