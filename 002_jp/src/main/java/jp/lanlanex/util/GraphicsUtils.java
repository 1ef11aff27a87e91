/*
 * Draws a one-pixel outline with bevelled corners around a component's current size, and builds a
 * top-to-bottom gradient between two int colors converted through ColorUtils.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

public class GraphicsUtils {

	/**
	 * Straight edges start 3 pixels in and stop 4 short of the far side, so on a 100-wide
	 * component the top line runs from x 3 to 96 and the diagonals over x 0..2 and 97..99 close
	 * the gaps.
	 */
	public static void drawCornerMarks(Component inComponent, Graphics g, Color inColor)
	{
		int x1;
		int x2;
		int y1;
		int y2;
		try {
			x2 = inComponent.getWidth();
			y2 = inComponent.getHeight();
			
			int w = 3;
			x1 = w * 2;
			y1 = w * 2;
			int h = w - 1;
			g.setColor(inColor);
			g.drawLine(0, w, 0, y2 - y1 + 2);
			g.drawLine(x2 - 1, w, x2 - 1, y2 - y1 + 2);
			g.drawLine(w, 0, x2 - x1 + 2, 0);
			g.drawLine(w, y2 - 1, x2 - x1 + 2, y2 - 1);
			
			// bevelled corners
			g.drawLine(h, 0, 0, h);
			g.drawLine(x2 - h - 1, 0, x2 - 1, h);
			g.drawLine(h, y2 - 1, 0, y2 - h - 1);
			g.drawLine(x2 - h - 1, y2 - 1, x2 - 1, y2 - h - 1);
		} catch (IllegalComponentStateException ex) {
			return;
		}
	}
	
	public static GradientPaint createGradient(int inHeight, int inFrom, int inTo)
	{
		return new GradientPaint(0, 0, ColorUtils.toColor(inFrom), 0, inHeight, ColorUtils.toColor(inTo));
	}
}
