/*
 * Implements a Kotlin read-only property delegate that always returns the object given at
 * construction, whatever receiver or property.
 */
package androidx.lifecycle.viewmodel.compose;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class c implements ReadOnlyProperty {
    public final Object a;

    public c(Object obj) {
        this.a = obj;
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        return a;
    }
}
