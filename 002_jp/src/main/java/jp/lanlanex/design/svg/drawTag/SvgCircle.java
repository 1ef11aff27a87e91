/*
 * Reads the element's shared style and transform, then stores the circle as its bounding ellipse
 * centred on cx, cy; any missing attribute reads as 0.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <circle> 要素。
 */
public class SvgCircle extends SvgShape {
	Shape shape;

	public static SvgCircle parse(Element e, SvgContext cxt) {
		SvgCircle result = new SvgCircle();
		result.parseAttributes(e, cxt);
		double cx = attr(e, "cx"), cy = attr(e, "cy"), r = attr(e, "r");
		// The box is the centre minus the radius, with side 2r. For example, cx=10, cy=20, r=5
		// gives a 10 by 10 box at (5, 15).
		result.shape = new Ellipse2D.Double(cx - r, cy - r, r * 2, r * 2);
		return result;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
