/*
 * Outer class containing only an empty static nested class, ClubMember.
 */
package fentario.mchatcore.net.retrofit.entities.subscription;

public class MemberInfo {
    public static class ClubMember {
    }
}
