/*
 * Paints the viewer's picture: clears the panel, overlays the optional image, draws a grid over
 * the viewport with coordinate labels, then lets every registered Drawable paint itself on top.
 * All geometry comes from the ImageViewer's viewport, scale and grid step, read fresh on each
 * paint. Any Throwable during painting is caught and printed, so a failing element or image does
 * not escape paint.
 */
package jp.lanlanex.graphics.imageViewer.simple;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

import javax.swing.JPanel;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.util.StringUtil;

public class ImagePanel extends JPanel
{
    ImageViewer viewer;

    public ImagePanel(ImageViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void paint(Graphics g)
    {
        try
        {
            Graphics2D graphics = (Graphics2D)g;
            graphics.setColor(this.getBackground());
            graphics.clearRect(0, 0, this.getWidth(), this.getHeight());

            viewer.getScale();

            // Built only to reuse its world-to-screen conversions; the line itself is never drawn.
            LineElement element = new LineElement(viewer, 0, 0, 1, 1);
            UndoableRectangle rect = viewer.getViewport();
            // 画像
            Image image = viewer.getImage();
            if (image != null)
            {
                Composite c0 = graphics.getComposite();
                // The image is blended at 40% opacity so the grid and elements stay visible over
                // it.
                graphics.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.4f));
                Shape shape = graphics.getClip();
                // The clip is the viewport mapped to screen, e.g. viewport 0,0,100,100 at scale 10
                // gives a 1000 by 1000 pixel area.
                UndoableRectangle clipRect = new UndoableRectangle(element
                        .toScreenX(rect.x), element.toScreenY(rect.y), element
                        .toScreenLength(rect.width), element
                        .toScreenLength(rect.height));
                graphics.clip(clipRect);
                // The image's top-left sits at world origin 0,0 and its pixel size is treated as
                // world units, so it scales with the grid.
                graphics.drawImage(image, element.toScreenX(0),
                        element.toScreenY(0), element.toScreenLength(image
                                .getWidth(null)), element
                                .toScreenLength(image.getHeight(null)), null);
                // Restoring the clip and composite keeps the grid and elements opaque and
                // unclipped.
                graphics.setClip(shape);
                graphics.setComposite(c0);
            }

            graphics.setColor(viewer.getGridColor());
            // 縦線
            for (double x = rect.x; x <= rect.x + rect.width; x += viewer
                    .getGridStep())
            {
                // Lines run from rect.x to the right edge inclusive; with origin 0, width 100 and
                // step 1 this draws 101 lines, and a step of zero or below never ends the loop.
                graphics.drawLine(element.toScreenX(x), element.toScreenY(rect.y), element
                        .toScreenX(x), element.toScreenY(rect.height + rect.y));
            }
            // 横線
            for (double y = rect.y; y <= rect.y + rect.height; y += viewer
                    .getGridStep())
            {
                graphics.drawLine(element.toScreenX(rect.x), element.toScreenY(y), element
                        .toScreenX(rect.width + rect.x), element.toScreenY(y));
            }
            // 座標
            graphics.setColor(UndoableColor.LD_BLACK_ALIAS);
            // 縦軸
            for (double x = rect.x; x < rect.x + rect.width; x += viewer
                    .getGridStep())
            {
                // Labels use a strict bound, so the far edge gets no label; each is placed one
                // font height below the bottom edge.
                graphics.drawString(StringUtil.formatDecimal(x, 2),
                        element.toScreenX(x), element.toScreenY(rect.height
                                + rect.y)
                                + graphics.getFont().getSize());
            }
            // 横軸
            for (double y = rect.y; y < rect.y + rect.height; y += viewer
                    .getGridStep())
            {
                // Y labels sit at the right edge, shifted down by one font height from their grid
                // line.
                graphics.drawString(StringUtil.formatDecimal(y, 2),
                        element.toScreenX(rect.width + rect.x), element
                                .toScreenY(y)
                                + graphics.getFont().getSize());
            }
            // Elements are drawn last, in list order, so later ones paint over earlier ones.
            Drawable[] elements = viewer.getElements();
            for (int i = 0; i < elements.length; i++)
            {
                elements[i].draw(graphics);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
