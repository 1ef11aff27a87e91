package jp.lanlanex.graphics.draw;

import java.awt.Component;
import java.awt.Graphics2D;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Bounds;

/**
 * Filled rect drawable.
 * 
 *
 */
public class FilledRect implements Drawable {

	/**
	 * Final and created here once; both constructors only set its bounds.
	 */
	final Bounds	rect	= new Bounds();
	
	/**
	 * create draw rect with <code>LDRect</code> input.
	 * @param rect
	 */
	public FilledRect(LDRect rect) {
		this.rect.setRect(rect);
	}

	/**
	 * create draw rect with <code>int</code> input.
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public FilledRect(int x, int y, int w, int h) {
		this.rect.setRect(x,y,w,h);
	}

	
	@Override
	public void paint(Graphics2D g, Component c) {
		if (rect != null) {
			// Fills with whatever paint the Graphics2D already has; no colour is chosen here.
			g.fill(rect);
		}
	}

}
