/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package fentario.mchatcore.net.retrofit.entities;

public final class RetrofitEntityB0 {
}
