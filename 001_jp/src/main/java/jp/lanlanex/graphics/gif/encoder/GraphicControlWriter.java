/*
 * Writes the graphic control extension that comes before a frame, carrying its disposal mode,
 * delay and transparency.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.io.IOException;

import jp.lanlanex.graphics.gif.DisposalMethod;

class GraphicControlWriter {

  int transparentIndex = -1;

  int delay = 0;

  DisposalMethod disposal = DisposalMethod.DO_NOT_DISPOSE;

  final GifEncoder encoder;

  public GraphicControlWriter(
      GifEncoder encoder, 
      int transparentIndex, 
      int delay,
      DisposalMethod disposal) {
    this.encoder = encoder;
    this.transparentIndex = transparentIndex;
    this.delay = delay;
    this.disposal = disposal;
  }

  void write(GifOutput output) throws IOException {
    output.writeByte(0x21);
    output.writeByte(0xf9);
    output.writeByte(4);
    // The packed byte follows the standard's order: 3 reserved bits, 3 disposal bits, the
    // user-input flag, then the transparency flag, which is set only for a non-negative index.
    output.beginBits();
    output.writeBits(0, 3);
    output.writeBits(disposal.getCode(), 3);
    output.writeBits(0, 1);
    output.writeBits(transparentIndex >= 0 ? 1 : 0, 1);
    output.endBits();
    // The delay goes from milliseconds to hundredths by integer division, so 55 ms becomes 5.
    output.writeShort(delay / 10);
    // Without transparency, the index byte is written as 0.
    output.writeByte(transparentIndex >= 0 ? transparentIndex : 0);
    output.writeByte(0);
  }


}
