package jp.lanlanex.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;

public interface Drawable {
	

	/**
	 * Used by every drawable here until it is given its own stroke width.
	 */
	public static final BasicStroke DEFAULT_STROKE = new BasicStroke(1.0f);
	
	/**
	 * render using external strategy in Graphics2D g
	 * under Component c.
	 * @param g
	 * @param c
	 */
	public void paint(Graphics2D g,Component c);
}
