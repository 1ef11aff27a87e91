/*
 * Reads the element's shared style and transform, then builds an open polyline from the points
 * attribute. toPath is also used by SvgPolygon with closing turned on.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.node.SvgShape;

import org.jdom.Element;

/**
 * <polyline> 要素。points の点を結んだ開いた図形です。
 */
public class SvgPolyline extends SvgShape {
	Shape shape;

	public static SvgPolyline parse(Element e, SvgContext cxt) {
		SvgPolyline result = new SvgPolyline();
		result.parseAttributes(e, cxt);
		result.shape = toPath(e.getAttributeValue("points"), false);
		return result;
	}

	/** "x1,y1 x2,y2 ..." の点列を折れ線にします。 */
	static GeneralPath toPath(String points, boolean close) {
		GeneralPath path = new GeneralPath();
		// With no points attribute, the path stays empty.
		if (points == null) {
			return path;
		}
		ArrayList values = SvgParser.parsePathData(points);
		// Numbers are taken in pairs, and a trailing odd value is ignored. For example, "0,0 10,0
		// 5" gives one segment.
		for (int i = 0; i + 1 < values.size(); i += 2) {
			float x = ((Double) values.get(i)).floatValue();
			float y = ((Double) values.get(i + 1)).floatValue();
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		// A path is only closed when it has at least one point.
		if (close && values.size() >= 2) {
			path.closePath();
		}
		return path;
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
