/*
 * Describes how a draw order is produced from one input draw order ID, a list of dependent draw
 * order IDs and a definition string, all saved and restored as XML. getInputIds reports the single
 * input, and getOutputIds reports the dependents exactly as read stored them.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.designPattern.onDemandBuilder.Creator;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 描画順を決定するためのCreatorエンティティ
 */
public class DrawOrderCreatorEnt implements Creator, IInterpolatable, XsSerializable {

	/**
	 * Sole input ID. getInputIds wraps it in a new one-element array each call, so a null here
	 * yields an array holding null.
	 */
	IDa.DrawOrder drawOrder;
	IDa.DrawOrder[] depends;
	/**
	 * Free-form definition text kept under the key def.
	 */
	String definition;

	public DrawOrderCreatorEnt() {
	}

	void loadDepends() {
		throw new RuntimeException("Not supported");
	}

	@Override
	public Identified[] create(OnDemandBuilder builder) {
		throw new RuntimeException("Not supported");
	}

	@Override
	public Object[] getInputIds() {
		return new Object[] { drawOrder };
	}

	@Override
	public Object[] getOutputIds() {
		// loadDepends always throws, so getOutputIds works only after read() has filled depends.
		if (depends == null) {
			loadDepends();
		}
		return depends;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable from, double factor) {
		throw new RuntimeException("Not supported");
	}

	@Override
	public Object getValue() {
		throw new RuntimeException("Not supported");
	}

	@Override
	public void setValue(Object value) {
		throw new RuntimeException("Not supported");
	}

	@Override
	public void read(XsReader reader, Element input) {
		// Keys drawOrderID, depends and def must match write. The depends array read here is the
		// same array getOutputIds hands out, so callers that change it change this entity.
		this.drawOrder = (IDa.DrawOrder) reader.readObject(input, "drawOrderID");
		this.depends = (IDa.DrawOrder[]) reader.readObject(input, "depends");
		this.definition = (String) reader.readObject(input, "def");
	}

	@Override
	public void write(XsWriter writer, Element output) {
		writer.writeObject(output, "drawOrderID", this.drawOrder);
		writer.writeObject(output, "depends", this.depends);
		writer.writeObject(output, "def", this.definition);
	}

}
