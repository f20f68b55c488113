/*
 * Declares an empty class whose type alone is the whole message.
 */
package fentario.mchatcore.event;

public class InAppNotificationEvent {
}
