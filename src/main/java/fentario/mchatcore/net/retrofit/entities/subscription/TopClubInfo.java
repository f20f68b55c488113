/*
 * Empty class; it carries no data of its own.
 */
package fentario.mchatcore.net.retrofit.entities.subscription;

public class TopClubInfo {
}
