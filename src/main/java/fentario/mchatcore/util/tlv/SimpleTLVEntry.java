/*
 * An ITLVEntry over a tag and value bytes that are already made.
 */
package fentario.mchatcore.util.tlv;

public class SimpleTLVEntry implements ITLVEntry {

    private final byte fTag;
    private final byte[] fValue;

    public SimpleTLVEntry(byte tag, byte[] value) {
        fTag = tag;
        // The array is kept as given, so later changes by the caller show in getValue.
        fValue = value;
    }

    public byte getTag() {
        return fTag;
    }

    public byte[] getValue() {
        return fValue;
    }
}
