/*
 * Source-only int constants naming which side of an anchor view a panel is placed on.
 */
package fentario.mchatcore.model.room.view.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnchorDirection {
    int START = 0;
    int TOP = 1;
    int END = 2;
    int BOTTOM = 3;
}
