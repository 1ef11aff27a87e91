/*
 * Reads the element's shared style and transform and builds either a plain or a rounded rectangle,
 * using x, y, width and height, which default to 0.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <rect> 要素。rx / ry があれば角の丸い四角形です。
 */
public class SvgRect extends SvgShape {
	Shape shape;

	public static SvgRect parse(Element e, SvgContext cxt) {
		SvgRect result = new SvgRect();
		result.parseAttributes(e, cxt);
		double x = attr(e, "x"), y = attr(e, "y"), w = attr(e, "width"), h = attr(e, "height");
		String rxs = e.getAttributeValue("rx"), rys = e.getAttributeValue("ry");
		// A missing rx or ry takes the other one, as SVG specifies.
		double rx = attr(e, rxs != null ? "rx" : "ry");
		double ry = attr(e, rys != null ? "ry" : "rx");
		// With both radii at 0, or both missing, the rectangle is plain. RoundRectangle2D takes
		// arc diameters, so the radii are doubled.
		if (rx > 0 || ry > 0) {
			result.shape = new RoundRectangle2D.Double(x, y, w, h, rx * 2, ry * 2);
		} else {
			result.shape = new Rectangle2D.Double(x, y, w, h);
		}
		return result;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
