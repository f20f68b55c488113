/*
 * Empty class in the privatemessage package, with no members.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

public class AllFollowsBean {
}
