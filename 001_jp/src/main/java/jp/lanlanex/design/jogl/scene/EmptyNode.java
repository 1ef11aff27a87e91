/*
 * A node that draws nothing and returns null bounds, so ContainerNode leaves it out of merged
 * bounds; duplicate gives a new empty node.
 */
package jp.lanlanex.design.jogl.scene;

import jp.lanlanex.design.jogl.GlContext;

public class EmptyNode extends AbstractNode {

	public EmptyNode() {
		
	}
	@Override
	public Object duplicate() {
		return new EmptyNode();
	}

	@Override
	public void render(GlContext context) {
	}

	@Override
	public Box3D getBounds() {
		return null;
	}

	@Override
	public void copyFrom(Object src_) {
	}

}
