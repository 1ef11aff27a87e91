/*
 * Collects frames and writes them out as one GIF file through a GifEncoder built from a
 * PaletteIndexer, which supplies the colour table, colour count and transparent index. The
 * constructor keeps the destination and loop count in a WriterState, addFrame queues frames in the
 * encoder, and write encodes everything in one pass and sends the bytes to the destination.
 */
package jp.lanlanex.graphics.gif;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.encoder.GifEncoder;
import jp.lanlanex.util.AppPaths;

/**
 * GIF 画像を書き出すクラスです。
 * 
 */
public class GifWriter {

  PaletteIndexer encoder;

  WriterState state;

  final boolean trace = false;

  public GifWriter(Object destination, PaletteIndexer encoder) {
    this(destination, encoder, 0);
  }

  /**
   * A non-negative transparent index from the palette also becomes the logical screen's background
   * index. loopCount feeds the NETSCAPE looping extension, where 0 means repeat forever and 1
   * means no extension is written.
   */
  public GifWriter(Object destination, PaletteIndexer palette, int loopCount) {
    encoder = palette;
    state = new WriterState(this);
    state.encoder = new GifEncoder(encoder);
    int transparentIndex = encoder.getTransparentIndex();
    if (transparentIndex >= 0) {
      state.encoder.setBackgroundIndex(transparentIndex);
    }
    state.output = destination;
    state.loopCount = loopCount;
  }

  public void write() throws IOException {
    Object baseStream = state.output;
    OutputStream stream;
    // A File or URL is opened here and an OutputStream is used as given; any other type fails with
    // IOException before anything is encoded.
    if (baseStream instanceof File) {
      stream = new BufferedOutputStream(new FileOutputStream((File) baseStream));
    } else if (baseStream instanceof URL) {
      stream = ((URL) baseStream).openConnection().getOutputStream();
    } else if (baseStream instanceof OutputStream) {
      stream = (OutputStream) baseStream;
    } else {
      throw new IOException(
          "Unsupported output type : " + baseStream);
    }
    // After encoding, the stream is flushed and closed, including an OutputStream the caller
    // supplied.
    state.encoder.setLoopCount(state.loopCount);
    state.encoder.writeTo(stream);
    stream.flush();
    stream.close();
  }

  /**
   * Frames added without a disposal mode use NONE.
   */
  public void addFrame(BufferedImage image, int left, int top, int delay) {
    addFrame(image, left, top, delay, DisposalMethod.NONE);
  }

  public void addFrame(BufferedImage image, int left, int top, int delay,
      DisposalMethod disposalMethod) {
    addFrameInternal(image, left, top, delay, disposalMethod);
  }

  private void addFrameInternal(BufferedImage image, int left, int top,
      int delay, DisposalMethod disposalMethod) {
    state.encoder.addFrame(image, left, top, delay, disposalMethod);
  }

  static boolean ready;

  static {
    // Any Throwable from the debug-mode check is printed and swallowed so the class still loads,
    // leaving ready false.
    try {
      ready = AppPaths.isDebugMode();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}
