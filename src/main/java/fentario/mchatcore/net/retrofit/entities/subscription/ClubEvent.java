/*
 * Contains only an empty static nested class, ProfileMemberCountChangedEvent, and nothing else.
 */
package fentario.mchatcore.net.retrofit.entities.subscription;

public class ClubEvent {
    public static class ProfileMemberCountChangedEvent {
    }
}
