package jp.lanlanex.design.jogl.scene;

import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface INode3D
		extends Duplicable, XsSerializable {

	/** 複製を返します (Duplicable の getValue はこれを返します)。 */
	public Object duplicate();

	/** src の状態をこのノードに写します (Duplicable の setValue はこれを呼びます)。 */
	public void copyFrom(Object src);

	@Override
	default Object getValue() {
		return duplicate();
	}

	@Override
	default void setValue(Object value) {
		copyFrom(value);
	}

	public void render(GlContext context);

	/**
	 * May return null; callers check before using the box.
	 */
	public Box3D getBounds();

	public void setParent(IContainerNode parent_);

}
