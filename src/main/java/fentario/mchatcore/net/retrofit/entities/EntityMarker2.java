/*
 * Empty final class with no fields, methods or supertypes declared.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class EntityMarker2 {
}
