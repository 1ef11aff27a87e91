/*
 * Panel that draws starCount copies of an 18 by 18 star image, centered in both directions over
 * its normal background. If the image fails to load, the error is printed and starImage stays
 * null.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.UtURL;
import resources.CoreLibRes;

class StarRatingPanel extends JPanel {
    int starCount = 0;
    Image starImage;
    int starWidth = 18;
    int starHeight = 18;

    public StarRatingPanel() {
        try {
            starImage = UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceOwner(), "jp_lanlanex_ui_fontchooser_table/star.png"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        setOpaque(true);
    }
    public void setStarCount(int n) {
        starCount = n;
    }

    public int getStarCount() {
        return starCount;
    }

    public void paint(Graphics g) {
        super.paint(g);
        // For example, a width of 70 and 3 stars give left = (70 - 54) / 2 = 8.
        int left = (getWidth() - starCount * starWidth) / 2;
        for (int i = 0 ; i < starCount ; i++) {
            g.drawImage(starImage, left + (i * starWidth), (getHeight() - starHeight) / 2, this);
        }
    }
}
