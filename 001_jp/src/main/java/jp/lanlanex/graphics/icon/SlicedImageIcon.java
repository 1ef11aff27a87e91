/*
 * Stretches an image to the size of the component being painted while keeping fixed-width strips
 * at its left and right edges; the reported size is the owner component's size.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;

/**
 * イメージの左右方向だけを引き伸ばしたアイコン
 */
public class SlicedImageIcon implements Icon
{
  Component owner;
  Image image;
  int sliceWidth = -1;

  private SlicedImageIcon(Component owner)
  {
    this.owner = owner;
  }

  /**
   * 
   * @param owner 参照コンポーネント
   * @param image イメージ
   * @param sliceWidth 左右の固定域幅
   * @return
   */
  public static SlicedImageIcon create(Component owner, Image image, int sliceWidth)
  {
    SlicedImageIcon result = new SlicedImageIcon(owner);
    result.image = image;
    result.sliceWidth = sliceWidth;
    return result;
  }

  public int getIconHeight()
  {
    return owner.getHeight();
  }

  public int getIconWidth()
  {
    return owner.getWidth();
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Graphics2D d = (Graphics2D)g;
    int width = c.getWidth();
    int height = c.getHeight();
    int imgWidth = image.getWidth(null);
    int imgHeight = image.getHeight(null);
    int dw = sliceWidth * 2;
    // With a sliceWidth of zero or less, including the default -1, nothing is drawn; the x and y
    // arguments are ignored.
    if (sliceWidth > 0)
    {
      // Middle strip: with a 20-pixel-wide image, sliceWidth 5 and a 100-pixel component, source
      // columns 5..15 stretch over 5..95; all three strips also stretch to the full component
      // height.
      d.drawImage(image, sliceWidth, 0, width - sliceWidth, height, sliceWidth,
          0, imgWidth - sliceWidth, imgHeight, null);
      d.drawImage(image, 0, 0, sliceWidth, height, 0, 0, sliceWidth, imgHeight, null);
      d.drawImage(image, width - sliceWidth, 0, width, height, imgWidth
          - sliceWidth, 0, imgWidth, imgHeight, null);
    }
  }

}
