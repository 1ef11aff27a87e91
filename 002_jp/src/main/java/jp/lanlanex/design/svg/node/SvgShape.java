/*
 * Base class for drawable SVG elements. parseAttributes fills the paint, stroke width and own
 * transform; subclasses call it before they build their shape. A parent group later prepends its
 * transform with applyParentTransform. getTransform then maps the local getShape coordinates into
 * document space.
 */
package jp.lanlanex.design.svg.node;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.SvgStyle;
import jp.lanlanex.design.svg.tag.ColorSource;

import org.jdom.Element;

/**
 * 図形を持つSVG要素 (path, rect, circle ...) の基底です。塗り・線のスタイルと、
 * 親グループの変換を含めた座標変換を持ちます。
 */
public abstract class SvgShape implements jp.lanlanex.design.svg.SvgShape {
	protected SvgStyle style = new SvgStyle();
	protected AffineTransform transform = new AffineTransform();
	protected int order;

	/**
	 * 要素の fill / stroke / stroke-width 属性と style 属性 (こちらが優先) 、transform 属性を読みます。
	 */
	protected void parseAttributes(Element e, SvgContext cxt) {
		style.fill = SvgParser.parseFillPaint(e.getAttributeValue("fill"), cxt);
		style.stroke = SvgParser.parseStrokePaint(e.getAttributeValue("stroke"), cxt);
		String width = e.getAttributeValue("stroke-width");
		// The stroke width defaults to 1. parseStyle runs afterwards, so the style attribute
		// overrides these values.
		style.strokeWidth = width == null ? 1 : (float) parseLength(width);
		SvgParser.parseStyle(style, e.getAttributeValue("style"), cxt);
		AffineTransform t = SvgParser.parseTransform(e.getAttributeValue("transform"), cxt);
		if (t != null) {
			// With no transform attribute, the identity transform stays in place.
			transform = t;
		}
	}

	/** 親グループの変換を前から掛けます。 */
	public void applyParentTransform(AffineTransform parent) {
		// Because the parent is prepended, a point goes through this element's own transform first
		// and through the parent's after.
		transform.preConcatenate(parent);
	}

	/** "12.5px" のような長さの数値部分を返します。属性がなければ 0 です。 */
	public static double parseLength(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim();
		int end = 0;
		// Only the leading run of digits, signs and dots is read. For example, "12.5px" gives
		// 12.5, "px" gives 0 and "1e3" gives 1.
		while (end < s.length() && "0123456789+-.".indexOf(s.charAt(end)) >= 0) {
			end++;
		}
		return end == 0 ? 0 : Double.parseDouble(s.substring(0, end));
	}

	public static double attr(Element e, String name) {
		return parseLength(e.getAttributeValue(name));
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}

	public ColorSource getFill() {
		return style.fill;
	}

	public ColorSource getStroke() {
		return style.stroke;
	}

	public float getStrokeWidth() {
		return style.strokeWidth;
	}

	public int getJoinType() {
		return style.lineJoin;
	}

	public int getCapType() {
		return style.lineCap;
	}

	public float getMiterLimit() {
		return style.miterLimit;
	}

	/** 要素の座標から文書の座標への変換です (親グループの変換を含みます)。 */
	public AffineTransform getTransform() {
		// This returns the same object that applyParentTransform changes, so callers see later
		// changes to it.
		return transform;
	}

	/** 要素の座標での図形です。 */
	public abstract Shape getShape();
}
