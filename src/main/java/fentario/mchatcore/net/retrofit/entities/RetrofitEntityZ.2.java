package fentario.mchatcore.net.retrofit.entities;

/**
 * Final and empty, so it holds no state and cannot be subclassed.
 */
public final class RetrofitEntityZ {
}
