package app.notification;

/**
 * Final class holding only a static method that has no side effects.
 */
public final class NoOpUtils {

    // Method with no operation
    public static void noOp() {
        // This method intentionally does nothing.
    }
}
