/*
 * Decodes a .gif file into GifFrame objects by asking the first registered Image I/O GIF reader
 * for each image and its metadata in turn. Frames are returned as stored, each with its own
 * offset, delay and disposal mode, so compositing them onto a screen is left to the caller.
 */
package jp.lanlanex.graphics.gif;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import a.CoreStrings;
import jp.lanlanex.util.FileUtil;

public class GifReader {

  /**
   * GIF ファイルを読み込みます。
   * 
   * @param path
   *          読み込むファイルのパス
   * @return 読み込んだ GIF ファイルのフレーム
   * @throws IOException
   *           ファイルの読み込みに失敗した場合
   */
  public static GifFrame[] read(File path) throws IOException {
    // Only the file extension is checked; any other extension is rejected with a RuntimeException
    // whose message is a CoreStrings text followed by the file name.
    if (!FileUtil.hasExtension(path, "gif")) {
      throw new RuntimeException(CoreStrings.lookup("CORE-0144") + path.getName());
    }
    // try-with-resources closes the input stream whether decoding succeeds or throws.
    try (ImageInputStream input = new FileImageInputStream(path)) {
      return readFrames(input);
    }
  }

  /**
   * フレームを読み込みます。
   * 
   * @param input
   *          読み込み元ストリーム
   * @return 　読み込んだフレーム
   * @throws IOException
   *           ファイルの読み込みに失敗した場合
   */
  private static GifFrame[] readFrames(ImageInputStream input)
      throws IOException {
    // next() throws NoSuchElementException when no GIF reader is registered.
    ImageReader reader = ImageIO
        .getImageReadersByFormatName("gif").next();
    reader.setInput(input);
    ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
    for (int i = 0;; i++) {
      try {
        BufferedImage image = reader.read(i);
        IIOMetadata metadata = reader.getImageMetadata(i);
        frames.add(new GifFrame(image, metadata));
      } catch (IndexOutOfBoundsException e) {
        break;
      }
    }
    return frames.toArray(new GifFrame[0]);
  }

}
