/*
 * Fills its whole area with a vertical gradient, either from a given GradientPaint or from two int
 * colors spanning y 0 to height.
 */
package jp.lanlanex.ui.cursor;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

public class GradientPanel extends JPanel {
	
	GradientPaint gradient;
	
	public GradientPanel(GradientPaint gradient) {
		this.gradient = gradient;
	}
	
	public GradientPanel(int height, int from, int to) {
		gradient = new GradientPaint(0, 0, ColorUtils.toColor(from), 0, height, ColorUtils.toColor(to));
	}
	
	public void setGradient(GradientPaint gradient) {
		this.gradient = gradient;
	}
	
	@Override
	public void paintComponent(Graphics gr) {
		Graphics2D g = (Graphics2D) gr;
		g.setPaint(gradient);
		// Beyond the gradient's end the color stays flat: height 100 on a 150-pixel panel leaves
		// rows 100 to 149 in the to color.
		g.fillRect(0, 0, getWidth(), getHeight());
	}

}
