/*
 * Holds one key point: an integer time key, a double value and a corner flag. The flag is read and
 * written in XML, but copy and copyFrom leave it out. read accepts the pos/value/isCorner form
 * that write produces and falls back to an x/y form.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.KeyedItem;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SeqPt implements KeyedItem, XsSerializable {
	int position;
	double value;

	boolean corner = false;

	public SeqPt() {
		super();
	}

	public SeqPt(int position, double value) {
		super();
		this.position = position;
		this.value    = value;
	}

	public SeqPt(SeqPt that) {
		super();
		this.position = that.position;
		this.value = that.value;
	}

	@Override
	public int getKey() {
		return position;
	}

	public double getValue() {
		return value;
	}

	@Override
	public void setKey(int position) {
		this.position = position;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public void read(XsReader reader, Element ele) throws XmlSerializeException {
		// If pos, value or isCorner is missing, the x and y form is read instead. x is truncated
		// to int, so 12.7 becomes key 12.
		try {
			this.position = reader.readInt(ele, "pos");
			this.value    = reader.readDouble(ele, "value");
			this.corner   = reader.readBoolean(ele, "isCorner");
			return;
		} catch(XsNotFoundException ignore) {}
		
		double x = reader.readDouble(ele, "x");
		double y = reader.readDouble(ele, "y");
		this.position = (int)x;
		this.value    = y;
	}

	@Override
	public void write(XsWriter writer, Element ele) {
		writer.writeInt(ele, "pos", position);
		writer.writeDouble(ele, "value", this.value);
		writer.writeBoolean(ele, "isCorner", this.corner);
	}

	/**
	 * Copies position and value only, so corner starts false.
	 */
	public Object copy() {
		return new SeqPt(this);
	}

	/**
	 * ArrayUtil の配列複製が呼ぶ複製 (getValue が値を返すので Duplicable にはならない)。
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public void copyFrom(Object anObj) {
		SeqPt that = (SeqPt)anObj;
		this.position = that.position;
		this.value    = that.value;
	}

}
