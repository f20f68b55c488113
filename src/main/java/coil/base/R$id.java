/*
 * Holds one public static int resource identifier, assignable at runtime.
 */
package coil.base;

public final class R$id {
    public static int coil_request_manager = 2131361997;
}
