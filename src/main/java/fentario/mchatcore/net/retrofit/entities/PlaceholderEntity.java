/*
 * Empty final type with no members; it cannot be subclassed.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class PlaceholderEntity {
}
