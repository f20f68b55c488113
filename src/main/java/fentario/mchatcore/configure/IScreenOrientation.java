/*
 * Callback told the new screen orientation whenever it changes.
 */
package fentario.mchatcore.configure;

public interface IScreenOrientation {
    /**
     * orientation is a Configuration.ORIENTATION_* value.
     */
    void onChange(int orientation);
}
