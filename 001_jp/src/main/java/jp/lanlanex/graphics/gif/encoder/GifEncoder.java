/*
 * Assembles a complete GIF89a file in memory from queued frames and one shared palette. writeTo
 * emits the header and global colour table, then an optional looping extension, then a graphic
 * control extension and an image block for each frame, then the trailer. The screen width and
 * height stay -1 until the screen descriptor fills them from the first frame.
 */
package jp.lanlanex.graphics.gif.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.DisposalMethod;
import jp.lanlanex.graphics.gif.GifFrame;

public class GifEncoder {

  int width = -1;

  int height = -1;

  int colorCount;

  int backgroundIndex = 0;

  int transparentIndex = -1;

  int loopCount = 0;

  PaletteIndexer palette;

  ArrayList frames = new ArrayList();

  public GifEncoder(PaletteIndexer encoder) {
    palette = encoder;
    // The palette's map size sets both the global table size and the LZW root codes for every
    // frame. Its transparent index, when non-negative, marks that colour transparent in every
    // frame.
    colorCount = encoder.getMapSize();
    transparentIndex = encoder.getTransparentIndex();
  }

  public void addFrame(BufferedImage image, int left, int top, int delay,
      DisposalMethod disposalMethod) {
    GifFrame frame = new GifFrame(image, left, top, delay, disposalMethod);
    frames.add(frame);
  }

  public void setLoopCount(int loopCount) {
    this.loopCount = loopCount;
  }

  public void setBackgroundIndex(int index) {
    backgroundIndex = index;
  }

  public void writeTo(OutputStream stream) throws IOException {
    // Nothing reaches the stream until all frames are encoded, so a failure partway through writes
    // nothing to it.
    GifOutput output = new GifOutput();
    ScreenDescriptorWriter screenDescriptorWriter = new ScreenDescriptorWriter(
        this);
    screenDescriptorWriter.write(output);
    // A single frame, or a loop count of 1, gets no looping extension.
    if (frames.size() >= 2 && loopCount != 1) {
      LoopExtensionWriter loopWriter = new LoopExtensionWriter(this, loopCount);
      loopWriter.write(output);
    }
    for (int i = 0; i < frames.size(); i++) {
      try {
        GifFrame frame = (GifFrame) frames.get(i);
        GraphicControlWriter graphicControlWriter = new GraphicControlWriter(
            this, transparentIndex, frame.getDelay(),
            frame.getDisposalMethod());
        graphicControlWriter.write(output);
        ImageDescriptorWriter imageDescriptorWriter = new ImageDescriptorWriter(
            this, frame.getImage(), frame.getLeft(), frame.getTop());
        imageDescriptorWriter.write(output);
      } catch (RuntimeException e) {
        System.err.println("\n exception at image no : " + i);
        throw e;
      }
    }
    // 0x3B is the GIF trailer that ends the file.
    output.writeByte(0x3b);
    output.flush();
    stream.write(output.toByteArray());
  }

}
