/*
 * Turns SVG text into Java values: element children into shape objects, transform lists into one
 * AffineTransform, style declarations into an SvgStyle, colour text into ColorSource and path data
 * into tokens. Most problems are recorded in the SvgContext error list rather than thrown, and
 * parsing keeps what it has built so far.
 */
package jp.lanlanex.design.svg;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.design.svg.drawTag.SvgCircle;
import jp.lanlanex.design.svg.drawTag.SvgDefs;
import jp.lanlanex.design.svg.drawTag.SvgEllipse;
import jp.lanlanex.design.svg.drawTag.SvgGroup;
import jp.lanlanex.design.svg.drawTag.SvgLine;
import jp.lanlanex.design.svg.drawTag.SvgPath;
import jp.lanlanex.design.svg.drawTag.SvgPolygon;
import jp.lanlanex.design.svg.drawTag.SvgPolyline;
import jp.lanlanex.design.svg.drawTag.SvgRect;
import jp.lanlanex.design.svg.tag.ColorGradient;
import jp.lanlanex.design.svg.tag.ColorSource;
import jp.lanlanex.design.svg.tag.SolidColor;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.util.MathUtil;
import a.DesignStrings;

import org.jdom.Element;

public class SvgParser {
	
	/**
	 * Unrecognized element names are skipped; comparing with == works because interned names and
	 * string literals share one instance.
	 */
	public static void parseChildren(Element elm, SvgContext cxt, ArrayList shapeList) {
		for(Iterator ste=elm.getChildren().iterator(); ste.hasNext();) {
			Element e = (Element)ste.next();
			SvgShape shape = null;
			
			String name = e.getName().intern();
			if(name == "path") {
				shape = SvgPath.parse(e, cxt);
			}
			else if(name == "ellipse") {
				shape = SvgEllipse.parse(e, cxt);
			}
			else if(name == "circle") {
				shape = SvgCircle.parse(e, cxt);
			}
			else if(name == "polygon") {
				shape = SvgPolygon.parse(e, cxt);
			}
			else if(name == "polyline") {
				shape = SvgPolyline.parse(e, cxt);
			}
			else if(name == "line") {
				shape = SvgLine.parse(e, cxt);
			}
			else if(name == "rect") {
				shape = SvgRect.parse(e, cxt);
			}
			else if(name == "g") {
				shape = SvgGroup.parse(e, cxt);
			}
			else if(name == "defs") {
				shape = SvgDefs.parseDefs(e, cxt);
			}
			else if(name == "linearGradient") {
				shape = ColorGradient.parse(e, cxt);
			}
			
			if(shape != null) {
				shapeList.add(shape);
				// Order comes from the shared counter, so numbers rise across the whole document.
				// Because ids are registered here, a url(#id) reference resolves only if that
				// element was parsed earlier.
				shape.setOrder(cxt.counter ++);
				
				String idref = e.getAttributeValue("id");
				if(idref != null) {
					cxt.define(idref, shape);
				}
			}
		}
	}
	
	/**
	 * Each transform post-multiplies onto at in the order written, matching SVG's left-to-right
	 * list. Splitting on ')' leaves pieces like "translate(10,0", and String.split drops the
	 * trailing empty piece. A malformed piece or number records an error and returns the transform
	 * built so far; unsupported argument counts are silently ignored.
	 */
	public static AffineTransform parseTransform(String s, SvgContext cxt) {
		if(s == null) {
			return null;
		}

		AffineTransform at = new AffineTransform();
		String[] list = s.split("\\)");
		
		for(int i=0;i<list.length;i++) {
			try {
				String[] keyval = list[i].split("\\(");
				if(keyval.length != 2) {
					cxt.addError(DesignStrings.lookup("DESI-0161") + s);
					return at;
				}
				
				String key = keyval[0].trim().intern();
				// 逗号和空白连续出现时视为一个分隔符
				String[] val = keyval[1].trim().split("[, \t]+");
				
				if(key == "rotate") {
					if(val.length == 1) {
						at.rotate(parseDouble(val[0]) * MathUtil.degToRad);
					}
					else if(val.length == 3) {
						double cx = parseDouble(val[1]);
						double cy = parseDouble(val[2]);
						at.rotate(parseDouble(val[0]) * MathUtil.degToRad, cx, cy);
					}
				}
				else if(key == "translate") {
					if(val.length == 1) {
						at.translate(parseDouble(val[0]), 0);
					}
					else if(val.length == 2) {
						at.translate(parseDouble(val[0]), parseDouble(val[1]));
					}
				}
				else if(key == "scale") {
					if(val.length == 1) {
						double sc = parseDouble(val[0]);
						at.scale(sc, sc);
					}
					else if(val.length == 2) {
						at.scale(parseDouble(val[0]), parseDouble(val[1]));
					}
				}
				else if(key == "matrix") {
					if(val.length == 6) {
						// The six values a b c d e f follow AffineTransform's m00 m10 m01 m11 m02
						// m12 order, which is the same sequence.
						double[] m = {
							parseDouble(val[0]),
							parseDouble(val[1]),
							parseDouble(val[2]),
							parseDouble(val[3]),
							parseDouble(val[4]),
							parseDouble(val[5])
						};
						at.concatenate(new AffineTransform(m));
					}
					else if(val.length == 2) {
						at.scale(parseDouble(val[0]), parseDouble(val[1]));
					}
				}
				else if(key == "skewX") {
					if(val.length == 1) {
						// Skew angles are in degrees and are turned into a tangent shear factor,
						// so 45 gives a shear of 1.
						at.shear(Math.tan(parseDouble(val[0])*MathUtil.degToRad), 0);
					}
				}
				else if(key == "skewY") {
					if(val.length == 1) {
						at.shear(0, Math.tan(parseDouble(val[0])*MathUtil.degToRad));
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				cxt.addError(DesignStrings.lookup("DESI-0161") + s);
				return at;
			}
		}
		
		return at;
	}
	
	
	/**
	 * Reads "key:value;..." declarations into style, using only values without a comma. A piece
	 * without exactly one colon records an error and stops, leaving earlier settings in place; a
	 * value that fails to parse is printed and skipped.
	 */
	public static void parseStyle(SvgStyle style, String s, SvgContext cxt) {
		if(s == null) {
			return;
		}
		
		String[] list = s.split(";");
		for(int i=0;i<list.length;i++) {
			try {
				String[] keyval = list[i].split(":");
				if(keyval.length != 2) {
					cxt.addError(DesignStrings.lookup("DESI-0162") + s);
					return ;
				}
				String key = keyval[0].trim().intern();
				String[] val = keyval[1].trim().split(",");
				
				if(key == "fill") {
					if(val.length == 1) {
						style.fill = parseFillPaint(val[0], cxt);
					}
				}
				else if(key == "stroke") {
					if(val.length == 1) {
						style.stroke = parseStrokePaint(val[0], cxt);
					}
				}
				else if(key == "stroke-width") {
					if(val.length == 1) {
						style.strokeWidth = (float)Double.parseDouble(val[0]);
					}
				}
				else if(key == "stop-color") {
					if(val.length == 1) {
						style.stopColor = parseColor(val[0], cxt);
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private static double parseDouble(String s) {
		return Double.parseDouble(s);
	}
	
	/**
	 * A missing fill gives opaque black, while a missing stroke gives null; through parseColor,
	 * both turn "none" into null.
	 */
	public static ColorSource parseFillPaint(String s, SvgContext cxt) {
		if(s == null) {
			return new SolidColor(0xFF000000);
		}
		
		return parseColor(s, cxt);
	}
	
	public static ColorSource parseStrokePaint(String s, SvgContext cxt) {
		if(s == null) {
			return null;
		}
		
		return parseColor(s, cxt);
	}
	
	/**
	 * Tries hex, then url(#id), then a lower-case name lookup. Any form that does not return falls
	 * through to the name lookup, and a value that is still unknown is recorded and becomes opaque
	 * red.
	 */
	public static ColorSource parseColor(String s, SvgContext cxt) {
		if(s == null || s.length()==0 || "none".equals(s)) {
			return null;
		}
		
		if(s.startsWith("#")) {
			int len = s.length()-1;
			String str = s.substring(1);
			try {
				int r,g,b;
				// Parsed as a long so that eight-digit values above 0x7FFFFFFF do not overflow
				// before being narrowed to int.
				int i = (int) Long.parseLong(str, 16);
				switch(len) {
				case 8:
					return new SolidColor(i);
				
				case 6:
					i |= 0xFF000000;
					return new SolidColor(i);
				
				// Each digit is doubled: "#f80" is 0xF80, giving r=15, g=8 and b=0, so the result
				// is 0xFFFF8800.
				case 3:
					r = (i/256); // 16*16
					g = (i/16) % 16;
					b = (i)    % 16;
					i  = 0xFF000000;
					i |= (r<<4) + r << 16;
					i |= (g<<4) + g << 8;
					i |= (b<<4) + b;
					return new SolidColor(i);
				
				default:
					break;
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				cxt.addError(DesignStrings.lookup("DESI-0163") + s);
			}
		}
		else if(s.startsWith("url(")) {
			String sref = s.trim();
			// Drops "url(" and the final character, so "url( #grad )" becomes "#grad".
			sref = sref.substring(4, sref.length()-1).trim();
			
			if(sref.startsWith("#")) {
				sref = sref.substring(1);
				SvgObject refObj = cxt.lookup(sref);
				if(refObj instanceof ColorSource) {
					return (ColorSource)refObj;
				}
			}
			else {
				System.err.printf("SVG : Not supported parameter %s\t\t\t\t\t@@SVGColor\n", s);
			}
		}
		
		String lower = s.toLowerCase();
		
		Integer cc = (Integer)ColorUtils.namedColors.get(lower);
		if(cc != null) {
			return new SolidColor(cc.intValue());
		}
		
		cxt.addError("Not supported color type  : " + s);
		return new SolidColor(0xFFFF0000);
	}
	
	/**
	 * Returns the first index at or after idx that is not a space, tab, comma or newline, or
	 * c.length if there is none.
	 */
	static int skipSeparators(char[] c, int idx) {
		for(;idx<c.length && " \t,\n".indexOf(c[idx])>=0;idx++) {}
		
		return idx;
	}
	
	/**
	 * Splits path text into Double values and one-character String commands, so "M10-5.5" gives
	 * "M", 10.0, -5.5. A number starts at a digit, sign or dot and ends at any other character or
	 * at a second dot, so "0.5.5" gives 0.5 and then 0.5.
	 */
	public static ArrayList parsePathData(String data) {
		ArrayList result = new ArrayList();
		
		char[] c = data.toCharArray();
		
		int l = c.length;
		for(int i=0;i<l;i++) {
			i = skipSeparators(c, i);
			if(i>=l) {
				// finished to parse
				break;
			}
			
			char t = c[i];
			if((('0'<=t && t<='9')||(t=='-')||(t=='+')||(t=='.'))) {
				// 处于数值模式。
				int j=i+1;
				for(;j<l;j++) {
					t = c[j];
					if(('0'<=t&&t<='9')||(t=='.'&&new String(c, i, j-i).indexOf('.')<0)) {
						continue;
					}
					else if(t=='e') {
						// Also skips the character after 'e', so an exponent sign such as the one
						// in 1.5e-2 stays inside the number.
						j++;	//	1.5e-2
						continue;
					}
					
					break;
				}
				
				String str = new String(c, i, j-i);
				result.add(Double.valueOf(Double.parseDouble(str)));
				// Steps back one because the loop's i++ then lands on j, the first character after
				// the number.
				i = j-1;
			}
			else {
				// it would be character mode
				result.add(""+t);
			}
		}
		
		return result;
	}
}
