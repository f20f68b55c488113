/*
 * An ITLVEntry for a string; the String itself is kept and converted by Util.toBytes whenever
 * getValue is called.
 */
package fentario.mchatcore.util.tlv;

import fentario.mchatcore.util.Util;

/**
 * A string written as UTF-8 bytes (null as empty); Util.fromUTF8 reads it back.
 */
public class TLString implements ITLVEntry {

    private final byte fTag;
    private final String fValue;

    public TLString(byte tag, String value) {
        fTag = tag;
        fValue = value;
    }

    public byte getTag() {
        return fTag;
    }

    public byte[] getValue() {
        // Uses Util's String overload, apart from the int one TLInt calls.
        return Util.toBytes(fValue);
    }
}
