/*
 * Paints the title bar itself by tiling the owner's title image across the width, then drawing the
 * close icon and title text over it, and finally its child components.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.GraphicsUtil;

class TitleBarPanel extends JPanel
{
    final PaletteTitleBar owner;

    TitleBarPanel(PaletteTitleBar owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        int w = owner.titleImage.getWidth(null);
        int w2 = owner.panel.getWidth();
        int h = owner.panel.getHeight();

        // Tiles at steps of the image width, e.g. a 16-pixel image on a 100-pixel panel draws at
        // 0, 16, ... 96, the last one clipped.
        for (int i = 0; i < w2; i += w)
        {
            g2.drawImage(owner.titleImage, i, 0, null);
        }

        int strH = owner.fontSize;
        Font f = new Font("Dialog", Font.PLAIN, owner.fontSize);

        GraphicsUtil.applyDefaults(g2);
        g2.setFont(f);

        int strX = 34;
        // The baseline sits half the leftover height above the bottom, e.g. h 20 and font 10 gives
        // y 15.
        int strY = (int) (h - ((h - strH * 1.0) / 2));

        g2.setColor(LDColor.TITLE_TEXT);

        if (owner.closeIcon != null)
        {
            int iy = (h - owner.closeIcon.getHeight(null)) / 2;
            g2.drawImage(owner.closeIcon, 5, iy, null);
        }
        if (owner.title != null)
        {
            g2.drawString(owner.title, strX, strY);
        }
        // Children are painted last so they sit on top of the tiled image.
        this.paintChildren(g2);
    }
}
