package jp.telvifen.tools.imageEditor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

/**
 * The texture editor's drawing surface. Its logical size is the loaded image's size; it paints the
 * editor's background colour and then the editor's display buffer (alphaBuffer) through the view
 * transform.
 */
class ImageCanvas extends LogicalUnitPanel
{

    final TextureEditor editor;

    ImageCanvas(TextureEditor editor)
    {
        this.editor = editor;
    }

    public void setImageSize(int width, int height)
    {
        setLogicalSize(width, height);
    }

    /**
     * Fits the whole image into the view at the next paint.
     */
    public void reset()
    {
        requestShowAll();
    }

    public void refresh()
    {
        dirty = true;
        updateLayout();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(editor.backColor);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        if (editor.alphaBuffer == null)
            return;
        GraphicsUtil.setHighQuality(g2d);
        AffineTransform saved = g2d.getTransform();
        g2d.transform(getViewTransform());
        g2d.drawImage(editor.alphaBuffer, 0, 0, null);
        g2d.setTransform(saved);
        if (borderColor.getAlpha() > 0) {
            g2d.setColor(borderColor);
            paintFrameBorder(g2d);
        }
    }
}
