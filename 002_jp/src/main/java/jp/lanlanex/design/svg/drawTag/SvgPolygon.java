/*
 * Reads the element's shared style and transform, then builds a closed outline from the points
 * attribute using SvgPolyline.toPath.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <polygon> 要素。points の点を結んで閉じた図形です。
 */
public class SvgPolygon extends SvgShape {
	Shape shape;

	public static SvgPolygon parse(Element e, SvgContext cxt) {
		SvgPolygon result = new SvgPolygon();
		result.parseAttributes(e, cxt);
		result.shape = SvgPolyline.toPath(e.getAttributeValue("points"), true);
		return result;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
