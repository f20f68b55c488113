/*
 * Declares an empty final class; it holds no state and does nothing.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class EntityPlaceholderAlt {
}
