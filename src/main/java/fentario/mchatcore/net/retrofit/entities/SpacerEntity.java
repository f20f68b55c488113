/*
 * Empty final type carrying no data; it cannot be extended.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class SpacerEntity {
}
