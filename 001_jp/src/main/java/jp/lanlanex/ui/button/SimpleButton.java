/*
 * A JButton with a fixed look: four static images, loaded once from the library's resource base,
 * are wrapped in SlicedImageIcon with hgap and drawn as the background for the normal, pressed,
 * hover or disabled state. The centered text and icon come next, and the border last.
 * SimpleButtonMouseListener drives the pressed and hovered flags, and SimpleToggleButton reuses
 * the same static images. Preferred width is estimated from text bytes and icon width, and the
 * height is the normal image's height.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import corelib.CoreLibRes;
import jp.lanlanex.framework.input.ListenerAction;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.SlicedImageIcon;
import jp.lanlanex.ui.cursor.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.UtURL;

/**
 * 簡素なボタンクラス
 */
public class SimpleButton extends JButton{
    SlicedImageIcon normalIcon;
    Icon pressedIcon;
    Icon hoverIcon;
    Icon disabledIcon;

    boolean pressed;
    boolean hovered;
    boolean antialias = true;
    /**
     * Static, so shared by every instance and by SimpleToggleButton; assigned once in the static
     * block.
     */
    static Image normalImage;
    static Image pressedImage;
    static Image hoverImage;
    static Image disabledImage;
    static int hgap = 4;
    static {
	    // A load failure is only printed, leaving that image and every later one null; init needs
	    // normalImage to read the height.
	    try {
	        normalImage =UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(),"jp_lanlanex_ui_button_picts/btn_simple_n.png"));
	    pressedImage =UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(),"jp_lanlanex_ui_button_picts/btn_simple_d.png"));
	    hoverImage =UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(),"jp_lanlanex_ui_button_picts/btn_simple_o.png"));
	    disabledImage =UtImage.getImage(UtURL.getResource(CoreLibRes.getResourceBase(),"jp_lanlanex_ui_button_picts/btn_simple_x.png"));
	    } catch (Throwable e) {
            e.printStackTrace();
        }
	}
	final static int PADDING = AppPaths.isAntialiasPreferred()? 7: 7;

    public SimpleButton(String label) {
        super(label);
        init();
    }

    public SimpleButton(Icon prototype) {
        super(prototype);
        init();
    }

    public SimpleButton(Action prototype) {
        super(prototype);
        // The tooltip shows the action's accelerator text only for a ListenerAction; any failure
        // reading it is printed and construction continues.
        try {
            if(prototype instanceof ListenerAction){
                setToolTipText(((ListenerAction) prototype).getAcceleratorText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public SimpleButton() {
        super();
        init();
    }

    private void init(){
        normalIcon = SlicedImageIcon.create(this, normalImage, hgap);
        pressedIcon = SlicedImageIcon.create(this, pressedImage, hgap);
        hoverIcon = SlicedImageIcon.create(this, hoverImage, hgap);
        disabledIcon = SlicedImageIcon.create(this, disabledImage, hgap);
        int width = computeWidth();
        // Height comes from the shared normal image, so every SimpleButton gets the same preferred
        // height.
        setPreferredSize(new Dimension(width,normalImage.getHeight(null)));
        setCursor(CursorFactory.getButtonCursor());
        setAntialias(AppPaths.isAntialiasPreferred());
        addMouseListener(new SimpleButtonMouseListener(this));

    }

    /**
     * Same estimate as ImageButton: without antialiasing it is 7 + 5 per byte + 7, so "Save" gives
     * 34, or 38 at 6 per byte; no text and no icon gives 20.
     */
    private int computeWidth() {
        String str = this.getText();
        Icon icon = this.getIcon();
        int FONT_WIDTH = AppPaths.isAntialiasPreferred()?6:5;
        int result;
        if(str != null && str.length() > 0){
            if(icon != null)
                result = PADDING + FONT_WIDTH * str.getBytes().length + PADDING + icon.getIconWidth() + 2;
            else
                result = PADDING + FONT_WIDTH * str.getBytes().length + PADDING;
        }else{
            if(icon != null)
                result = PADDING + icon.getIconWidth() + PADDING;
            else
                result = 20;
        }

        return result;
    }

    /**
     * Pressed counts only while the pointer is still over the button.
     */
    boolean isPressedOrHovered(){
    	if(pressed && hovered)
    		return true;
    	else
    		return false;
    }

    /**
     * Paints the state image at the origin, then the text and icon, then the border last so it
     * lies on top; super.paint is not called.
     */
    public void paint(Graphics g){
    	boolean hasDisabled = ! isEnabled();
    	if(hasDisabled){
    		this.disabledIcon.paintIcon(this, g, 0, 0);
    	}else if (isPressedOrHovered()) {
			pressedIcon.paintIcon(this, g, 0, 0);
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
        float stringWidth = FontUtil.stringWidth(g, font, str);
        Icon icon = this.getIcon();
        int horizontalTextPosition = this.getHorizontalTextPosition();
        g.setColor(hasDisabled? Color.LIGHT_GRAY : Color.BLACK);
        int strx, stry, imgx, imgy;

        // With the text to the right, icon 16 and text 30 in width 80: left = (80 - 48)/2 = 16, so
        // the icon is at 16 and the text at 34.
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
            // The baseline sits half the spare height above the bottom, one pixel higher: height
            // 20 and size 12 give 15.
            stry = (int)(height - (height - height2D)/2 - 1);
            imgy = (height - icon.getIconHeight())/2;

            // 2 equals SwingConstants.LEFT; only the drawing order differs.
            if(horizontalTextPosition == 2){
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

         // Restores the caller's hint before the border is painted.
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, originalHint);


        Border b = getBorder();
        if (b != null) {
            b.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }

    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    /* (非 Javadoc)
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String text) {
        super.setText(text);
        // Runs after the super call so computeWidth sees the new text; setIcon follows the same
        // order.
        int width = computeWidth();

        setPreferredSize(new Dimension(width,normalImage.getHeight(null)));
    }

    /* (非 Javadoc)
     * @see javax.swing.AbstractButton#setIcon(javax.swing.Icon)
     */
    public void setIcon(Icon icon) {
        super.setIcon(icon);
        int width = computeWidth();

        setPreferredSize(new Dimension(width,normalImage.getHeight(null)));
    }

}
