package jp.lanlanex.model3Dp.parts.range;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ID.Paramに対する境界パラメータ
 */
public class BoundaryParam implements IDoubleParam {
	ID.Param paramId;
	Bound bound;

	public BoundaryParam() {
	}

	public BoundaryParam(ID.Param paramId, Bound bound) {
		this.paramId = paramId;
		this.bound = bound;
	}

	/**
	 * Returns a fresh BoundaryParam filled through setValue. paramId is shared by reference, and
	 * the bound comes from the bound's own getValue.
	 */
	@Override
	public Object getValue() throws CloneException {
		BoundaryParam p = new BoundaryParam();

		p.setValue(this);

		return p;
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be a BoundaryParam with a non-null bound. Otherwise this throws
		// ClassCastException or NullPointerException.
		BoundaryParam param = (BoundaryParam) v;
		this.paramId = param.paramId;
		this.bound = (Bound) param.bound.getValue();
	}

	/**
	 * パラメータID
	 */
	@Override
	public ID.Param getParamId() {
		return paramId;
	}

	/**
	 * frame is ignored. Both value getters return the bound's value for every frame.
	 */
	public Object getBoxedValue(int frame) {
		return new Double(bound.getDoubleValue());
	}

	@Override
	public double getValue(int frame) {
		return bound.getDoubleValue();
	}

	/**
	 * frame is ignored, as in getValue: the bound is replaced by one of the same type at value.
	 */
	@Override
	public void setValue(int frame, double value) {
		this.bound = new Bound(value, bound.getType());
	}

	@Override
	public void read(XsReader r, Element e) throws XmlSerializeException {
		this.paramId = (ID.Param) r.readObject(e, "id");
		this.bound = (Bound) r.readObject(e, "boundary");
	}

	@Override
	public void write(XsWriter w, Element e) throws XmlSerializeException {
		w.writeObject(e, "boundary", bound);
		w.writeObject(e, "id", paramId);
	}

	public Bound getBound() {
		return bound;
	}

	@Override
	public String toString() {
		return this.paramId + " " + this.bound;
	}
}
