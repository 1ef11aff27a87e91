/*
 * Compresses one frame's palette indices with GIF's variable-width LZW and splits the packed codes
 * into length-prefixed sub-blocks. encode runs compress into a BitPacker and copies the packed
 * bytes into the output buffer, which toBytes returns. The dictionary maps ByteSpan keys, which
 * are ranges over indexData, to codes.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import jp.lanlanex.util.BitUtil;
import jp.lanlanex.util.MathUtil;

public class LzwEncoder {
  
  /**
   * The clear and end markers are ByteSpan keys with lengths -2 and -3, and they live in the same
   * table as the data spans.
   */
  final ByteSpan clearCode = new ByteSpan(this, 0, -2);
  
  final ByteSpan endCode = new ByteSpan(this, 0, -3);
  
  byte[] indexData;
  
  int colorCount;
  
  ByteArrayOutputStream output = new ByteArrayOutputStream();
  
  public LzwEncoder(byte[] indexed, int colorCount) {
    // Empty index data is rejected, because compress needs at least one index.
    if (indexed.length < 1) {
      throw new RuntimeException(
          "Illegal State : " + indexed.length);
    }
    this.indexData = indexed;
    this.colorCount = colorCount;
  }

  public byte[] toBytes() throws IOException {
    output.flush();
    output.close();
    return output.toByteArray();
  }

  public void encode() throws IOException {
    int offset = 0;
    BitPacker packer = new BitPacker();
    offset = compress(offset, packer);
    int size = packer.size();
    byte[] bytes = packer.toByteArray();
    int pos = 0;
    // Each sub-block holds at most 255 bytes, so 600 packed bytes go out as blocks of 255, 255 and
    // 90, each after its own length byte.
    while (size > 0) {
      int length = Math.min(size, 255);
      output.write(new byte[] {
          (byte)length
      });
      output.write(bytes, pos, length);
      pos += length;
      size -= length;
    }
  }
  
  int compress(int offset, BitPacker writer) throws IOException {
    // When bitWidth gives fewer than 2 bits, 2 is used, the smallest root size GIF allows;
    // codeSize therefore starts at 3 or more.
    int bits = BitUtil.bitWidth(this.colorCount - 1);
    if (bits < 2) {
      bits = 2;
    }
    int limit = indexData.length;
    HashMap table = new HashMap();
    int start = offset;
    int codeSize = bits + 1;
    int nextCode = initTable(bits, table);
    // Every code stream begins with a clear code.
    writeCode(writer, codeSize, ((Integer)table.get(clearCode)).intValue());
    codeSize = bits + 1;
    // code is -1 while the prefix at start has not been looked up yet, which is the case right
    // after a reset or after a code has been emitted.
    int code = -1;
    int index = offset;
    while (index < limit) {
      // Beyond code 0xFFF the 12-bit limit is reached: the pending prefix is emitted, a clear code
      // follows, and the table and code size restart from the root entries.
      if (nextCode > 0xfff) {
        if (code == -1) {
          Object test = new ByteSpan(this, start, index - start);
          code = ((Integer)table.get(test)).intValue();
        }
        writeCode(writer, codeSize, code);
        start = index;
        code = -1;
        nextCode = initTable(bits, table);
        writeCode(writer, codeSize, ((Integer)table.get(clearCode)).intValue());
        codeSize = bits + 1;
      }
      // Tries to extend the current prefix by the index at this position; on a hit the code is
      // only remembered.
      Integer codeObj = (Integer)table.get(new ByteSpan(this, start, index - start + 1));
      if (codeObj != null) {
        code = codeObj.intValue();
      } else {
        // After a reset, start equals index minus one here, so this lookup is a single-index root
        // entry.
        if (code == -1) {
          Object test = new ByteSpan(this, start, index - start);
          codeObj = (Integer)table.get(test);
          if (codeObj == null) {
            throw new RuntimeException(
                "Illegal State : " + ((ByteSpan)test).toText() + " : @ " + index);
          }
          code = codeObj.intValue();
        }
        // On a miss, the extended span takes the next free code, the prefix's code is emitted, and
        // a new prefix starts at this index.
        table.put(new ByteSpan(this, start, index - start + 1), nextCode);
        writeCode(writer, codeSize, code);
        // The width grows when nextCode reaches intPow(2, codeSize), so later codes have room for
        // the code just assigned.
        if (MathUtil.intPow(2, codeSize) <= nextCode) {
          codeSize++;
        }
        nextCode++;
        start = index;
        code = -1;
      }
      index++;
    }
    // After the last index, the pending prefix is emitted, then the end code, and finish flushes
    // the final partial byte.
    if (code == -1) {
      Object test = new ByteSpan(this, start, index - start);
      Integer integer = (Integer)table.get(test);
      code = integer.intValue();
    }
    writeCode(writer, codeSize, code);

    code = -1;
    writeCode(writer, codeSize, ((Integer)table.get(endCode)).intValue());
    writer.finish();
    return index;

  }

  /**
   * Each colour index maps to itself, clear and end take the two codes starting at intPow(2,
   * colorBits), and the returned value is the first free code.
   */
  private int initTable(int colorBits, HashMap table) {
    table.clear();
    for (int i = 0; i < colorCount; i++) {
      ByteSpan span = new ByteSpan(this, i);
      table.put(span, i);
    }
    int next = MathUtil.intPow(2, colorBits);
    table.put(clearCode, next++);
    table.put(endCode, next++);
    return next;
  }

  private void writeCode(BitPacker writer, int size, int value) {
    writer.writeBits(value, size);
  }

}
