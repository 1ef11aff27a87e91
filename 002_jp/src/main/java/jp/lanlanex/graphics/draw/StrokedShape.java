package jp.lanlanex.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * <p>
 * Stroked shape drawable. Default stroke line width is 1.0.
 *
 */
public class StrokedShape implements Drawable {

	/**
	 * Drawn with the current paint of the Graphics2D; a null shape makes paint draw nothing.
	 */
	Shape				shape;
	BasicStroke			stroke				= DEFAULT_STROKE;

	/**
	 * create draw shape with <code>java.awt.Shape</code> input.
	 *
	 * @param shape
	 */
	public StrokedShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public void paint(Graphics2D g, Component c) {
		if (shape!=null) {
			// Keep the caller's stroke and put it back after drawing, so this width does not carry
			// over into later painting.
			Stroke st = g.getStroke();
			g.setStroke(stroke);
			g.draw(shape);
			g.setStroke(st);
		}
	}

}
