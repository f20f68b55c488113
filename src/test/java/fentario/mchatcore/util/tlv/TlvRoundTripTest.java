/*
 * Writes a group of tagged entries of each kind to bytes and parses them back into a map keyed by
 * tag. It also checks that a value shorter than its declared length makes the parser throw.
 */
package fentario.mchatcore.util.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import fentario.mchatcore.util.Util;

/**
 * The write and read path Configs uses for its saved state (Util.writeTLVShortGroup, then
 * Util.parseTLVShort over a BytesReader).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TlvRoundTripTest {

    @Test
    public void savedFieldsReadBackUnchanged() throws Exception {
        BytesWriter writer = new BytesWriter(64);
        // The group covers a non-ASCII string, a bool, a positive and a negative int, an empty
        // string, a null string and raw bytes, each under its own tag.
        Util.writeTLVShortGroup(writer, new ITLVEntry[]{
                new TLString((byte) 0x04, "pässwörd"),
                new TLBool((byte) 0x02, true),
                new TLInt((byte) 0x03, 123456789),
                new TLInt((byte) 0x0A, -65),
                new TLString((byte) 0x10, ""),
                new TLString((byte) 0x41, null),
                new SimpleTLVEntry((byte) 0x7F, new byte[]{1, 2, 3})
        });

        Map<Byte, byte[]> read = new HashMap<>();
        Util.parseTLVShort(new BytesReader(writer.toByteArray()), read::put);

        // Seven entries back means none was dropped, not even the null string. That entry reads
        // back as an empty string, the same as the empty one.
        assertEquals(7, read.size());
        assertEquals("pässwörd", Util.fromUTF8(read.get((byte) 0x04)));
        // A true bool is read back as a first byte of 1.
        assertEquals(1, read.get((byte) 0x02)[0]);
        assertEquals(123456789, Util.toInt(read.get((byte) 0x03)));
        assertEquals(-65, Util.toInt(read.get((byte) 0x0A)));
        assertEquals("", Util.fromUTF8(read.get((byte) 0x10)));
        assertEquals("", Util.fromUTF8(read.get((byte) 0x41)));
        assertArrayEquals(new byte[]{1, 2, 3}, read.get((byte) 0x7F));
    }

    @Test
    public void truncatedValueIsAParseError() {
        // one field, tag 1, says 5 bytes but holds 2
        BytesReader reader = new BytesReader(new byte[]{1, 1, 0, 5, 'a', 'b'});
        // The parse must throw ParseException rather than pass a short value on to the callback.
        assertThrows(ParseException.class, () -> Util.parseTLVShort(reader, (tag, value) -> { }));
    }
}
