/*
 * Callback through which a shown in-app notification reports that it is done.
 */
package fentario.mchatcore.logic.inappnotification;

public interface InAppNotificationListener {
    /**
     * The notification finished showing and may be removed.
     */
    void onViewShowedFinish();
}
