/*
 * Checks two pure helpers with fixed inputs. HMAC.hmacDigest returns lowercase hex for a message,
 * key and Mac algorithm name. NumberUtil.formatNumber shortens counts with K, M and B suffixes.
 */
package fentario.mchatcore.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlainRulesTest {

    @Test
    public void hmacMatchesRfc2202Vectors() {
        assertEquals("750c783e6ab0b503eaa86e310a5db738",
                HMAC.hmacDigest("what do ya want for nothing?", "Jefe", "HmacMD5"));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                HMAC.hmacDigest("what do ya want for nothing?", "Jefe", "HmacSHA1"));
    }

    @Test
    public void numbersAreShortenedWithOneCutDecimal() {
        // Decimals are cut, not rounded: 3,456,789 gives 3.4M rather than 3.5M, and 999,999 gives
        // 999.9K rather than 1M. A zero decimal is dropped, so 1000 gives 1K.
        assertEquals("0", NumberUtil.formatNumber(0));
        assertEquals("999", NumberUtil.formatNumber(999));
        assertEquals("1K", NumberUtil.formatNumber(1000));
        assertEquals("1.2K", NumberUtil.formatNumber(1250));
        assertEquals("999.9K", NumberUtil.formatNumber(999_999));
        assertEquals("1M", NumberUtil.formatNumber(1_000_000));
        assertEquals("3.4M", NumberUtil.formatNumber(3_456_789));
        // Int.MAX_VALUE still formats, as 2.1B.
        assertEquals("2.1B", NumberUtil.formatNumber(2_147_483_647));
    }
}
