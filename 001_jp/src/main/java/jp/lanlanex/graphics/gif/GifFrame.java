/*
 * Holds one animation frame: its image, its offset on the logical screen, its delay in
 * milliseconds and its disposal mode. The encoder builds frames from explicit values, while the
 * reader fills them from Image I/O GIF image metadata by looking up attributes on child nodes of
 * the metadata tree.
 */
package jp.lanlanex.graphics.gif;

import java.awt.image.BufferedImage;

import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

import jp.lanlanex.xml.XmlUtil;

public class GifFrame {

  BufferedImage image;

  int left = 0;

  int top = 0;

  DisposalMethod disposal = DisposalMethod.DO_NOT_DISPOSE;

  int delay = 0;

  public GifFrame(BufferedImage image, int left, int top, int delay,
      DisposalMethod disposal) {
    this.image = image;
    this.left = left;
    this.top = top;
    this.delay = delay;
    this.disposal = disposal;
  }

  public GifFrame(BufferedImage image, IIOMetadata metadata) {
    this.image = image;
    // javax_imageio_gif_image_1.0 is the native metadata format name of the standard Image I/O GIF
    // plugin.
    Node tree = metadata.getAsTree("javax_imageio_gif_image_1.0");
    // delayTime is stored in hundredths of a second, so it is multiplied by 10; a stored 5 becomes
    // 50 ms.
    this.delay = readIntAttribute(tree, "GraphicControlExtension", "delayTime") * 10;
    this.left = readIntAttribute(tree, "ImageDescriptor", "imageLeftPosition");
    this.top = readIntAttribute(tree, "ImageDescriptor", "imageTopPosition");
    this.disposal = DisposalMethod.fromName(
        readAttribute(tree, "GraphicControlExtension", "disposalMethod"));
  }

  /**
   * A null attribute value yields 0, while a non-numeric one makes Integer.parseInt throw
   * NumberFormatException.
   */
  int readIntAttribute(Node root, String tagName, String attributeName) {
    String value = readAttribute(root, tagName, attributeName);
    if (value != null)
      return Integer.parseInt(value);
    return 0;
  }

  private String readAttribute(Node root, String tagName,
      String attributeName) {
    return XmlUtil.getAttribute(XmlUtil.findChild(root, tagName), attributeName);
  }

  public BufferedImage getImage() {
    return image;
  }

  public int getLeft() {
    return left;
  }

  public int getTop() {
    return top;
  }

  public DisposalMethod getDisposalMethod() {
    return disposal;
  }

  public int getDelay() {
    return delay;
  }

}
