/*
 * Turns parsed SVG XML into the drawing model. Child elements become element objects, and
 * attribute strings for transforms, styles, colors and path data become AffineTransforms, style
 * fields, paints and token lists. All of them share one SvgContext, which collects warnings, hands
 * out element numbers and maps id attributes to elements so that url(#id) paints can find them.
 * Malformed pieces are mostly recorded or printed and then skipped rather than thrown.
 */
package jp.lanlanex.design.svg;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;

import a.DesignStrings;
import jp.lanlanex.design.svg.element.CircleElement;
import jp.lanlanex.design.svg.element.DefsElement;
import jp.lanlanex.design.svg.element.EllipseElement;
import jp.lanlanex.design.svg.element.GroupElement;
import jp.lanlanex.design.svg.element.LineElement;
import jp.lanlanex.design.svg.element.PathElement;
import jp.lanlanex.design.svg.element.PolygonElement;
import jp.lanlanex.design.svg.element.PolylineElement;
import jp.lanlanex.design.svg.element.RectElement;
import jp.lanlanex.design.gradient.GradientStops;
import jp.lanlanex.design.svg.paint.SolidColor;
import jp.lanlanex.design.svg.paint.SvgPaint;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.util.MathUtil;

import org.jdom.Element;

public class SvgParser {

	public static void parseChildren(Element e, SvgContext context, ArrayList elements) {
		for(Iterator it = e.getChildren().iterator(); it.hasNext();) {
			Element e1 = (Element) it.next();
			SvgElement svgElement = null;
			// Names are interned so that the chain below can compare them with ==. Tags not listed
			// here yield null and are dropped without a message.
			String name = e1.getName().intern();
			if(name == "path") {
				svgElement = PathElement.parse(e1, context);
			} else if(name == "ellipse") {
				svgElement = EllipseElement.parse(e1, context);
			} else if(name == "circle") {
				svgElement = CircleElement.parse(e1, context);
			} else if(name == "polygon") {
				svgElement = PolygonElement.parse(e1, context);
			} else if(name == "polyline") {
				svgElement = PolylineElement.parse(e1, context);
			} else if(name == "line") {
				svgElement = LineElement.parse(e1, context);
			} else if(name == "rect") {
				svgElement = RectElement.parse(e1, context);
			} else if(name == "g") {
				svgElement = GroupElement.parse(e1, context);
			} else if(name == "defs") {
				svgElement = DefsElement.parse(e1, context);
			} else if(name == "linearGradient") {
				svgElement = GradientStops.parse(e1, context);
			}

			if(svgElement != null) {
				elements.add(svgElement);
				svgElement.setId(context.elementCount++);

				// add id access
				String id = e1.getAttributeValue("id");
				// getDef only finds ids registered before it runs. A repeated id replaces the
				// earlier entry in the table.
				if(id != null) {
					context.putDef(id, svgElement);
				}
			}
		}
	}

	/**
	 * Applies operations in reading order through AffineTransform methods that concatenate onto
	 * the current transform, which matches SVG's left-to-right composition. For example,
	 * "translate(10,20) rotate(90)" splits on ")" into "translate(10,20" and " rotate(90", giving
	 * a translation followed by a quarter turn. Returns null only for a null string.
	 */
	public static AffineTransform parseTransform(String transformStr, SvgContext context) {
		if(transformStr == null) return null;

		AffineTransform transform = new AffineTransform();
		String[] opStrArray = transformStr.split("\\)");
		for(int i = 0; i < opStrArray.length; i++) {
			try {
				String[] opAndParamStr = opStrArray[i].split("\\(");
				// A piece without exactly one "(" stops parsing: the message is recorded and the
				// transform built so far is returned, so the later operations are dropped.
				if(opAndParamStr.length != 2) {
					context
							.addMessage(DesignStrings.lookup("DESI-0161")
									+ transformStr);
					return transform;
				}

				String op = opAndParamStr[0].trim().intern();
				// Runs of separators are collapsed: "10, 20" gives two params.
				String[] params = opAndParamStr[1].trim().split("[, \t]+");

				// A parameter count not handled below leaves the transform unchanged for that
				// operation. Angles are given in degrees and converted to radians.
				if(op == "rotate") {
					if(params.length == 1) {
						transform.rotate(parseNumber(params[0]) * MathUtil.DEG_TO_RAD);
					} else if(params.length == 3) {
						double cx = parseNumber(params[1]);
						double cy = parseNumber(params[2]);
						transform.rotate(parseNumber(params[0]) * MathUtil.DEG_TO_RAD, cx, cy);
					}
				} else if(op == "translate") {
					if(params.length == 1) {
						transform.translate(parseNumber(params[0]), 0);
					} else if(params.length == 2) {
						transform.translate(parseNumber(params[0]), parseNumber(params[1]));
					}
				} else if(op == "scale") {
					if(params.length == 1) {
						double scale = parseNumber(params[0]);
						transform.scale(scale, scale);
					} else if(params.length == 2) {
						transform.scale(parseNumber(params[0]), parseNumber(params[1]));
					}
				} else if(op == "matrix") {
					if(params.length == 6) {
						// The six SVG values a b c d e f are given in the same order that
						// AffineTransform's array constructor reads them: m00 m10 m01 m11 m02 m12.
						double[] data = {parseNumber(params[0]), parseNumber(params[1]),
								parseNumber(params[2]), parseNumber(params[3]),
								parseNumber(params[4]), parseNumber(params[5])};
						AffineTransform matrix = new AffineTransform(data);
						transform.concatenate(matrix);
					} else if(params.length == 2) {
						transform.scale(parseNumber(params[0]), parseNumber(params[1]));
					}
				} else if(op == "skewX") {
					if(params.length == 1) {
						transform.shear(Math.tan(parseNumber(params[0]) * MathUtil.DEG_TO_RAD), 0);
					}
				} else if(op == "skewY") {
					if(params.length == 1) {
						transform.shear(0, Math.tan(parseNumber(params[0]) * MathUtil.DEG_TO_RAD));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return transform;
	}

	/**
	 * Reads inline declarations such as "fill:#ff0000;stroke-width:2" into the style, one per ';'
	 * segment. Only fill, stroke, stroke-width and stop-color are used, and other names are
	 * ignored.
	 */
	public static void parseStyle(SvgStyle style, String styleStr, SvgContext context) {
		if(styleStr == null) return;

		// style
		String[] styleStrArray = styleStr.split(";");
		for(int i = 0; i < styleStrArray.length; i++) {
			try {
				String[] nameAndValueStr = styleStrArray[i].split(":");
				// A segment that is not exactly one name and one value, such as one holding a
				// second ':', records a message and abandons all the remaining declarations.
				if(nameAndValueStr.length != 2) {
					context
							.addMessage(DesignStrings.lookup("DESI-0162")
									+ styleStr);
					return;
				}

				String name = nameAndValueStr[0].trim().intern();
				String[] values = nameAndValueStr[1].trim().split(",");

				if(name == "fill") {
					if(values.length == 1) {
						style.fill = parseFill(values[0], context);
					}
				} else if(name == "stroke") {
					if(values.length == 1) {
						style.stroke = parseStroke(values[0], context);
					}
				} else if(name == "stroke-width") {
					if(values.length == 1) {
						style.strokeWidth = (float) Double.parseDouble(values[0]);
					}
				} else if(name == "stop-color") {
					if(values.length == 1) {
						style.stopColor = parseColor(values[0], context);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static double parseNumber(String numberStr) {
		return Double.parseDouble(numberStr);
	}

	/**
	 * A missing fill paints opaque black, while a missing stroke (below) means no stroke at all.
	 */
	public static SvgPaint parseFill(String colorStr, SvgContext context) {
		if(colorStr == null) {
			return new SolidColor(0xff000000);
		} else {
			return parseColor(colorStr, context);
		}
	}

	public static SvgPaint parseStroke(String colorStr, SvgContext context) {
		if(colorStr == null) {
			return null;
		} else {
			return parseColor(colorStr, context);
		}
	}

	/**
	 * Returns null for "none" or empty text. Hex with 8, 6 or 3 digits becomes a SolidColor, and
	 * the 6 and 3 digit forms are made fully opaque. url(#id) returns the referenced definition
	 * when it is an SvgPaint. Anything else is looked up lowercased in ColorUtils.namedColors.
	 * What still does not match, including hex of another length or an unresolved url, records a
	 * message and yields opaque red.
	 */
	public static SvgPaint parseColor(String colorStr, SvgContext context) {
		if(colorStr == null || colorStr.length() == 0 || "none".equals(colorStr)) {
			return null;
		}

		if(colorStr.startsWith("#")) {
			int len = colorStr.length() - 1;
			String colStr = colorStr.substring(1);
			try {
				// Parsed as a long so that 8 digits with the top bit set, such as ffffffff, do not
				// overflow before being narrowed to int.
				int color = (int) Long.parseLong(colStr, 16);
				if(len == 8) {
					return new SolidColor(color);
				} else if(len == 6) {
					return new SolidColor(0xff000000 | color);
				} else if(len == 3) {
					// expand each hex digit to two (#abc -> #aabbcc)
					int red = color / 256;
					int green = color / 16 % 16;
					int blue = color % 16;
					return new SolidColor(0xff000000 | ((red << 4) + red) << 16
							| ((green << 4) + green) << 8 | ((blue << 4) + blue));
				}
			} catch(Exception e) {
				e.printStackTrace();
				context.addMessage(DesignStrings.lookup("DESI-0163")
						+ colorStr);
			}
		} else if(colorStr.startsWith("url(")) {
			String trimmed = colorStr.trim();
			String ref = trimmed.substring(4, trimmed.length() - 1).trim();
			if(ref.startsWith("#")) {
				SvgDef def = context.getDef(ref.substring(1));
				if(def instanceof SvgPaint) {
					return (SvgPaint) def;
				}
			} else
				System.err.printf("SVG : Not supported parameter %s\t\t\t\t\t@@SVGColor\n", colorStr);
		}
		Integer value = (Integer) ColorUtils.namedColors.get(colorStr.toLowerCase());
		if(value != null) {
			return new SolidColor(value.intValue());
		}

		context.addMessage("Not supported color type  : " + colorStr);
		return new SolidColor(0xffff0000);
	}

	static int skipSeparators(char[] cs, int index){
		while(index < cs.length) {
			if(" \t,\n".indexOf(cs[index]) < 0) break;
			index++;
		}
		return index;
	}

	/**
	 * Splits SVG path data into one-character command strings and Double values. For example,
	 * "M10-5L3e2,4" yields M, 10.0, -5.0, L, 300.0, 4.0: a sign can only start a number, so "10-5"
	 * becomes two values.
	 */
	public static ArrayList parsePathData(String data) {
		ArrayList values = new ArrayList();
		char[] cs = data.toCharArray();
		int csl = cs.length;

		for(int i = 0; i < csl; i++) {
			// parse shape operator
			i = skipSeparators(cs, i);
			if(i >= csl) break;
			char ch = cs[i];

			if(('0' <= ch && ch <= '9') || ch == '-' || ch == '+' || ch == '.') {
				// parse number
				int si = i;
				i++;
				while(i < csl) {
					char ch2 = cs[i];
					if(('0' <= ch2 && ch2 <= '9') || ch2 == '.') {
						i++;
					} else if(ch2 == 'e') {
						// skip the exponent marker and the character after it
						i += 2;
					} else break;
				}
				double dVal = Double.parseDouble(new String(cs, si, i - si));

				values.add(Double.valueOf(dVal));
				// Steps back one so that the loop's i++ lands on the character that ended the
				// number.
				i--;
			} else { // operator
				values.add("" + ch);
			}
		}
		return values;
	}
}
