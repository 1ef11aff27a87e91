/*
 * Collects bytes in memory and counts them in position, with a bit mode for packed fields.
 * beginBits opens a BitWriter, writeBits feeds it, and endBits pads the last byte with zero bits
 * and closes the mode. While bit mode is open, every byte write, flush and toByteArray throws.
 */
package jp.lanlanex.filechooser;

import static a.CoreStrings.lookup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class OutputBuffer {
  protected int position;
  protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  protected BitWriter bitWriter;

  public byte[] toByteArray() throws IOException {
    checkAndFlush();
    return buffer.toByteArray();
  }

  public void flush() throws IOException {
    checkAndFlush();
  }

  public void checkAndFlush() throws IOException {
    if (bitWriter != null) {
      throw new RuntimeException(lookup("CORE-0195"));
    }
    buffer.flush();
  }

  public void writeString(String value) throws IOException {
    checkAndFlush();
    // Encoded with the platform default charset.
    byte[] bytes = value.getBytes();
    buffer.write(bytes);
    advancePosition(bytes.length);
  }

  public void writeByte(int value) throws IOException {
    checkAndFlush();
    buffer.write((byte) (value & 0xFF));
    advancePosition(1);
  }

  /**
   * Little-endian: 0x1234 is written as 0x34 then 0x12.
   */
  public void writeShort(int value) throws IOException {
    checkAndFlush();
    buffer.write((byte) (value & 0xFF));
    buffer.write((byte) (value >> 8 & 0xFF));
    advancePosition(2);
  }

  public void writeBytes(byte[] bytes) throws IOException {
    checkAndFlush();
    buffer.write(bytes);
    advancePosition(bytes.length);
  }

  /**
   * A second beginBits without endBits is refused.
   */
  public void beginBits() {
    if (bitWriter != null)
      throw new RuntimeException(lookup("CORE-0196"));
    bitWriter = new BitWriter(this);
  }

  public void writeBits(int value, int n) {
    if (bitWriter == null)
      throw new RuntimeException(lookup("CORE-0197") + lookup("CORE-0198"));
    bitWriter.writeBits(value, n);
  }

  public void endBits() {
    if (bitWriter == null) {
      throw new RuntimeException(lookup("CORE-0199"));
    }
    bitWriter.flush();
    bitWriter = null;
  }

  /**
   * Returns the position before the advance, which is the offset where the bytes just written
   * begin.
   */
  protected int advancePosition(int amount) {
    int previous = position;
    position += amount;
    return previous;
  }
}
