/*
 * Draws a horizontal value axis for the editor's range and converts between pixels and values.
 * paint reads the editor's minimum, maximum, step count, bounds and cursor position. It draws
 * minor ticks at every step, major ticks at the ends, middle and zero, the bar, a red snapped
 * cursor, one circle per bound, and labels. The motion listener writes the cursor position into
 * the editor and repaints, and the mouse adapter uses toValue and snapToValue to turn a click into
 * a bound value.
 */
package jp.telvifen.cubism.ui.newRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.FontUtil;

class BoundGraphPanel extends JPanel{

	final BoundGraphEditor owner;
	
	public BoundGraphPanel(BoundGraphEditor editor){
		super();

		this.owner = editor;

		initPanel();
	}

	
	private void initPanel(){
		this.setPreferredSize(new Dimension(400, 80));
		this.setOpaque(true);

		this.addMouseListener(new BoundGraphMouseAdapter(this));

		this.addMouseMotionListener(new MouseMotionListener(){

			public void mouseMoved(MouseEvent e){
				// Moving and dragging only record the raw pointer x; the snapped value is worked
				// out at paint time.
				owner.cursorX = (int)e.getX();
				repaint();
			}

			public void mouseDragged(MouseEvent e){
				owner.cursorX = (int)e.getX();
				repaint();
			}

		});
	}

	public void paint(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		GraphicsUtil.enableAntialiasing(g2);

		g2.setFont(FontUtil.getSansFont(12));
		
		int totalWidth = this.getWidth();
		int totalHeight = this.getHeight();

		double range = owner.maxValue - owner.minValue;


		g.clearRect(0, 0, totalWidth , totalHeight);

		// h1 and h2 are minor and major tick heights in pixels; t1 = 2 splits the range in halves,
		// so major ticks fall at min, middle and max.
		int h1 = 5, h2 = 10;
		int t1 = 2;

		g2.setStroke(new BasicStroke(1f));
		g2.setColor(Color.DARK_GRAY);
		for (int i = 0; i < owner.steps + 1; ++i){

			double val = owner.minValue + (range * i) / owner.steps;
			drawTick(g2, val, h1);
		}

		for (int i = 0; i < t1 + 1; ++i){
			double val = owner.minValue + (range * i) / t1;
			drawTick(g2, val, h2);
		}
		// An extra major tick is drawn at 0; toPixelX does not clamp, so when 0 lies outside the
		// range this tick lands beyond the bar.
		drawTick(g2, 0.0, h2);

		g2.setColor(Color.DARK_GRAY);
		// The bar spans the panel width minus the margin on each side, which is the same span
		// toPixelX maps the range onto.
		g2.fillRect(BoundGraphEditor.margin, BoundGraphEditor.barY - 2, totalWidth - BoundGraphEditor.margin * 2, 4);

		g2.setColor(Color.BLACK);

		// Negative infinity never equals a bound value, so no marker is highlighted while the
		// cursor is off the panel.
		double cursor = Double.NEGATIVE_INFINITY;

		if (owner.cursorX >= 0){
			cursor = toValue(owner.cursorX);
			cursor = snapToValue(cursor);

			drawCursor(g2, owner.cursorX, cursor);
		}

		double center = (owner.minValue + owner.maxValue) * 0.5;

		for ( final Bound b : (ArrayList<Bound>) owner.bounds ){
			double val = b.getDoubleValue();
			// A marker turns red when its value exactly equals the snapped cursor value.
			drawMarker(g2, val, val == cursor);
		}
		drawLabel(g2, owner.minValue, toPixelX(owner.minValue), BoundGraphEditor.barY + 20);
		drawLabel(g2, owner.maxValue, toPixelX(owner.maxValue), BoundGraphEditor.barY + 20);
		drawLabel(g2, center , toPixelX(center), BoundGraphEditor.barY + 20);
		drawLabel(g2, 0.0, toPixelX(0.0), BoundGraphEditor.barY + 20);
	}

	private void drawMarker(Graphics2D g2 , double value3 , boolean hover){
		int x = toPixelX(value3);
		int r = 5;

		g2.setColor(hover ? Color.RED : Color.WHITE);
		g2.fillOval(x - r, BoundGraphEditor.barY - r, 2 * r, 2 * r);

		g2.setColor(Color.BLACK);
		g2.drawOval(x - r , BoundGraphEditor.barY - r , 2 * r , 2 * r);

		drawLabel(g2, value3, x, BoundGraphEditor.barY + 20);
	}

	private void drawLabel(Graphics2D g2 , double value3 , int x , int y){
		String value2 = "";

		double range = owner.maxValue - owner.minValue;

		// fewer decimals the wider the range
		if (range < 2.0) {
			// For example, a 0 to 1 range labels its center 0.50, 0 to 5 labels 2.5, and 0 to 30
			// labels 15.
			value2 = String.format("%.2f", value3);
		}else if (range < 10.0){
			value2 = String.format("%.1f", value3);
		}else{
			// Casting to int truncates toward zero, so 12.7 prints as 12.
			value2 = String.format("%d", (int)value3);
		}
		// Subtracting half the text width centers the label on x.
		g2.drawString(value2, x - FontUtil.stringWidth(g2, value2) / 2, y);
	}

	private void drawCursor(Graphics2D g2 , int mouseX , double value3){
		// The line is placed at the snapped value, not the raw mouse x, so when snapping is on it
		// jumps from step to step.
		int x = toPixelX(value3);

		g2.setColor(Color.RED);
		g2.drawLine(x , BoundGraphEditor.barY , x , BoundGraphEditor.barY - 15);

		g2.setColor(Color.BLACK);
		drawLabel(g2, value3, x, BoundGraphEditor.barY - 20);
	}

	private void drawTick(Graphics2D g2 , double value3 , int height){
		int x = toPixelX(value3);
		g2.drawLine(x, BoundGraphEditor.barY, x, BoundGraphEditor.barY - height);
	}

	/**
	 * Maps min to max linearly onto the span between the margins, without clamping; for example,
	 * value 0.5 in a 0 to 1 range on a 400-pixel inner span lands 200 pixels right of the left
	 * margin.
	 */
	int toPixelX(double value3){
		double width = owner.maxValue - owner.minValue;

		return BoundGraphEditor.margin + (int)(((value3 - owner.minValue) / width) * (this.getWidth() - BoundGraphEditor.margin * 2));
	}

	
	/**
	 * This is the inverse of toPixelX, but it clamps to the range, so clicks inside either margin
	 * give min or max.
	 */
	double toValue(int x){
		double r = (double)(x - BoundGraphEditor.margin) / (this.getWidth() - BoundGraphEditor.margin * 2);
		double width = owner.maxValue - owner.minValue;

		double res = owner.minValue + r * width;
		if (res < owner.minValue) res = owner.minValue;
		else if (res > owner.maxValue) res = owner.maxValue;

		return res;
	}

	// rounds to the nearest step, or to an integer for wide ranges when not snapping
	double snapToValue(double val){
		double range = owner.maxValue - owner.minValue;

		if (! owner.snapToStep){
			// Casting truncates toward zero, so 7.9 becomes 7 and -7.9 becomes -7.
			if (range >= 20) val = (int)val;

			return val;
		}

		// Rounds to the nearest step index: in a 0 to 10 range with 4 steps, 6.4 gives 4 * 6.4 /
		// 10 + 0.5 = 3.06, so index 3 and a returned value of 7.5.
		int stepId = (int) (owner.steps * (val - owner.minValue) / range  + 0.5);

		return owner.minValue + (range * stepId) / owner.steps;
	}

}
