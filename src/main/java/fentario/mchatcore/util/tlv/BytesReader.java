/*
 * Reads bytes in order from an in-memory array and throws ParseException where a plain read would
 * return -1 at the end.
 */
package fentario.mchatcore.util.tlv;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads what BytesWriter wrote: single bytes, and values prefixed by a 16-bit big-endian length.
 */
public class BytesReader extends ByteArrayInputStream {

    public BytesReader(byte[] data) {
        super(data);
    }

    public int readByte() throws ParseException {
        int b = read();
        if (b < 0) {
            throw new ParseException("unexpected end of data");
        }
        return b;
    }

    public byte[] readShortByte() throws ParseException {
        // High byte first: bytes 0x01 0x02 give length 258; the most a length can be is 65535.
        int length = (readByte() << 8) | readByte();
        // Checked before allocating, so a bad length fails instead of yielding a short or
        // oversized array.
        if (length > available()) {
            throw new ParseException("value of " + length + " bytes, " + available() + " left");
        }
        byte[] value = new byte[length];
        read(value, 0, length);
        return value;
    }

    public void finish() {
        // Closing a byte array stream has no effect, so the exception is dropped.
        try {
            close();
        } catch (IOException ignore) {
        }
    }
}
