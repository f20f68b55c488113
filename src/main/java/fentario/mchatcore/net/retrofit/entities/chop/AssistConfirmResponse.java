/*
 * Declares an empty class in the chop package, with no members.
 */
package fentario.mchatcore.net.retrofit.entities.chop;

public class AssistConfirmResponse {
}
