/*
 * Draws a one-pixel rectangular frame with clipped corners along a component's outermost rows and
 * columns, in the Graphics' local coordinates. When blending is requested, drawCornerBlend samples
 * the screen one pixel past each corner and paints the pixels outside each diagonal in that color,
 * so the corners match whatever lies behind the component. createGradient separately builds a
 * vertical GradientPaint from two int colors.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

/**
 * 矩形枠のペイントを行うクラス
 *
 */
public class BorderPainter {
	/**
	 * ペイントを実行する
	 * @param comp 指定コンポーネントの位置からペイント
	 * @param g ペイントグラフィックスコンテキスト
	 * @param borderColor 指定色
	 */
	static public void drawBorder(Component comp, Graphics g, Color borderColor) {
		drawBorder(comp, g, borderColor, false);
	}

	/**
	 * 角を落とした枠を描画する。
	 * colorBlend が true のときは角を画面上の周囲の色で塗る。
	 */
	static public void drawBorder(
		Component c,
		Graphics g,
		Color borderColor,
		boolean colorBlend) {
		try {
			int rw = c.getWidth();
			int rh = c.getHeight();
			// Example with edge 3 on a 100x40 component: the vertical lines run over y 3..36 and
			// the horizontal lines over x 3..96. The diagonals run (2,0)-(0,2), (97,0)-(99,2),
			// (2,39)-(0,37) and (97,39)-(99,37), so each diagonal end meets the end of a straight
			// line.
			int edge = 3;
			int edge2 = edge * 2;
			int adjEdge = edge - 1;
			g.setColor(borderColor);
			{
				g.drawLine(0, edge, 0, rh - edge2 + 2 - edge + edge);// 左縦
				g.drawLine(rw - 1, edge, rw - 1, rh - edge2 + 2 - edge + edge);
			} // 右縦
			{
				g.drawLine(edge, 0, rw - edge2 + 2 + edge
					- edge, 0); // 上横
				g.drawLine(edge, rh - 1, rw - edge2 + 2
					+ edge - edge, rh - 1);
			} // 下横
			{
				g.drawLine(adjEdge, 0, 0, adjEdge);
				g.drawLine(rw - adjEdge - 1, 0, rw - 1, adjEdge);
			}
			{
				g.drawLine(adjEdge, rh - 1, 0, rh - adjEdge - 1);
				g.drawLine(rw - adjEdge - 1, rh - 1, rw - 1, rh - adjEdge - 1);
			}
			// getLocationOnScreen inside drawCornerBlend throws IllegalComponentStateException
			// when the component is not showing. The catch below ignores it, so the straight lines
			// stay drawn and only the corner blend is skipped.
			if (colorBlend) {
				drawCornerBlend(c, g);
			}
		} catch (IllegalComponentStateException ex) {
		}
	}

	/**
	 * 角の色のブレンド
	 * @param c
	 * @param g
	 */
	static public void drawCornerBlend(Component c, Graphics g) {
		try {
			int rw = c.getWidth();
			int rh = c.getHeight();
			// The screen position is needed because each sample lies outside the component, one
			// pixel diagonally past a corner.
			Point p = c.getLocationOnScreen();
			{
				Color oc = ScreenPixels.getPixelColor(p.x + rw, p.y + rh); // 右下点
				if (oc != null) {
					g.setColor(oc);
					// Each corner gets three pixels overwritten: two in the edge column and one
					// beside them, which are the pixels outside the diagonal. When getPixelColor
					// returns null, that corner is left unchanged.
					g.fillRect(rw - 1, rh - 2, 1, 2);
					g.fillRect(rw - 2, rh - 1, 1, 1);
				}
			}
			{
				Color oc = ScreenPixels.getPixelColor(p.x + rw, p.y - 1); // 右上点
				if (oc != null) {
					g.setColor(oc);
					g.fillRect(rw - 1, 0, 1, 2);
					g.fillRect(rw - 2, 0, 1, 1);
				}
			}
			{
				Color oc = ScreenPixels.getPixelColor(p.x - 1, p.y - 1); // 左上点
				if (oc != null) {
					g.setColor(oc);
					g.fillRect(0, 0, 1, 2);
					g.fillRect(1, 0, 1, 1);
				}
			}
			{
				Color oc = ScreenPixels.getPixelColor(p.x - 1, p.y + rh); // 左下点
				if (oc != null) {
					g.setColor(oc);
					g.fillRect(0, rh - 2, 1, 2);
					g.fillRect(1, rh - 1, 1, 1);
				}
			}
		} catch (IllegalComponentStateException ex) {
		}
	}

	/**
	 * 縦方向のグラデーションの生成
	 * @param w
	 * @param colorStart
	 * @param colorEnd
	 */
	static public GradientPaint createGradient(
		int w,
		int colorStart,
		int colorEnd) {
		// The gradient runs along x 0 from y 0 to y w, so w works as the height over which
		// colorStart turns into colorEnd. An acyclic GradientPaint keeps the end colors beyond
		// those points.
		return new GradientPaint(
			0,
			0,
			ColorUtils.toColor(colorStart),
			0,
			w,
			ColorUtils.toColor(colorEnd));
	}
}
