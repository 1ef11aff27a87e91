/*
 * A JToggleButton drawn like SimpleButton and reusing its four static images. The pressed image
 * also marks the selected state, so a toggled-on button keeps looking pressed. The pressed and
 * hovered fields are read in paint but never written in this class. Preferred width is estimated
 * from text bytes and icon width, or fixed through setFixedWidth.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.icon.SlicedImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;

/**
 * 簡素なトグルボタンクラス
 */
public class SimpleToggleButton extends JToggleButton{
    SlicedImageIcon normalIcon;
    Icon selectedIcon;
    Icon disabledIcon;
    Icon hoverIcon;
    /**
     * Zero means the computed width is used; a nonzero value is applied only by setIcon.
     */
    int fixedWidth = 0;

    boolean pressed;
    boolean hovered;
    boolean antialias = true;

    static int hgap = 4;
	public SimpleToggleButton(String label) {
        super(label);
        init();
    }

    public SimpleToggleButton(Icon prototype) {
        super(prototype);
        init();
    }

    public SimpleToggleButton(Action prototype) {
        super(prototype);
        init();
    }

    public SimpleToggleButton() {
        super();
        init();
    }

    private void init(){
        // Reading SimpleButton's static fields triggers its class initialization if it has not run
        // yet, so its static block loads the images first.
        normalIcon = SlicedImageIcon.create(this, SimpleButton.normalImage, hgap);
        selectedIcon = SlicedImageIcon.create(this, SimpleButton.pressedImage, hgap);
        hoverIcon = SlicedImageIcon.create(this, SimpleButton.hoverImage, hgap);
        disabledIcon = SlicedImageIcon.create(this, SimpleButton.disabledImage, hgap);
        int width = computeWidth();
        setPreferredSize(new Dimension(width,SimpleButton.normalImage.getHeight(null)));
        setCursor(CursorFactory.getPredefinedHandCursor());
        // Antialiasing follows AppPaths.isMac() here, not the preference SimpleButton uses.
        setAntialias(AppPaths.isMac());
        addMouseListener(new PressHoverListener(this));

    }

    /**
     * Uses fixed numbers instead of PADDING: 14 plus 6 per byte, plus the icon width and 2 when
     * both exist. "On" gives 26, and 44 with a 16-pixel icon; no text and no icon gives 20.
     */
    private int computeWidth() {
        String str = this.getText();
        Icon icon = this.getIcon();
        int width;
        if(str != null && str.length() > 0){
            if(icon != null)
                width = 14 + 6 * str.getBytes().length + icon.getIconWidth() + 2;
            else
                width = 14 + 6 * str.getBytes().length;
        }else{
            if(icon != null)
                width = 14 + icon.getIconWidth();
            else
                width = 20;
        }

        return width;
    }

    /**
     * True only while the mouse is held down over the button.
     */
    boolean isPressedAndHovered(){
    	if(pressed && hovered)
    		return true;
    	else
    		return false;
    }

    /**
     * Like SimpleButton.paint but without painting the border.
     */
    public void paint(Graphics g){
    	boolean disabled = ! isEnabled();
    	if(disabled){
    		this.disabledIcon.paintIcon(this, g, 0, 0);
    	}else if (isPressedAndHovered() || this.isSelected()) {
			selectedIcon.paintIcon(this, g, 0, 0);
		}else	if (hovered) {
			hoverIcon.paintIcon(this, g, 0, 0);
		}else {
			normalIcon.paintIcon(this, g, 0, 0);
		}

        int width = this.getWidth();
        int height = this.getHeight();
        Font font = this.getFont();
        float height2D = font.getSize2D();
        String str = this.getText();

        Graphics2D g2d = (Graphics2D)g;
        Object originalHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias? RenderingHints.VALUE_TEXT_ANTIALIAS_ON: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.setFont(font);
        float stringWidth = FontUtil.getStringWidth(g, font, str);
        Icon icon = this.getIcon();
        int horizontalTextPosition = this.getHorizontalTextPosition();
        g.setColor(disabled? Color.LIGHT_GRAY : Color.BLACK);
        int strx, stry, imgx, imgy;

        // Width 90, text 36 and icon 16 give left = (90 - 54)/2 = 18, the icon at 18 and the text
        // at 36. With LEFT, the text is at 18 and the icon at 56.
        if(icon != null && str != null){
            // 文字列とアイコン両方指定された場合
            // 中央寄せにする　→　文字の左←→右　間隔を２つあけておく
            int left = (width - ((int)stringWidth + 2 + icon.getIconWidth()))/2;
            if(horizontalTextPosition != SwingConstants.LEFT){
                imgx = left;
                strx = imgx + icon.getIconWidth() + 2;
            }else{
                 // 文字列を左に
                strx = left;
                imgx = (int)(strx  + (stringWidth +2));
            }
            // Height 22 and size 12 give baseline 22 - 5 - 1 = 16.
            stry = (int)(height - (height - height2D)/2 - 1);
            imgy = (height - icon.getIconHeight())/2;

            // Only the painting order depends on this test; the positions were fixed above.
            if(horizontalTextPosition == SwingConstants.LEFT){
                g.drawString(str, strx, stry);
                icon.paintIcon(this, g2d, imgx, imgy);
            }else{
                icon.paintIcon(this, g2d, imgx, imgy);
                g.drawString(str, strx, stry);
            }

        }else if(icon != null){
            // アイコンのみ
            icon.paintIcon(this, g2d, (width - icon.getIconWidth())/2, (height - icon.getIconHeight())/2);
        }else if(str != null){
            // 文字列のみ
            g.drawString(str, (int)((width-stringWidth)/2), (int)(height - (height - height2D)/2 - 1));
        }

         // Restores the hint so later painting with this Graphics is unaffected.
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, originalHint);

    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    /* (非 Javadoc)
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String text) {
        super.setText(text);
        // setText ignores fixedWidth and always uses the computed width.
        int width = computeWidth();

        setPreferredSize(new Dimension(width,SimpleButton.normalImage.getHeight(null)));
    }

    /* (非 Javadoc)
     * @see javax.swing.AbstractButton#setIcon(javax.swing.Icon)
     */
    public void setIcon(Icon icon) {
        super.setIcon(icon);
        // A width set earlier through setFixedWidth replaces the computed one.
        if(fixedWidth != 0)
            setPreferredSize(new Dimension(fixedWidth,SimpleButton.normalImage.getHeight(null)));
        else{
            int width = computeWidth();
            setPreferredSize(new Dimension(width,SimpleButton.normalImage.getHeight(null)));
        }
    }

    /**
     * Only stores the width; it takes effect at the next setIcon call, and setText still uses the
     * computed width.
     */
    public void setFixedWidth(int width) {
        this.fixedWidth = width;
    }
}
