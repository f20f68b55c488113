/*
 * Contract for one tag with its value bytes inside a TLV group.
 */
package fentario.mchatcore.util.tlv;

/**
 * One tag-value field of a TLV group; Util.writeTLVShortGroup writes the length itself.
 */
public interface ITLVEntry {
    byte getTag();

    byte[] getValue();
}
