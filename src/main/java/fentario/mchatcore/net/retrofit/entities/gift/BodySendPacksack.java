/*
 * Declares an empty class in the gift package, with no members.
 */
package fentario.mchatcore.net.retrofit.entities.gift;

public class BodySendPacksack {
}
