/*
 * Writes one frame's image descriptor and its LZW-compressed pixel data; the frame is converted to
 * palette indices when the writer is built.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.BitUtil;

class ImageDescriptorWriter {

  int left = 0;

  int top = 0;

  int width = -1;

  int height = -1;

  byte[] indexData;

  final GifEncoder encoder;

  public ImageDescriptorWriter(GifEncoder encoder, BufferedImage image,
      int left, int top) {
    this.encoder = encoder;
    this.left = left;
    this.top = top;
    this.indexData = ImageUtil.toIndexData(image);
    width = image.getWidth();
    height = image.getHeight();
  }

  void write(GifOutput output) throws IOException {
    output.writeByte(0x2c);
    output.writeShort(left);
    output.writeShort(top);
    output.writeShort(width < 0 ? encoder.width : width);
    output.writeShort(height < 0 ? encoder.height : height);
    // All packed fields are zero: no local colour table, no interlacing and no sorting, so the
    // frame uses the global table.
    output.beginBits();
    output.writeBits(0, 1);
    output.writeBits(0, 1);
    output.writeBits(0, 1);
    output.writeBits(0, 2);
    output.writeBits(0, 3);
    output.endBits();
    // This minimum code size must match the bit count that LzwEncoder computes from the same
    // colour count, including the floor of 2, or decoders misread the codes.
    int sizeCode = BitUtil.bitWidth(encoder.colorCount - 1);
    if (sizeCode < 2) {
      sizeCode = 2;
    }
    output.writeByte(sizeCode);
    LzwEncoder lzw = new LzwEncoder(this.indexData, encoder.colorCount);
    lzw.encode();
    output.writeBytes(lzw.toBytes());
    // A zero-length sub-block ends the image data.
    output.writeByte(0);

  }

}
