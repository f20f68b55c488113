/*
 * Event holder for a screen orientation change, carrying the new orientation.
 */
package fentario.mchatcore.event;

public class EBConfiguration {

    /**
     * orientation is a Configuration.ORIENTATION_* value.
     */
    public static class OnScreenOrientationChange {
        public int orientation;

        public OnScreenOrientationChange(int orientation) {
            this.orientation = orientation;
        }
    }
}
