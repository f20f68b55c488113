/*
 * Collects bytes in memory, adding a big-endian 16-bit write and a close that ignores IOException.
 */
package fentario.mchatcore.util.tlv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BytesWriter extends ByteArrayOutputStream {

  public BytesWriter() {
  }

  public void finish() {
    try {
      close();
    } catch (IOException ignore) {
    }
  }

  // Writes the low 16 bits of value, high byte first.
  public void writeShort(int value) {
    // Example: 0x12345 writes 0x23 then 0x45, since bits above the low 16 are dropped.
    write((byte) ((value>>8) & 0xFF));
    write((byte) (value & 0xFF));
  }

  public BytesWriter(int capacity) {
    super(capacity);
  }
}
