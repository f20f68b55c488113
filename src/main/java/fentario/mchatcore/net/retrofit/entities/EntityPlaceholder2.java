/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class EntityPlaceholder2 {
}
