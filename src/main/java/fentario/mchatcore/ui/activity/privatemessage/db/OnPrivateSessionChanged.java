/*
 * Declares a listener with one method that takes no arguments and returns nothing, so a listener
 * has to read the session state again for itself.
 */
package fentario.mchatcore.ui.activity.privatemessage.db;

/**
 * Told when the private message sessions change.
 */
public interface OnPrivateSessionChanged {
    void onSessionChanged();
}
