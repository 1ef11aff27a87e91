/*
 * A JButton that paints its own face. One of four state images (normal, pressed, hover, disabled)
 * fills the background, then the label text and optional icon are centered over it.
 * ImageButtonMouseListener writes the pressed and hovered fields and repaints, and paint reads
 * them. The preferred width is estimated from text length and icon width, and the height is taken
 * from the normal image.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.icon.InsetImageIcon;
import jp.lanlanex.ui.cursor.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;

/**
 * イメージボタンクラス
 */
public class ImageButton extends JButton{

	private static final long serialVersionUID = 1L;

	/**
	 * Background images wrapped with the hgap/vgap insets; paint draws exactly one of them at the
	 * origin on each repaint.
	 */
	InsetImageIcon normalIcon;
    InsetImageIcon pressedIcon;
    InsetImageIcon hoverIcon;
    InsetImageIcon disabledIcon;

    /**
     * Written by ImageButtonMouseListener; the pressed image shows only while both are true.
     */
    boolean pressed;
    boolean hovered;
    boolean antialias = true;

    Image normalImage;
    Image pressedImage;
    Image hoverImage;
    Image disabledImage;
    int hgap = 4;
    int vgap = 4;

    final static int PADDING = AppPaths.isAntialiasPreferred()? 7: 7;
	/**
	 * コンストラクタ
	 * Icon付きのイメージを指定
	 * @param image アイコン付きイメージ
	 * @param hgap 横方向の非対応部分の幅
	 * @param vgap 縦方向の非対応部分の幅
	 */
    public ImageButton(String label, Image image, Image pressedImage, Image hoverImage, Image disabledImage, int hgap, int vgap) {
		super(label);
		this.normalImage =image;
		this.pressedImage = pressedImage;
		this.hoverImage = hoverImage;
		this.disabledImage = disabledImage;
		this.hgap = hgap;
		this.vgap = vgap;
		// init comes after the images and gaps are stored because it builds the icons from them.
		init();
	}

    /**
     * デフォルトコンストラクタ
     */
    public ImageButton() {
		super();
		init();
	}

    /**
     * init() reads normalImage's height only when normalImage is set.
     */
    private void init(){
		normalIcon = InsetImageIcon.create(this, normalImage, hgap, vgap);
		pressedIcon = InsetImageIcon.create(this, pressedImage, hgap, vgap);
		hoverIcon = InsetImageIcon.create(this, hoverImage, hgap, vgap);
		disabledIcon = InsetImageIcon.create(this, disabledImage, hgap, vgap);
		int width = computeWidth();
		// Without a normal image the preferred size is left to Swing.
		if(normalImage != null)
			setPreferredSize(new Dimension(width,normalImage.getHeight(null)));
		setCursor(CursorFactory.getButtonCursor());
		setAntialias(AppPaths.isAntialiasPreferred());
		addMouseListener(new ImageButtonMouseListener(this));

	}

	/**
	 * Estimates width from the text's byte count in the default charset rather than font metrics,
	 * using the Swing icon and not the background images. With antialiasing preferred, "OK" gives
	 * 7 + 6*2 + 7 = 26, and a 16-pixel icon makes it 26 + 16 + 2 = 44.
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

	boolean isPressedOrHovered(){
    	if(pressed && hovered)
    		return true;
    	else
    		return false;
    }

    /**
     * Paints everything itself without calling super.paint: the background image for the current
     * state, then text and icon centered.
     */
    public void paint(Graphics g){

		boolean hasDisabled = ! isEnabled();
		// Disabled wins over pressed and hover, and pressed also needs the pointer still over the
		// button.
		if(hasDisabled){
			disabledIcon.paintIcon(this, g, 0, 0);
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

        // Text and icon are centered as one block of stringWidth + 2 + iconWidth. Width 100, text
        // 40 and icon 16 give left 21, with the icon at 21 and the text at 39. With the text on
        // the LEFT, the text is at 21 and the icon at 63.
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
            // Baseline estimate from the font size: height 24 and size 12 give 24 - 6 - 1 = 17.
            stry = (int)(height - (height - height2D)/2 - 1);
            imgy = (height - icon.getIconHeight())/2;

            // 2 is SwingConstants.LEFT; the order only decides which is drawn on top where they
            // overlap.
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

         // Restores the caller's hint, since later painting reuses this Graphics.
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
        // The superclass stores the new text first, so computeWidth sees it when the preferred
        // width is recomputed.
        int width = computeWidth();

        // normalImage is null until the constructor stores it, and it stays null with the default
        // constructor.
        if(normalImage != null)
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
