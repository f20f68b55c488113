/*
 * Stands in the owner's profile blob as an item that keeps no data. Reading ignores every tag
 * passed to parseTLVField. Writing always produces the encoding of an empty short TLV group. Both
 * methods come from IBlobAreaItem, so this bean can sit with the other blob items.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;

/**
 * Cash-out account of the owner, kept in the owner's profile blob. It has no stored fields yet,
 * so its blob is an empty TLV group.
 */
public class CashAccountDetailBean implements IBlobAreaItem, Serializable {
    @Override
    public void parseTLVField(byte tag, byte[] value) {
    }

    @Override
    public byte[] serialize() {
        BytesWriter writer = new BytesWriter();
        try {
            Util.writeTLVShortGroup(writer, new ArrayList<ITLVEntry>());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The bytes are taken from the writer before finish is called on it.
        byte[] bytes = writer.toByteArray();
        writer.finish();
        return bytes;
    }
}
