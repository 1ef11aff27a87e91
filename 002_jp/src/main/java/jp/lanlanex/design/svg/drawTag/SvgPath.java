/*
 * Turns a <path> element's d string into a GeneralPath. toPath walks the tokens from
 * SvgParser.parsePathData and keeps the current point, the subpath start and the last control
 * point. It uses these to resolve relative commands, closepath and the smooth curve forms.
 * Elliptical arcs go through arcTo.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <path> 要素。d 属性のコマンド (M L H V C S Q T A Z、小文字は相対) を図形にします。
 */
public class SvgPath extends SvgShape {
	Shape shape;

	public static SvgPath parse(Element e, SvgContext cxt) {
		SvgPath result = new SvgPath();
		result.parseAttributes(e, cxt);
		String d = e.getAttributeValue("d");
		try {
			// A missing d attribute gives an empty path.
			result.shape = toPath(d == null ? "" : d);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			cxt.addError("SVG path : " + d);
			result.shape = new GeneralPath();
		}
		return result;
	}

	static GeneralPath toPath(String d) {
		ArrayList tokens = SvgParser.parsePathData(d);
		GeneralPath path = new GeneralPath();
		// Starting as 'M' treats numbers that come before any command letter as a moveto.
		char cmd = 'M';
		double x = 0, y = 0; // current point
		double sx = 0, sy = 0; // start of the subpath
		double cx = 0, cy = 0; // last control point, for S and T
		char last = ' ';
		int i = 0;
		while (i < tokens.size()) {
			Object t = tokens.get(i);
			// String tokens are command letters and every other token is a Double. A letter
			// consumes no numbers, so the numbers after it repeat that command pair by pair.
			if (t instanceof String) {
				cmd = ((String) t).charAt(0);
				i++;
				// Closing moves the current point back to the subpath start, so a following
				// relative command is measured from there.
				if (cmd == 'Z' || cmd == 'z') {
					path.closePath();
					x = sx;
					y = sy;
					last = cmd;
				}
				continue;
			}
			boolean rel = Character.isLowerCase(cmd);
			// Lower-case commands add the current point. For example, at (10, 5), "l 3 4" draws a
			// line to (13, 9).
			double ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.moveTo((float) x, (float) y);
				sx = x;
				sy = y;
				// Further pairs after a moveto are lineto.
				cmd = rel ? 'l' : 'L';
				break;
			case 'L':
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.lineTo((float) x, (float) y);
				break;
			case 'H':
				x = ox + num(tokens, i++);
				path.lineTo((float) x, (float) y);
				break;
			case 'V':
				y = oy + num(tokens, i++);
				path.lineTo((float) x, (float) y);
				break;
			case 'C': {
				double x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
				cx = ox + num(tokens, i++);
				cy = oy + num(tokens, i++);
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.curveTo((float) x1, (float) y1, (float) cx, (float) cy, (float) x, (float) y);
				break;
			}
			case 'S': {
				// The first control point mirrors the previous curve's second one.
				boolean after = "CcSs".indexOf(last) >= 0;
				// This reflects the previous control point about the current point. For example, a
				// control at (8, 2) and a current point of (10, 0) give (12, -2). Without a
				// preceding curve, the current point itself is used.
				double x1 = after ? 2 * x - cx : x, y1 = after ? 2 * y - cy : y;
				cx = ox + num(tokens, i++);
				cy = oy + num(tokens, i++);
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.curveTo((float) x1, (float) y1, (float) cx, (float) cy, (float) x, (float) y);
				break;
			}
			case 'Q':
				cx = ox + num(tokens, i++);
				cy = oy + num(tokens, i++);
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.quadTo((float) cx, (float) cy, (float) x, (float) y);
				break;
			case 'T': {
				// Only a preceding Q or T is reflected. cx and cy still hold the last control
				// point of a C or S, so this check stops those from being used.
				boolean after = "QqTt".indexOf(last) >= 0;
				cx = after ? 2 * x - cx : x;
				cy = after ? 2 * y - cy : y;
				x = ox + num(tokens, i++);
				y = oy + num(tokens, i++);
				path.quadTo((float) cx, (float) cy, (float) x, (float) y);
				break;
			}
			case 'A': {
				// Radii, rotation and the flags are never made relative. Only the end point is.
				double rx = num(tokens, i++), ry = num(tokens, i++), angle = num(tokens, i++);
				boolean large = num(tokens, i++) != 0, sweep = num(tokens, i++) != 0;
				double x2 = ox + num(tokens, i++), y2 = oy + num(tokens, i++);
				arcTo(path, x, y, rx, ry, angle, large, sweep, x2, y2);
				x = x2;
				y = y2;
				break;
			}
			default:
				throw new IllegalArgumentException("path command " + cmd);
			}
			// After M, cmd has already become L or l, so a following S or T does not see a curve
			// here.
			last = cmd;
		}
		return path;
	}

	private static double num(ArrayList tokens, int i) {
		return ((Double) tokens.get(i)).doubleValue();
	}

	/**
	 * 楕円弧を端点表現から中心表現に直して (SVG 仕様の F.6.5) 加えます。
	 */
	private static void arcTo(GeneralPath path, double x1, double y1, double rx, double ry,
			double angle, boolean large, boolean sweep, double x2, double y2) {
		// Identical end points draw nothing, and a zero radius draws a straight line.
		if (x1 == x2 && y1 == y2) {
			return;
		}
		rx = Math.abs(rx);
		ry = Math.abs(ry);
		if (rx == 0 || ry == 0) {
			path.lineTo((float) x2, (float) y2);
			return;
		}
		double phi = Math.toRadians(angle % 360);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		// The half-distance between the end points is rotated into the ellipse's unrotated frame.
		double dx = (x1 - x2) / 2, dy = (y1 - y2) / 2;
		double x1p = cos * dx + sin * dy;
		double y1p = -sin * dx + cos * dy;
		// Radii too small to reach the end point are scaled up.
		double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
		// When the radii can't span the end points, both are scaled by the same factor
		// sqrt(lambda). This keeps their ratio and makes the arc just reach the end.
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
		double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
		// Clamping at 0 absorbs small negative rounding after scaling. The sign picks the centre
		// on the side that the large and sweep flags require.
		double coef = Math.sqrt(Math.max(0, num / den)) * (large == sweep ? -1 : 1);
		double cxp = coef * rx * y1p / ry;
		double cyp = -coef * ry * x1p / rx;
		double ccx = cos * cxp - sin * cyp + (x1 + x2) / 2;
		double ccy = sin * cxp + cos * cyp + (y1 + y2) / 2;
		double start = Math.toDegrees(Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx));
		double end = Math.toDegrees(Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx));
		double extent = end - start;
		// The extent is forced to match the sweep direction, positive for sweep and negative
		// otherwise.
		if (sweep && extent < 0) {
			extent += 360;
		} else if (!sweep && extent > 0) {
			extent -= 360;
		}
		// Arc2D angles run counter-clockwise with y up, so both are negated for y-down SVG.
		Arc2D arc = new Arc2D.Double(ccx - rx, ccy - ry, rx * 2, ry * 2, -start, -extent, Arc2D.OPEN);
		AffineTransform rot = AffineTransform.getRotateInstance(phi, ccx, ccy);
		// Passing true joins the arc to the current point rather than starting a new subpath.
		path.append(rot.createTransformedShape(arc).getPathIterator(null), true);
		Point2D p = path.getCurrentPoint();
		// The arc can end a rounding error away from the requested point, so a short line closes
		// that gap.
		if (p != null && (Math.abs(p.getX() - x2) > 1e-6 || Math.abs(p.getY() - y2) > 1e-6)) {
			path.lineTo((float) x2, (float) y2);
		}
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
