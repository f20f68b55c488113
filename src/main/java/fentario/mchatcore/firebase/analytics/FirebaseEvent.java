/*
 * Holds the event name for a level-up as a public string, usable as the name argument to logEvent.
 */
package fentario.mchatcore.firebase.analytics;

public class FirebaseEvent {
    public static String LEVEL_UP = "level_up";
}
