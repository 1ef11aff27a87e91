package jp.lanlanex.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * 
 * Line drawable. 
 * 
 *
 */
public class Line implements Drawable {
	
	double x1;
	double x2;
	double y1;
	double y2;
	BasicStroke stroke = DEFAULT_STROKE;

	/**
	 * Constructor for the line from (x1, y1) to (x2, y2).
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public Line(double x1,double y1, double x2,double y2){
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	@Override
	public void paint(Graphics2D g, Component c) {
		// Keep the caller's stroke so it can be restored after the line is drawn.
		Stroke st = g.getStroke();
		g.setStroke(stroke);
		// The int casts truncate toward zero, so 2.9 draws at 2 and -0.5 at 0.
		g.drawLine((int)x1,(int)y1,(int)x2,(int)y2);
		g.setStroke(st);
	}

}
