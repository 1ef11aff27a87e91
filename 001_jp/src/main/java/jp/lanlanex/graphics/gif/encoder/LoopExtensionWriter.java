/*
 * Writes the NETSCAPE2.0 application extension, which tells viewers how many times to play the
 * animation.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.io.IOException;

class LoopExtensionWriter {

  int loopCount = 0;

  final GifEncoder encoder;

  public LoopExtensionWriter(GifEncoder encoder, int loopCount) {
    this.encoder = encoder;
    this.loopCount = loopCount;
  }

  void write(GifOutput output) throws IOException {
    // A count of 1 means play once, so no block is written.
    if (loopCount == 1) {
      return;
    }
    output.writeByte(0x21);
    output.writeByte(0xff);
    output.writeByte(0x0b);
    output.writeBytes(new byte[] { 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E' });
    output.writeBytes(new byte[] { '2', '.', '0' });
    // A 3-byte sub-block follows: identifier 1, then the loop count, where 0 means loop forever.
    output.writeByte(3);
    output.writeByte(1);
    output.writeShort(loopCount);
    output.writeByte(0);
  }

}
