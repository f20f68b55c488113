/*
 * Callback that gets each tag and its value bytes as a group is parsed.
 */
package fentario.mchatcore.util.tlv;

/**
 * Receives each field read by Util.parseTLVShort.
 */
public interface ITLVParser {
    void parseTLVField(byte tag, byte[] value);
}
