/*
 * Source-only int constants choosing how a panel lines up along an anchor view's edge.
 */
package fentario.mchatcore.model.room.view.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnchorQuadrant {
    int FIRST = 1;
    int SECOND = 2;
    int THIRD = 3;
    int FOURTH = 4;
}
