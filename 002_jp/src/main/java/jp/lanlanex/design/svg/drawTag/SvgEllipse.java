/*
 * Reads the element's shared style and transform, then stores the ellipse as the box around cx, cy
 * that spans rx each side horizontally and ry each side vertically.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <ellipse> 要素。
 */
public class SvgEllipse extends SvgShape {
	Shape shape;

	public static SvgEllipse parse(Element e, SvgContext cxt) {
		SvgEllipse result = new SvgEllipse();
		result.parseAttributes(e, cxt);
		double cx = attr(e, "cx"), cy = attr(e, "cy"), rx = attr(e, "rx"), ry = attr(e, "ry");
		// For example, cx=50, cy=40, rx=20, ry=10 gives a 40 by 20 box at (30, 30).
		result.shape = new Ellipse2D.Double(cx - rx, cy - ry, rx * 2, ry * 2);
		return result;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
