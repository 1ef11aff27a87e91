package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 色を指定するアイコン（背景とか）
 *
 */
public class ColorIcon implements Icon {
	Color	color;
	int		width, height;


	/**
	 * コンストラクタ。色とサイズを指定する
	 *
	 *
	 * @param color
	 * @param width
	 * @param height
	 */
	public ColorIcon( Color color, int width, int height ) {
		this.color 	= color		;
		this.width 	= width		;
		this.height	= height	;
	}


	/**
	 * Fills from x and y with the fixed width and height.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor( color )	;
		g.fillRect( x, y, width, height );
	}


	@Override
	public int  getIconWidth() {
		return width;
	}


	@Override
	public int  getIconHeight() {
		return height;
	}

}
