/*
 * Reads the element's shared style and transform and stores a straight segment from (x1, y1) to
 * (x2, y2); any missing coordinate reads as 0.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.Line2D;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <line> 要素。
 */
public class SvgLine extends SvgShape {
	Shape shape;

	public static SvgLine parse(Element e, SvgContext cxt) {
		SvgLine result = new SvgLine();
		result.parseAttributes(e, cxt);
		result.shape = new Line2D.Double(attr(e, "x1"), attr(e, "y1"), attr(e, "x2"), attr(e, "y2"));
		return result;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
