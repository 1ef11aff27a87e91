/*
 * Holds one double with min and max bounds and an ID.Param, and can blend two instances for
 * interpolation. The bounds start at negative and positive infinity, and no setter here checks the
 * value against them. getValue and setValue copy all four fields between instances, and write
 * always emits version 1000 with the value, id and both bounds.
 */
package jp.lanlanex.framework.param;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * dobuleパラメータ用パラメータ
 */
@SuppressWarnings({"nls","serial"})
public class ParamDouble implements IDoubleParam, IInterpolatable {

	private double  value;
	private ID.Param paramId;
	private double min = Double.NEGATIVE_INFINITY;
	private double max = Double.POSITIVE_INFINITY;

	public ParamDouble() {
	}

	/**
	 * @param paramId
     * @param value
	 */
	public ParamDouble(ID.Param paramId,  double value) {
        this.paramId = paramId;
        this.value = value;
	}

	/**
	 * @param paramId
     * @param value
	 */
	public ParamDouble(ID.Param paramId,  double value, double min, double max) {
        this.paramId = paramId;
        this.value = value;
        this.min = min;
        this.max = max;
	}
	/**
	 * @see jp.lanlanex.framework.Param#getParamId()
	 */
	@Override
	public ID.Param getParamId() {
		return this.paramId;
	}

	public double getDoubleValue() {
		return this.value;
	}

	/**
	 * @param d
	 */
	public void setValue(double d) {
		this.value = d;
	}

	/**
	 * @see jp.lanlanex.framework.IDoubleParam#setValue(int, double)
	 */
	@Override
	public void setValue(int row, double value0) {
        // The row argument is not consulted; the single value is replaced whatever row is given.
        this.value = value0;
	}

	/**
	 * @see jp.lanlanex.framework.Param#getValue()
	 */
	@Override
	public Object getValue() {
		return new ParamDouble(paramId, value, min, max);
	}

	/**
	 * @see jp.lanlanex.framework.Param#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object paramValue) {
		ParamDouble param = (ParamDouble)paramValue;
		this.paramId  = param.paramId;
		this.value   = param.value;
		this.min = param.min;
		this.max = param.max;
	}

	/**
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(IInterpolatable, double)
	 */
	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		ParamDouble o  = (ParamDouble)other;
		ParamDouble rs = new ParamDouble();
		rs.paramId  = paramId;
		// Linear blend, e.g. value 2, other 6, t 0.25 gives 2 + 4 * 0.25 = 3; t 0 yields this
		// value and t 1 the other's.
		rs.value = value + (o.value-value)*t;
		// Equal bounds are copied as they are, because the infinite defaults would otherwise give
		// infinity minus infinity, which is NaN.
		rs.min   = (min == o.min) ? min : min   + (o.min-min    )*t;
		rs.max   = (max == o.max) ? max : max   + (o.max-max    )*t;
        return rs;	
	}

	public Object boxValue(int row) {
	    // Only row 0 is boxed; any other row falls through to the RuntimeException.
	    switch(row) {
	     case 0 : return new Double(value);
	    }
	    throw new RuntimeException("Not Implemented");
	}

	/**
	 * @see jp.lanlanex.framework.IDoubleParam#getValue(int)
	 */
	@Override
	public double getValue(int row) {
		// The same single value is returned for every row.
		return value;
	}

	@Override
	public void read(XsReader reader, Element elem) throws XmlSerializeException {
		int version = reader.readVersion(elem);
		this.value = reader.readDouble(elem, "val");
		this.paramId = (ID.Param) reader.readObject(elem, "id");
		// Bounds exist only from version 1000; older data leaves min and max as the object already
		// holds them, which for a new instance are the infinite defaults.
		if(version >= 1000) {
			this.min = reader.readDouble(elem, "min");
			this.max = reader.readDouble(elem, "max");
		}
	}

	@Override
	public void write(XsWriter writer, Element target) {
		int version = 1000;
		writer.writeVersion(target, version);
		writer.writeDouble(target, "val", value);
		writer.writeObject(target, "id", paramId);
		writer.writeDouble(target, "min", min);
		writer.writeDouble(target, "max", max);
	}

	public double getMax(){
		return max;
	}

	public double getMin(){
		return min;
	}

	@Override
	public String toString() {
		return "" + value;
	}
}
