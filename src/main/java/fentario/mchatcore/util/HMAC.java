/*
 * Computes a keyed hash of a message and returns it as hex, encoding both the key and the message
 * as UTF-8.
 */
package fentario.mchatcore.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {

    /**
     * Lower-case hex of the HMAC of msg under key with the given algorithm (e.g. "HmacMD5"), or
     * null when the algorithm is unknown.
     */
    public static String hmacDigest(String msg, String key, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] bytes = mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0–255, so %02x always prints two
                // digits; byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            MoLog.e(e);
            // Any exception lands here, so a null msg or key also yields null.
            return null;
        }
    }
}
