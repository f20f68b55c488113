/*
 * Converts strings to and from percent-encoded URL components in UTF-8. The encoder rewrites
 * URLEncoder's output and the decoder prepares its input for URLDecoder. The two methods share no
 * state.
 */
package fentario.mchatcore.ui.webview;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL component encoding that matches JavaScript's encodeURIComponent/decodeURIComponent, so
 * values pass unchanged between the app and its web pages. Null stays null.
 */
public class EncodingUtil {

    /**
     * Example: "a b!" comes out of URLEncoder as "a+b%21" and leaves as "a%20b!". A literal '+' in
     * the input is already "%2B", so the "+" replacement only ever hits spaces.
     */
    public static String encodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            // URLEncoder follows form encoding; these replacements give the JavaScript result.
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this fallback, which returns
            // the raw input, is not expected to run.
            return s;
        }
    }

    public static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            // A literal '+' must survive, as in JavaScript.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone '%' makes URLDecoder throw
            // IllegalArgumentException. The input is then returned whole rather than partly
            // decoded.
            return s;
        }
    }
}
