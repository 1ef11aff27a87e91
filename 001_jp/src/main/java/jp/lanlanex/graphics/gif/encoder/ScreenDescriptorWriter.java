/*
 * Writes the GIF89a header, the logical screen descriptor and the global colour table taken from
 * the encoder's palette.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;

import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.GifFrame;
import jp.lanlanex.util.BitUtil;
import jp.lanlanex.util.MathUtil;

class ScreenDescriptorWriter {

  final GifEncoder encoder;

  ScreenDescriptorWriter(GifEncoder encoder) {
    this.encoder = encoder;
  }

  void write(GifOutput output) throws IOException {
    output.writeString("GIF89a");
    // An unset screen size is taken from the first frame; with no frames and no preset size,
    // frames.get(0) throws IndexOutOfBoundsException.
    if (encoder.width == -1 || encoder.height == -1) {
      BufferedImage image = ((GifFrame) encoder.frames.get(0)).getImage();
      encoder.width = image.getWidth();
      encoder.height = image.getHeight();
    }
    output.writeShort(encoder.width);
    output.writeShort(encoder.height);
    int sizeCode = BitUtil.bitWidth(encoder.colorCount - 1);
    int colorCount = MathUtil.intPow(2, sizeCode);
    output.beginBits();
    output.writeBits(1, 1); // global pallet exist
    // Both the colour resolution field and the table size field hold sizeCode - 1; the standard
    // reads a size field of N as 2^(N+1) entries, which matches the padded table below.
    output.writeBits(sizeCode - 1, 3);
    output.writeBits(0, 1);
    output.writeBits(sizeCode - 1, 3);
    output.endBits();
    // Background colour index, followed by 0 for no pixel aspect ratio.
    output.writeByte(encoder.backgroundIndex);
    output.writeByte(0);
    PaletteIndexer encoder = this.encoder.palette;
    int count = encoder.getMapSize();
    byte[] red = encoder.getReds();
    byte[] green = encoder.getGreens();
    byte[] blue = encoder.getBlues();
    int i = 0;
    for (; i < count; i++) {
      output.writeByte(((int)red[i])&0xff);
      output.writeByte(((int)green[i])&0xff);
      output.writeByte(((int)blue[i])&0xff);
    }
    // Entries past the palette are padded with zero triplets, so the table has intPow(2, sizeCode)
    // entries as the size field declares; a 5-colour palette with sizeCode 3 gets 3 padding
    // entries.
    for (; i < colorCount; i++) {
      output.writeBytes(new byte[3]);
    }
  }

}
