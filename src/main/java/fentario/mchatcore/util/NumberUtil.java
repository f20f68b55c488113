/*
 * Formats counts compactly for display, and returns any negative number as plain digits because it
 * is below 1000.
 */
package fentario.mchatcore.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * Short count for display: 999, 1.2K, 3.4M, 1.1B. Digits after the first decimal are cut, not
     * rounded, so 999999 shows 999.9K; a ".0" is dropped (1000 shows 1K).
     */
    public static String formatNumber(long number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        String[] units = {"K", "M", "B"};
        long scale = 1000;
        int unit = 0;
        // Scaling stops at billions, so larger numbers stay in B; for example, 5000000000000 shows
        // 5000B.
        while (unit < units.length - 1 && number >= scale * 1000) {
            scale *= 1000;
            unit++;
        }
        // Example: 1234567 picks a scale of 1000000 and gives tenths of 12, so it shows 1.2M.
        long tenths = number * 10 / scale;
        String value = tenths % 10 == 0
                ? String.valueOf(tenths / 10)
                : String.format(Locale.US, "%d.%d", tenths / 10, tenths % 10);
        return value + units[unit];
    }
}
