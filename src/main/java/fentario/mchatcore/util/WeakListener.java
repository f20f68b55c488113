/*
 * Holds objects in a static list of weak references, and prunes cleared entries whenever one is
 * added.
 */
package fentario.mchatcore.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps weak references to live objects (screens), so they can still be collected; references
 * already cleared are dropped on each add.
 */
public class WeakListener {

    private static final List<WeakReference<Object>> gObjects = new ArrayList<>();

    public static synchronized void addObject(Object object) {
        // Walks backward, so removing an index does not shift entries that are still to be
        // checked.
        for (int i = gObjects.size() - 1; i >= 0; i--) {
            if (gObjects.get(i).get() == null) {
                gObjects.remove(i);
            }
        }
        gObjects.add(new WeakReference<>(object));
    }
}
