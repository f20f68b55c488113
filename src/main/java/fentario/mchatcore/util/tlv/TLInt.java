/*
 * An ITLVEntry for an int; only the int is kept, and Util.toBytes turns it into bytes each time
 * getValue is called.
 */
package fentario.mchatcore.util.tlv;

import fentario.mchatcore.util.Util;

/**
 * An int written as 4 bytes, high byte first; Util.toInt reads it back.
 */
public class TLInt implements ITLVEntry {

    private final byte fTag;
    private final int fValue;

    public TLInt(byte tag, int value) {
        fTag = tag;
        fValue = value;
    }

    public byte getTag() {
        return fTag;
    }

    public byte[] getValue() {
        return Util.toBytes(fValue);
    }
}
