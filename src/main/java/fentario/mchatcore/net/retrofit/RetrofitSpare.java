/*
 * Declares an empty final class; it holds no state and does nothing.
 */
package fentario.mchatcore.net.retrofit;

public final class RetrofitSpare {
}
