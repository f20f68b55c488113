/*
 * Guesses whether the app runs on an emulator by matching Build fields against markers that
 * emulator images report.
 */
package fentario.mchatcore.util;

import android.os.Build;

public class SecurityUtils {

    /**
     * True on the usual emulator builds (generic or sdk images, goldfish/ranchu hardware,
     * Genymotion).
     */
    public static boolean isEmulator() {
        // The checks are ORed and short-circuit, so the first marker found ends the test; brand
        // and device must both start with generic to count together.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk");
    }
}
