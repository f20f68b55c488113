/*
 * Bounded bitmap map in which every dropped bitmap passes through one listener.
 */
package fentario.mchatcore;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used bitmap cache of at most maxSize entries. Every bitmap that leaves it, by
 * eviction or clear(), goes to the OnRemoveBitmap listener (which may recycle it).
 */
public class ImgCacheMap<K, V extends Bitmap> extends LinkedHashMap<K, V> {

    public interface OnRemoveBitmap {
        void onRemove(Bitmap bitmap);
    }

    private final int fMaxSize;
    private final OnRemoveBitmap fListener;

    public ImgCacheMap(int maxSize, OnRemoveBitmap listener) {
        // accessOrder true makes get and put move an entry to the end, so the eldest entry is the
        // least recently used.
        super(maxSize, 0.75f, true);
        fMaxSize = maxSize;
        fListener = listener;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Runs after each put. With maxSize 2, a third put makes the size 3 and drops the least
        // recently used entry.
        if (size() > fMaxSize) {
            fListener.onRemove(eldest.getValue());
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        // The listener sees every bitmap before the map is emptied; remove by key does not call
        // it.
        for (V bitmap : values()) {
            fListener.onRemove(bitmap);
        }
        super.clear();
    }
}
