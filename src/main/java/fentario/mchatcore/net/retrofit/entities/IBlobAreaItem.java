/*
 * Adds serialize to the parser contract, so one object both reads and writes its own blob.
 */
package fentario.mchatcore.net.retrofit.entities;

import fentario.mchatcore.util.tlv.ITLVParser;

/**
 * A bean stored as a short-TLV blob: parseTLVField reads it back, serialize writes it.
 */
public interface IBlobAreaItem extends ITLVParser {
    byte[] serialize();
}
