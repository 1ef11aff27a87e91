/*
 * Paints a PlotWindow's state. It clears to the background, draws the optional background image
 * faded and clipped to the viewport, then grid lines and coordinate labels, and finally each
 * drawable the window returns. Every value is read from the window on each paint, and any
 * Throwable is printed instead of escaping paint.
 */
package jp.lanlanex.graphics.plot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

import javax.swing.JPanel;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.graphics.imageViewer.simple.Drawable;
import jp.lanlanex.graphics.imageViewer.simple.LineElement;

public class PlotCanvas extends JPanel {

	PlotWindow window;

	public PlotCanvas(PlotWindow window) {
		this.window = window;

	}

	public void paint(Graphics g){
		try{
			Graphics2D g2 = (Graphics2D)g;

			g2.setColor(this.getBackground());
			g2.clearRect(0,0,this.getWidth(),this.getHeight());


			double scale = window.getScale();
			// Used only for its world-to-screen conversions toScreenX, toScreenY and
			// toScreenLength.
			LineElement vp = new LineElement(
					window, 0, 0, 1.0d, 1.0d
			);

			Bounds aR = window.getViewport();

			Image bg = window.getBackgroundImage();
			if( bg != null ){
				// Composite and clip are restored afterwards, so the 40% alpha and the viewport
				// clip do not affect the grid and drawables painted later.
				Composite oldC = g2.getComposite();
				g2.setComposite(
						AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER, 0.4f
						)
				);
				Shape oldClip = g2.getClip();
				g2.clip(new Bounds(
						vp.toScreenX(aR.x),
						vp.toScreenY(aR.y),
						vp.toScreenLength(aR.width),
						vp.toScreenLength(aR.height)
					)
				);
				g2.drawImage(
						bg,
						vp.toScreenX((double)0),
						vp.toScreenY((double)0),
						vp.toScreenLength(bg.getWidth(null)),
						vp.toScreenLength(bg.getHeight(null)),
						null );
				g2.setClip(oldClip);
				g2.setComposite(oldC);
			}

			g2.setColor(window.getGridColor());
			// Needs a positive grid step to end. Lines use <= so the far edge gets one: a viewport
			// of 0..100 with step 1 draws 101 lines, while the label loops use < and draw 100.
			for(double x = aR.x;
				x <= aR.x + aR.width;
				x += window.getGridStep())
			{
				g2.drawLine(
						vp.toScreenX( x  ),
						vp.toScreenY( aR.y  ),
						vp.toScreenX( x ),
						vp.toScreenY( aR.height + aR.y)
				);
			}
			for(double y = aR.y;
				y <= aR.y + aR.height;
				y += window.getGridStep())
			{
				g2.drawLine(
						vp.toScreenX(   aR.x ),
						vp.toScreenY(   y ),
						vp.toScreenX( aR.width + aR.x ),
						vp.toScreenY(   y )
				);
			}
			g2.setColor(LDColor.TEXT);
			for(double x = aR.x ;
				x < aR.x + aR.width ;
				x += window.getGridStep())
			{
				// X labels sit one font size below the bottom grid line.
				g2.drawString(
						PathTemplate.formatNumber(x,2),
						vp.toScreenX( x ),
						vp.toScreenY( aR.height + aR.y ) + g2.getFont().getSize()
				);
			}
			for(double y = aR.y ;
				y < aR.y + aR.height ;
				y += window.getGridStep())
			{
				// Y labels sit at the right edge, shifted down one font size.
				g2.drawString(
						PathTemplate.formatNumber(y,2),
						vp.toScreenX( aR.width + aR.x  ),
						vp.toScreenY( y ) + g2.getFont().getSize()
				);
			}


			Drawable[] drawables = window.getDrawables();
			for(int i = 0 ; i < drawables.length ; i++){
				drawables[i].draw(g2);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
}
