/*
 * The contract every scene node meets: draw itself, report bounds (null is allowed, as EmptyNode
 * shows), accept a parent, and copy itself. Default methods route Duplicable's getValue and
 * setValue to duplicate and copyFrom.
 */
package jp.lanlanex.design.jogl.scene;

import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface INode3D
		extends Duplicable, XsSerializable {

	/** 複製を返します (Duplicable の getValue はこれを返します)。 */
	public Object duplicate() throws CloneException;

	/** src の状態をこのノードに写します (Duplicable の setValue はこれを呼びます)。 */
	public void copyFrom(Object src) throws CloneException;

	@Override
	default Object getValue() throws CloneException {
		return duplicate();
	}

	@Override
	default void setValue(Object value) throws CloneException {
		copyFrom(value);
	}

	public void render(GlContext context);

	public Box3D getBounds();

	public void setParent(IContainerNode parent_);

}
