/*
 * Packs variable-width codes into bytes, least significant bit first as GIF LZW data expects, and
 * keeps them in memory until finish flushes the last partial byte.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitPacker {

  boolean closed = false;

  int bitOffset = 0;

  ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  int currentByte = 0;

  public int size() {
    // A partly filled byte counts as one, so the result matches the byte count after finish.
    return buffer.size() + (bitOffset == 0 ? 0:1);
  }

  /**
   * Bits fill currentByte from bitOffset upward; once the byte is full it is written and the rest
   * of the value recurses. Example: at offset 5, a 6-bit code puts its low 3 bits into bits 5 to
   * 7, emits the byte, then stores its high 3 bits at offset 0. The value must fit in length bits,
   * because higher bits are not masked.
   */
  public void writeBits(int bits, int length) {
    int room = 8 - bitOffset;
    currentByte = (currentByte | (bits << bitOffset)) & 0xff;
    if (room <= length) {
      buffer.write(currentByte);
      bitOffset = 0;
      currentByte = 0;
    } else {
      bitOffset += length;
    }
    if (room >= length) {
      return;
    }
    writeBits(bits >> room, length - room);
  }

  public void finish() throws IOException {
    if (bitOffset > 0) {
      buffer.write(currentByte);
      bitOffset = 0;
      currentByte = 0;
    }
    buffer.close();
    closed = true;
  }

  public byte[] toByteArray() {
    // toByteArray is only valid after finish.
    if (!closed) {
      throw new RuntimeException(
          "Illegal State : ");
    }
    return buffer.toByteArray();
  }

}
