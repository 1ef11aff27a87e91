/*
 * Holds a draw order ID, the IDs it depends on and a definition string, and persists all three
 * through XML under drawOrderID, depends and def. As a Creator it reports the draw order as its
 * single input and the depends array as its outputs.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.designPattern.onDemandBuilder.BuildException;
import jp.lanlanex.designPattern.onDemandBuilder.Creator;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa$DrawOrder;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * DrawOrderCreatorのEntity
 */
public class DrawOrderCreatorEnt implements Creator, IInterpolatable, XmlSerializable {
	IDa$DrawOrder drawOrder;
	/**
	 * Output IDs, filled by read and handed out by getOutputIds as this same array.
	 */
	IDa$DrawOrder[] depends;
	/**
	 * Definition text, stored under the key def and cast back to String on read.
	 */
	String definition;

	void initDepends() {
		throw new RuntimeException("Not supported");
	}

	// interface Creator
	@Override
	public Identified[] create(OnDemandBuilder ch) throws BuildException {
		throw new RuntimeException("Not supported");
	}

	@Override
	public Object[] getInputIds() {
		// A new one-element array is built on each call, so callers may change it without touching
		// this object.
		return new Object[] { drawOrder };
	}

	@Override
	public Object[] getOutputIds() {
		if (depends == null)
			initDepends();
		return depends;
	}

	// interface IInterpolatable
	@Override
	public IInterpolatable interpolate(IInterpolatable other,
			double weight0_1) throws CannotInterpolateException {
		throw new RuntimeException("Not supported");
	}

	@Override
	public Object getValue6() throws UndoStateException {
		throw new RuntimeException("Not supported");
	}

	@Override
	public void setValue(Object v) throws UndoStateException {
		throw new RuntimeException("Not supported");
	}

	// interface XmlSerializable
	@Override
	public void read(XmlReader r, Element e) throws XmlSerializeException {
		this.drawOrder = (IDa$DrawOrder) r.readObject(e,
				"drawOrderID");
		// The stored depends value must be an IDa$DrawOrder array, or this cast fails.
		depends = (IDa$DrawOrder[]) r.readObject(e,
				"depends");
		definition = (String) r.readObject(e, "def");
	}

	@Override
	public void write(XsWriter w, Element e) throws XmlSerializeException {
		w.writeObject(e, "drawOrderID", drawOrder);
		w.writeObject(e, "depends", depends);
		w.writeObject(e, "def", definition);
	}
}
