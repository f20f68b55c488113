/*
 * Converts between strings and byte arrays, always with UTF-8, so both directions agree on the
 * encoding.
 */
package com.jalvitor.androiddevicestorage.core;

import java.nio.charset.StandardCharsets;

public final class CommonUtil {

    public static final class Converter {

        public static final class ToByte {
            /**
             * UTF-8 bytes of text; an empty or null text gives an empty array when allowEmpty,
             * else null.
             */
            public static byte[] parse(String text, boolean allowEmpty) {
                if (text == null || text.isEmpty()) {
                    return allowEmpty ? new byte[0] : null;
                }
                // Non-empty text always yields a new array of at least one byte.
                return text.getBytes(StandardCharsets.UTF_8);
            }
        }

        public static final class ToString {
            /**
             * UTF-8 text of bytes; null bytes give null.
             */
            public static String parse(byte[] bytes) {
                // Bytes that are not valid UTF-8 are replaced with U+FFFD by the String
                // constructor instead of raising an error.
                return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
            }
        }
    }
}
