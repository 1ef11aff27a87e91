/*
 * Packs bit fields into bytes, most significant bit first, and appends them to an OutputBuffer's
 * stream. Each completed byte also advances that buffer's position, and flush pads a partial byte
 * with zero low bits.
 */
package jp.lanlanex.filechooser;

public class BitWriter {
  final OutputBuffer output;
  byte pendingBits;
  int bitsRemaining;

  public BitWriter(OutputBuffer output) {
    this.output = output;
    this.bitsRemaining = 8;
  }

  // Packs the low 'count' bits of value, most significant bit first.
  public void writeBits(int value, int count) {
    int chunk = 0;
    while (count > 0) {
      chunk = count < bitsRemaining ? count : bitsRemaining;
      // This takes chunk bits from the top of the remaining count bits. For value 0b101 and count
      // 3 on an empty byte, bits is 0b101, which the next line shifts to 0b10100000.
      int bits = 255 >>> 8 - chunk & value >>> count - chunk;
      bits <<= bitsRemaining - chunk;
      pendingBits = (byte) (pendingBits | bits);
      bitsRemaining -= chunk;
      if (bitsRemaining == 0) {
        flushByte();
      }
      count -= chunk;
    }
  }

  public void flushByte() {
    output.buffer.write(pendingBits);
    bitsRemaining = 8;
    pendingBits = 0;
    output.advancePosition(1);
  }

  public void flush() {
    if (bitsRemaining != 8)
      flushByte();
  }
}
