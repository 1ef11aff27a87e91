/*
 * Reduces an SVG gradient to one flat color. parse collects the color of each stop child, taken
 * from the stop-color attribute and overridden by a stop-color inside the style attribute. toColor
 * then folds the stop colors together with ColorUtils.blend.
 */
package jp.lanlanex.design.svg.tag;

import java.util.ArrayList;
import java.util.Iterator;

import a.DesignStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.SvgShape;
import jp.lanlanex.design.svg.SvgStyle;
import jp.lanlanex.graphics.colorpicker.ColorUtils;

import org.jdom.Element;

public class ColorGradient implements SvgShape, ColorSource {

	ArrayList stops = new ArrayList();
	int index;
	
	/**
	 * Stops with no color are skipped and do not raise count, so a gradient with no colored stops
	 * yields null. The ratio passed is 1 - 1/count: with three colored stops, the second blend
	 * uses 0.5 and the third about 0.667.
	 */
	public LDColor blendStops() {
		LDColor color = null;
		int count = 0;
		for (int i = 0; i < stops.size(); i++) {
			ColorSource stopColor = ((Stop) stops.get(i)).color;
			if (stopColor == null) {
				continue;
			}
			count++;
			if (color == null) {
				color = stopColor.toColor();
			} else {
				color = ColorUtils.blend(color, //
						stopColor.toColor(), //
						1.0d - (1.0d / count));
			}
		}
		return color;
	}
	
	@Override
	public LDColor toColor() {
		return blendStops();
	}

	class Stop {
		ColorSource color;
	};
	
	public static ColorGradient parse(Element e, SvgContext context) {
		try {
			ColorGradient result = new ColorGradient();
	
			Iterator itrStop = e.getChildren().iterator();
			while (itrStop.hasNext()) {
				Element stopElement = (Element) itrStop.next();
				// Children other than stop are ignored. A stop with neither attribute is still
				// added, with a null color.
				if (!"stop".equals(stopElement.getName())) {
					continue;
				}
				Stop stop = result.new Stop();
				String stopColor = stopElement.getAttributeValue("stop-color");
				if (stopColor != null) {
					stop.color = SvgParser.parseColor(stopColor, context);
				}
				String style = stopElement.getAttributeValue("style");
				if (style != null) {
					SvgStyle ss = new SvgStyle();
					SvgParser.parseStyle(ss, style, context);
					if (ss.stopColor != null) {
						stop.color = ss.stopColor; 
					}
				}
	
				result.stops.add(stop);
			}
			return result;
		} catch (Exception e2) {
			e2.printStackTrace();
			context.addError(DesignStrings.lookup("DESI-0156") + e2.getLocalizedMessage());
			return null;
		}
	}
	
	@Override
	public void setOrder(int order) {
		this.index = order;
	}

}
