/*
 * Captures the drawing attributes of a Graphics2D into a snapshot, and restore writes them back. A
 * GraphicsContext also supplies a clip copy and gets its clip back through restoreClip; other
 * graphics use getClip and setClip.
 */
package jp.lanlanex.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * 描画状態のスナップショットで、描画状態の
 * 保存・復帰ができる。
 */
public class GraphicsState
{
	Paint paint;
	AffineTransform transform; 
	Composite composite;
	Shape clip;
	Shape clipCopy; // ClipAwareGraphics2Dの場合のみ登録
	Stroke stroke;
	Color color;
    RenderingHints renderingHints;
	/**
	 * Each instance takes the next value of the class-wide counter, so serials follow creation
	 * order.
	 */
	int serial;
	static int instanceCounter = 0;
		
	public GraphicsState() {
		serial = instanceCounter++;
	}
	
	public GraphicsState(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		
		paint = g.getPaint();
		transform = g.getTransform();			
		composite = g.getComposite();
		clip = g.getClip();
		stroke = g.getStroke();
		color = g.getColor();
        renderingHints = g.getRenderingHints();
		serial = instanceCounter++;
			
		if (g instanceof GraphicsContext) {
		    clipCopy = ((GraphicsContext)g).clipCopy();
		} else {
		    clipCopy = null;    
		}
	}

	public void restore(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		g.setColor(color);
		g.setStroke(stroke);
		g.setComposite(composite);
		g.setTransform(transform);
        // Paint is set after color because setColor also replaces the paint; this order keeps the
        // saved paint.
        g.setPaint(paint);
        g.setRenderingHints(renderingHints);
        
        if (g instanceof GraphicsContext) {
            ((GraphicsContext)g).restoreClip(clip, clipCopy);
        } else {
            g.setClip(clip);
        }
	}
    
}
