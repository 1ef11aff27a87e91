package jp.lanlanex.design.jogl.scene;

import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface INode3D
		extends Duplicable, XsSerializable {

	@Override
	public Object duplicate();

	public void render(GlContext context);

	/**
	 * May return null; callers check before using the box.
	 */
	public Box3D getBounds();

	public void setParent(IContainerNode parent_);

}
