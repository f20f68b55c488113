package fentario.mchatcore;

/**
 * Marker for classes whose constructors must be kept as written.
 */
public interface INeedMyConstructors {
}
