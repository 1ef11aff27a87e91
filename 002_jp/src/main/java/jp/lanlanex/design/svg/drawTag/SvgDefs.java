/*
 * Parses the children of a <defs> element into a private list, through SvgParser.parseChildren
 * with the same context. This node has no shape of its own.
 */
package jp.lanlanex.design.svg.drawTag;

import java.util.ArrayList;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.SvgShape;

import org.jdom.Element;

/**
 * <defs> 要素。子要素は id で参照されるための定義で、描画されません。
 */
public class SvgDefs implements SvgShape {
	ArrayList definitions = new ArrayList();
	/**
	 * Stored by setOrder and not read in this class.
	 */
	int order;

	/** 子要素を読み、id のあるものを文脈に登録します。 */
	public static SvgDefs parseDefs(Element e, SvgContext cxt) {
		SvgDefs result = new SvgDefs();
		SvgParser.parseChildren(e, cxt, result.definitions);
		return result;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}
}
