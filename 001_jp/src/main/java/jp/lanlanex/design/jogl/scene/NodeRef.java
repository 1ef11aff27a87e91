/*
 * Places one INode3D in its parent container. It holds the node and a local transform that
 * containers multiply onto the GL matrix before drawing. It also holds visibility and editable
 * flags and a map of animation parameters keyed by ID.Param. getValue makes an independent copy
 * with a duplicated node, while setValue shares the source's node. read and write persist the same
 * five fields under matching keys.
 */
package jp.lanlanex.design.jogl.scene;

import a.DesignStrings;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IEasing;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.IInterpolatableEasing;
import jp.lanlanex.graphics.interpolate.SimpleEasing;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * INode3Dの配置、スケール、回転を管理する。
 */
public class NodeRef implements IInterpolatableEasing, XsSerializable {

	/**
	 * Key of the opacity parameter that the node constructor installs by default.
	 */
	protected static final ID.Param OPACITY_PARAM = new ID.Param("ID_OPACITY");

	protected INode3D node;

	protected GLMatrix transform = new GLMatrix();

	// アニメーションパラメータ
	protected HashMap paramMap = new HashMap();

	protected boolean editable = true;

	protected boolean visible = true;

	static transient int instanceCount = 0;

	transient int instanceId = instanceCount++;

	/**
	 * Leaves node null and paramMap empty; read fills them from a saved element.
	 */
	public NodeRef() {
	}

	/**
	 * The default opacity starts at 1.0 and is bounded to the range 0 to 1.
	 */
	public NodeRef(INode3D node_) {
		node = node_;

		// 透過度を標準で設定する。
		paramMap.put(OPACITY_PARAM, new ParamDouble(OPACITY_PARAM, 1.0, 0, 1));
	}

	@Override
	public Object getValue() throws CloneException {
		INode3D dupNode = (INode3D)node.duplicate();

		// The constructor's default opacity entry is discarded, because paramMap is replaced by
		// the copied map below.
		NodeRef dupNodeRef = new NodeRef(dupNode);
		dupNodeRef.visible = this.visible;
		dupNodeRef.editable = this.editable;
		dupNodeRef.transform.setMatrix(this.transform);
		dupNodeRef.paramMap = ColorInterpolator.copyMap(this.paramMap);
		return dupNodeRef;
	}

	@Override
	public void setValue(Object src_) throws CloneException {
		NodeRef srcNodeRef = (NodeRef)src_;

		// Unlike getValue, the source's node instance is shared, not copied. Interpolatable
		// params are duplicated; all other params are shared.
		setNode(srcNodeRef.node);
		this.editable = srcNodeRef.editable;
		this.visible = srcNodeRef.visible;
		this.transform.setMatrix(srcNodeRef.transform);
		// Clearing first drops any keys this ref had that the source lacks.
		this.paramMap.clear();

		Iterator it = srcNodeRef.paramMap.keySet().iterator();
		while (it.hasNext()) {
			ID.Param key = (ID.Param)it.next();
			Object obj = srcNodeRef.paramMap.get(key);

			if (obj instanceof IInterpolatable) {
				obj = ((IInterpolatable)obj).getValue();
			}

			paramMap.put(key, (IParam)obj);
		}
	}

	// interpolate
	@Override
	public IInterpolatable interpolate(IInterpolatable dst_, double interval_) {
		// Defaults the easing to SimpleEasing(0.7, 0.7) and delegates to the three-argument
		// overload.
		return interpolate(dst_, interval_, new SimpleEasing(0.7, 0.7));
	}

	public IInterpolatable interpolate(IInterpolatable dst_,
			double interval_, IEasing easing_) {
		throw new RuntimeException("Not Implemented");
	}

	public INode3D getNode() {
		return node;
	}

	public void setNode(INode3D node_) {
		node = node_;
	}

	public boolean isVisible() {
		return visible;
	}

	public GLMatrix getTransform() {
		// Hands out a new GLMatrix built from the field, not the field itself.
		return new GLMatrix(transform);
	}

	public GLMatrix getInverseTransform() {
		// If the matrix cannot be inverted, for example because it scales by zero, the exception
		// is printed and a RuntimeException with a looked-up message is thrown instead.
		try {
			return transform.invert();
		}catch(NoninvertibleTransformException e){
			e.printStackTrace();
		}
		throw new RuntimeException(DesignStrings.lookup("DESI-0056"));
	}
	
	@Override
	public String toString() {
		StringBuilder b;
		// Prints the per-run instance id followed by the formatted matrix.
		b = (new StringBuilder())
			.append("<NodeRef(")
			.append(instanceId).append(") ")
			.append(ModelUtil.formatMatrix(transform.getMatrix()))
			.append(" >");
		return b.toString();
	}

	// serializable
	@Override
	public void read(XsReader reader, Element element) {
		// Keys and types must match write exactly; the node's parent link is restored by the
		// container's read, not here.
		node = (INode3D)reader.readObject(element, "node");
		transform = (GLMatrix)reader.readObject(element, "transform");
		paramMap = (HashMap)reader.readObject(element, "paramMap");
		editable = reader.readBoolean(element, "editable");
		visible = reader.readBoolean(element, "visible");
	}

	@Override
	public void write(XsWriter writer, Element element) {
		writer.writeObject(element, "node", node);
		writer.writeObject(element, "transform", transform);
		writer.writeObject(element, "paramMap", paramMap);
		writer.writeBoolean(element, "editable", editable);
		writer.writeBoolean(element, "visible", visible);
	}
}

// class NodeRef
