/*
 * Parses a group's children first, then pushes the group's own transform down into every
 * descendant shape, so the group keeps no transform of its own. Nested groups compose: an inner
 * group applies its transform while it is parsed, and the outer group prepends its own later. A
 * point is therefore mapped by the shape's transform, then the inner group's, then the outer
 * group's.
 */
package jp.lanlanex.design.svg.drawTag;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import jp.lanlanex.design.svg.SvgContext;
import jp.lanlanex.design.svg.SvgParser;
import jp.lanlanex.design.svg.SvgShape;

import org.jdom.Element;

/**
 * <g> 要素 (文書のルート <svg> もこれで読みます)。子要素を文書順に持ちます。
 * グループの transform は子の図形の変換に含めます。
 */
public class SvgGroup implements SvgShape {
	ArrayList children = new ArrayList();
	int order;

	public static SvgGroup parse(Element e, SvgContext cxt) {
		SvgGroup result = new SvgGroup();
		SvgParser.parseChildren(e, cxt, result.children);
		// This runs after parseChildren so that the children already exist and already hold their
		// own transforms.
		AffineTransform t = SvgParser.parseTransform(e.getAttributeValue("transform"), cxt);
		if (t != null) {
			result.applyParentTransform(t);
		}
		return result;
	}

	/** 子孫の図形すべてに親の変換を前から掛けます。 */
	public void applyParentTransform(AffineTransform parent) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			// Recursing into subgroups reaches shapes at any depth. Children of any other type are
			// left unchanged.
			if (child instanceof SvgGroup) {
				((SvgGroup) child).applyParentTransform(parent);
			} else if (child instanceof jp.lanlanex.design.svg.node.SvgShape) {
				((jp.lanlanex.design.svg.node.SvgShape) child).applyParentTransform(parent);
			}
		}
	}

	/** 子要素 (SvgShape) のリストです。 */
	public ArrayList getChildren() {
		// The live list is returned, not a copy.
		return children;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}
}
