/*
 * Checked exception for truncated or malformed TLV input, carrying only a message.
 */
package fentario.mchatcore.util.tlv;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
