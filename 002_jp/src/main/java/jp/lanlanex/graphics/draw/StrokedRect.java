package jp.lanlanex.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Stroke;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Bounds;

/**
 * Stroked rect drawable. Default stroke line width is 1.0;
 * 
 *
 */
public class StrokedRect implements Drawable {

	final Bounds	rect	= new Bounds();
	BasicStroke	stroke	= DEFAULT_STROKE;
	
	/**
	 * create draw rect with <code>LDRect</code> input.
	 * @param rect
	 */
	public StrokedRect(LDRect rect) {
		this.rect.setRect(rect);
	}

	/**
	 * create draw rect with <code>int</code> input.
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public StrokedRect(int x, int y, int w, int h) {
		this.rect.setRect(x,y,w,h);
	}

	
	/**
	 * Set stroke width
	 * @param width
	 * @return
	 */
	public StrokedRect withStrokeWidth(float width){
		// A new stroke replaces the field, so the shared default width 1.0 stays as it is for
		// other drawables. Returns this for chaining.
		this.stroke = new BasicStroke(width);
		return this;
	}

	@Override
	public void paint(Graphics2D g, Component c) {
		if (rect != null) {			
			
			// Restore the caller's stroke so this width does not affect later drawing.
			Stroke st = g.getStroke();
			g.setStroke(this.stroke);
			g.draw(rect);
			g.setStroke(st);			
		}
	}

}
