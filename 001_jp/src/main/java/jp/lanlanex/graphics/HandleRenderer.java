/*
 * Draws editing handles, markers, guide lines and images with Java2D. Each method sets the colour
 * on the passed graphics before drawing and leaves that colour changed afterwards. Points that
 * come with an AffineTransform or ITransform go through toView first, while sizes do not, so
 * handles keep a fixed screen size and only their positions follow the model. Most public methods
 * are aliases of a few workers. The render methods set an interpolation hint chosen from a mode
 * number, draw the image, and then put back the clip and, when one was set, the earlier hint.
 */
package jp.lanlanex.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

/**
 * 編集ハンドル・マーカー・補助線の描画。
 * 矩形形式 (x, y, w, h) の x, y は左上、点形式 (点, size) は点を中心にした size 角の四角。
 * 変換が渡されたときは点を変換してから画面上の大きさで描く。
 */
public class HandleRenderer {

	//---- 変換 ----

	static Point2D toView(Point2D p, AffineTransform t) {
		// With a null transform the same point object is returned, not a copy.
		return t == null ? p : t.transform(p, null);
	}

	static Point2D toView(Point2 p, ITransform t) {
		// A TransformException is rethrown unchecked, so a failed mapping aborts the whole drawing
		// call.
		if (t == null) return p;
		try {
			return t.transformPoint(p, new Point2());
		} catch (TransformException e) {
			throw new RuntimeException(e);
		}
	}

	//---- 矩形形式 ----

	public static void drawRect(Graphics2D g, double x, double y, double w, double h, Color c) {
		g.setColor(c);
		g.draw(new Rectangle2D.Double(x, y, w, h));
	}

	public static void drawRect(Graphics2D g, int x, int y, int w, int h, Color c, AffineTransform t) {
		// Only the corner is mapped, and w and h stay in screen units. For example, with scale 2
		// the corner 3,4 lands at 6,8 while the box stays w by h.
		Point2D p = toView(new Point2D.Double(x, y), t);
		drawRect(g, p.getX(), p.getY(), w, h, c);
	}

	public static void strokeRect(Graphics2D g, double x, double y, double w, double h, Color c) {
		drawRect(g, x, y, w, h, c);
	}

	public static void drawBox(Graphics2D g, double x, double y, double w, double h, Color c) {
		drawRect(g, x, y, w, h, c);
	}

	public static void drawHandle(Graphics g, double x, double y, double w, double h, Color c) {
		drawRect((Graphics2D) g, x, y, w, h, c);
	}

	public static void strokeSquare(Graphics g, double x, double y, double w, double h, Color c) {
		drawRect((Graphics2D) g, x, y, w, h, c);
	}

	public static void fillRect(Graphics2D g, double x, double y, double w, double h, Color c) {
		g.setColor(c);
		g.fill(new Rectangle2D.Double(x, y, w, h));
	}

	public static void fillRectColor(Graphics2D g, double x, double y, double w, double h, Color c) {
		fillRect(g, x, y, w, h, c);
	}

	public static void fillBox(Graphics2D g, double x, double y, double w, double h, Color c) {
		fillRect(g, x, y, w, h, c);
	}

	public static void fillHandle(Graphics g, double x, double y, double w, double h, Color c) {
		fillRect((Graphics2D) g, x, y, w, h, c);
	}

	public static void fillSquare(Graphics g, double x, double y, double w, double h, Color c) {
		fillRect((Graphics2D) g, x, y, w, h, c);
	}

	public static void fillBounds(Graphics2D g, Bounds b, Color c) {
		g.setColor(c);
		g.fill(b);
	}

	public static void fillShape(Graphics2D g, Shape s, Color c) {
		g.setColor(c);
		g.fill(s);
	}

	//---- 点形式 (中心と大きさ) ----

	public static void drawHandle(Graphics2D g, double x, double y, double size, Color c) {
		// Centres a size-by-size square on the point. For example, x 10, y 10 and size 6 give the
		// square from 7,7 to 13,13.
		drawRect(g, x - size / 2, y - size / 2, size, size, c);
	}

	public static void strokeHandle(Graphics2D g, double x, double y, double size, Color c) {
		drawHandle(g, x, y, size, c);
	}

	public static void fillHandle(Graphics2D g, double x, double y, double size, Color c) {
		fillRect(g, x - size / 2, y - size / 2, size, size, c);
	}

	public static void drawHandle(Graphics2D g, Point2D p, double size, Color c) {
		drawHandle(g, p.getX(), p.getY(), size, c);
	}

	public static void drawPoint(Graphics2D g, Point2D p, double size, Color c) {
		drawHandle(g, p, size, c);
	}

	public static void drawHandle(Graphics2D g, Point2D p, double size, Color c, AffineTransform t) {
		// The point is mapped first, and the square is then sized in screen units around the
		// result.
		drawHandle(g, toView(p, t), size, c);
	}

	public static void drawHandle(Graphics g, Point2 p, double size, Color c, ITransform t) {
		drawHandle((Graphics2D) g, toView(p, t), size, c);
	}

	public static void drawHandle(Graphics2D g, double x, double y, double w, double h, Color c, AffineTransform t) {
		// Here w and h are centred on the mapped point, unlike the drawRect overload with a
		// transform, which puts the mapped point at the corner.
		Point2D p = toView(new Point2D.Double(x, y), t);
		drawRect(g, p.getX() - w / 2, p.getY() - h / 2, w, h, c);
	}

	//---- 線 ----

	public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, Color c) {
		// The colour is set before the cast, so a non-Graphics2D argument fails only after the
		// colour has changed.
		g.setColor(c);
		((Graphics2D) g).draw(new Line2D.Double(x1, y1, x2, y2));
	}

	public static void drawLine(Graphics2D g, Point2D p1, Point2D p2, Color c) {
		drawLine(g, p1.getX(), p1.getY(), p2.getX(), p2.getY(), c);
	}

	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, Color c, AffineTransform t) {
		// Both ends are mapped through t, so the line's position follows t while w-free stroke
		// settings come from g.
		drawLine(g, toView(new Point2D.Double(x1, y1), t), toView(new Point2D.Double(x2, y2), t), c);
	}

	public static void drawEdge(Graphics2D g, Point2D p1, Point2D p2, Color c, AffineTransform t) {
		drawLine(g, toView(p1, t), toView(p2, t), c);
	}

	public static void drawConnector(Graphics2D g, Point2 p1, Point2 p2, Color c, ITransform t) {
		drawLine(g, toView(p1, t), toView(p2, t), c);
	}

	//---- 円・菱形 ----

	public static void drawCircle(Graphics2D g, double x, double y, double w, double h, Color c) {
		g.setColor(c);
		g.draw(new Ellipse2D.Double(x, y, w, h));
	}

	public static void strokeEllipse(Graphics2D g, double x, double y, double w, double h, Color c) {
		drawCircle(g, x, y, w, h, c);
	}

	/** 中心 (x, y)、半径 r の円 */
	public static void drawCircle(Graphics2D g, double x, double y, int r, Color c) {
		// The radius becomes a bounding box. For example, centre 10,10 with r 4 gives the box at
		// 6,6 sized 8 by 8.
		drawCircle(g, x - r, y - r, r * 2.0, r * 2.0, c);
	}

	public static void fillCircle(Graphics2D g, double x, double y, int r, Color c) {
		g.setColor(c);
		g.fill(new Ellipse2D.Double(x - r, y - r, r * 2.0, r * 2.0));
	}

	static Shape diamond(double x, double y, double w, double h) {
		Path2D.Double p = new Path2D.Double();
		// The corners sit at the midpoints of the box's sides and run top, right, bottom, left,
		// which is clockwise on screen with y pointing down.
		p.moveTo(x + w / 2, y);
		p.lineTo(x + w, y + h / 2);
		p.lineTo(x + w / 2, y + h);
		p.lineTo(x, y + h / 2);
		p.closePath();
		return p;
	}

	public static void drawDiamond(Graphics2D g, double x, double y, double w, double h, Color c) {
		g.setColor(c);
		g.draw(diamond(x, y, w, h));
	}

	public static void fillDiamond(Graphics2D g, double x, double y, double w, double h, Color c) {
		g.setColor(c);
		g.fill(diamond(x, y, w, h));
	}

	//---- 画像 ----

	static Object interpolation(int mode) {
		// 1: nearest neighbor, 2: bilinear, 3 and above: bicubic
		return mode <= 1 ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: mode == 2 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
						: RenderingHints.VALUE_INTERPOLATION_BICUBIC;
	}

	/**
	 * image を原寸のまま dst の左上に描く (dst の外は描かない)。clear のときは先に dst を透明にする。
	 * mode は補間 (1: 最近傍, 2: 双線形, 3: 双三次)。
	 */
	public static void render(Graphics2D g, Rectangle dst, BufferedImage image, boolean clear, int mode) {
		if (image == null) return;
		// The previous hint is read first and is written back at the end only when it was
		// non-null.
		Object old = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation(mode));
		if (clear) {
			// Fills all of dst with g's background colour before the image is drawn.
			g.clearRect(dst.x, dst.y, dst.width, dst.height);
		}
		Shape oldClip = g.getClip();
		// clip intersects with any existing clip, so the image is cut to both dst and the old
		// area. The old clip is restored right after the draw.
		g.clip(dst);
		// Drawn at its own size with its top-left at dst's corner. A null observer is enough
		// because a BufferedImage is already fully loaded.
		g.drawImage(image, dst.x, dst.y, null);
		g.setClip(oldClip);
		if (old != null) g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, old);
	}

	public static void drawImage(Graphics2D g, Rectangle dst, BufferedImage image, boolean clear, int mode) {
		render(g, dst, image, clear, mode);
	}

	/**
	 * image を変換 t で描く。clear のときは先に変換後の範囲を透明にする。
	 */
	public static void render(Graphics2D g, AffineTransform t, BufferedImage image, boolean clear, int mode) {
		if (image == null) return;
		Object old = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation(mode));
		if (clear) {
			// The cleared area is the axis-aligned bounding box of the image rectangle after t.
			// For example, a 10 by 20 image with t mapping x to 2x+5 and y to 2y+5 clears the area
			// at 5,5 sized 20 by 40.
			Rectangle r = t.createTransformedShape(new Rectangle(image.getWidth(), image.getHeight())).getBounds();
			g.clearRect(r.x, r.y, r.width, r.height);
		}
		// No clip is set here, unlike the Rectangle overload, so the image can cover anything
		// inside the current clip.
		g.drawImage(image, t, null);
		if (old != null) g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, old);
	}

	public static void renderImage(Graphics2D g, AffineTransform t, BufferedImage image, boolean clear, int mode) {
		// Alias of the transform-based render, with the same mode numbers and clearing.
		render(g, t, image, clear, mode);
	}
}
