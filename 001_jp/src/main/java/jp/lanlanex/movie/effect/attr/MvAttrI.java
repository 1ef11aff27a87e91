/*
 * Integer attribute that mirrors MvAttrF but keeps its keys in an IntSequence and uses int range
 * limits. Values are still read and written as double, and getValue clamps them to [rangeMin,
 * rangeMax] on the way out. The XML form adds the sequence and the two limits after the base
 * fields.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.IntSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 整数値を持つ属性。値は範囲内に丸められます。
 */
public class MvAttrI extends IMvAttr {
	IValueSequence valueData;
	/**
	 * Both limits default to 0. An instance from the no-argument constructor therefore reads 0 at
	 * every frame until read or copyFrom sets the range; copy() relies on copyFrom for this.
	 */
	protected int rangeMin = 0;
	protected int rangeMax = 0;

	public MvAttrI() {
		this.valueData = new IntSequence();
		this.valueData.setAttr(this);
	}

	public MvAttrI(
		final IMvTrack track,
		final AttrID id, final String name,
		final int defaultValue, final int rangeMin, final int rangeMax) {

		super(track, id, name);
		// The sequence receives this attribute in its constructor rather than through setAttr.
		this.valueData = new IntSequence(this, 0, defaultValue);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	@Override
	public int[] getKeyFrames() {
		return valueData.getTimes();
	}

	@Override
	public int getEndIndex() {
		return valueData.getEnd();
	}

	@Override
	public int getStartIndex() {
		return valueData.getStart();
	}

	@Override
	public boolean hasKey(final int frame) {
		return valueData.hasTime(frame);
	}

	@Override
	public void refresh() {
		super.setDirty(true);
		valueData.normalize();
	}

	/**
	 * Range limits are read with readInt, matching writeInt in write.
	 */
	@Override
	public void read(final XsReader in, final Element el_) throws XmlSerializeException {
		super.read(in, in.getSuperElement(el_));
		this.valueData = (IValueSequence)in.readObject(el_, "valueData");
		this.valueData.setAttr(this);
		this.rangeMax = in.readInt(el_, "rangeMax");
		this.rangeMin = in.readInt(el_, "rangeMin");
	}

	@Override
	public void write(final XsWriter out, final Element el_) {
		super.write(out, out.addSuper(el_));
		out.writeObject(el_, "valueData", this.valueData);
		out.writeInt(el_, "rangeMax", this.rangeMax);
		out.writeInt(el_, "rangeMin", this.rangeMin);
	}

	@Override
	public Object copy() throws CloneException {
		final MvAttrI attr = new MvAttrI();
		attr.copyFrom(this);
		return attr;
	}

	/**
	 * The range limits are copied here, which copy() needs so the new instance does not keep the
	 * 0..0 default.
	 */
	@Override
	public void copyFrom(final Object other) throws CloneException {
		final MvAttrI attr = (MvAttrI)other;
		super.copyFrom(attr);
		this.valueData = (IValueSequence)attr.valueData.copy();
		this.valueData.setAttr(this);
		this.rangeMax = attr.rangeMax;
		this.rangeMin = attr.rangeMin;
	}

	/**
	 * The keys and properties are taken over, but the int range of this attribute is kept.
	 */
	@Override
	public void copyPropertiesFrom(final Object other) throws CloneException {
		final MvAttrI attr = (MvAttrI)other;
		super.copyPropertiesFrom(attr);
		this.valueData = (IValueSequence)attr.valueData.copy();
		this.valueData.setAttr(this);
	}

	public void setValueSequence(final IValueSequence valueData) {
		this.valueData = valueData;
		valueData.setAttr(this);
	}

	/**
	 * For example, with range 0..255 a stored 300 reads as 255. The result is a double even though
	 * the limits are ints.
	 */
	public double getValue(final int frame) {
		double value = valueData.valueAt(frame);
		// 範囲外の値は範囲内に丸める
		if (value < rangeMin) {
			value = rangeMin;
		}
		if (value > rangeMax) {
			value = rangeMax;
		}
		return value;
	}

	@Override
	public Object getValueAt(final int frame) {
		return new Double(getValue(frame));
	}

	public double getRangeMin() {
		return rangeMin;
	}

	public double getRangeMax() {
		return rangeMax;
	}

	public double getMinValue() {
		return valueData.getMinValue();
	}

	public double getMaxValue() {
		return valueData.getMaxValue();
	}

	public void setValue(final int frame, final double value) {
		valueData.putPoint(frame, value);
	}

	/**
	 * Only a Double value is stored; other types, including Integer, are ignored.
	 */
	@Override
	public void setValueAt(final int frame, final Object value) {
		if (value instanceof Double) {
			valueData.putPoint(frame, ((Double)value).doubleValue());
		}
	}

	@Override
	public void deleteKey(final int frame) {
		valueData.removePoint(frame);
	}

	@Override
	public void shiftKey(final int from, final int to) {
		valueData.insertRange(from, to);
	}

	@Override
	public void removeKeyRange(final int from, final int to) {
		valueData.removeRange(from, to);
	}
}
