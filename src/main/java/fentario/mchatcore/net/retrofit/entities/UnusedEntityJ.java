/*
 * Declares an empty final class with no fields or methods.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class UnusedEntityJ {
}
