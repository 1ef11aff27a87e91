/*
 * Real-valued keyframed attribute. Keys live in an IValueSequence (a PointSequence by default),
 * and reads are clamped to [rangeMin, rangeMax]. Writes go to the sequence unclamped, so the
 * stored values can lie outside the range while getValue reports the clamped value. Copying
 * duplicates the sequence and re-links it with setAttr; the XML form adds the sequence and both
 * range limits after the base fields.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.PointSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 実数値を持つ属性。値は範囲内に丸められます。
 */
public class MvAttrF extends IMvAttr {
	IValueSequence valueData;
	/**
	 * Infinite defaults make getValue unclamped unless the six-argument constructor, read or
	 * copyFrom sets the range.
	 */
	protected double rangeMin = Double.NEGATIVE_INFINITY;
	protected double rangeMax = Double.POSITIVE_INFINITY;

	public MvAttrF() {
		this.valueData = new PointSequence();
		this.valueData.setAttr(this);
	}

	public MvAttrF(
		final IMvTrack track,
		final AttrID id, final String name,
		final double defaultValue, final double rangeMin, final double rangeMax) {

		super(track, id, name);
		// These constructors hand this attribute to PointSequence directly instead of calling
		// setAttr afterwards.
		this.valueData = new PointSequence(this, 0, defaultValue);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	public MvAttrF(
		final IMvTrack track,
		final AttrID id, final String name, final double defaultValue) {

		super(track, id, name);
		this.valueData = new PointSequence(this, 0, defaultValue);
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

	/**
	 * Normalizes the sequence like refresh, but without marking the attribute dirty.
	 */
	public void updateSequence() {
		valueData.normalize();
	}

	@Override
	public void refresh() {
		super.setDirty(true);
		valueData.normalize();
	}

	@Override
	public void read(final XsReader in, final Element el_) throws XmlSerializeException {
		super.read(in, in.getSuperElement(el_));
		this.valueData = (IValueSequence)in.readObject(el_, "valueData");
		this.valueData.setAttr(this);
		this.rangeMax = in.readDouble(el_, "rangeMax");
		this.rangeMin = in.readDouble(el_, "rangeMin");
	}

	@Override
	public void write(final XsWriter out, final Element el_) {
		super.write(out, out.addSuper(el_));
		out.writeObject(el_, "valueData", this.valueData);
		out.writeDouble(el_, "rangeMax", this.rangeMax);
		out.writeDouble(el_, "rangeMin", this.rangeMin);
	}

	@Override
	public Object copy() throws CloneException {
		final MvAttrF attr = new MvAttrF();
		attr.copyFrom(this);
		return attr;
	}

	@Override
	public void copyFrom(final Object other) throws CloneException {
		final MvAttrF attr = (MvAttrF)other;
		super.copyFrom(attr);
		// copyFrom copies the range limits, while copyPropertiesFrom leaves this attribute's own
		// range unchanged.
		this.valueData = (IValueSequence)attr.valueData.copy();
		this.valueData.setAttr(this);
		this.rangeMax = attr.rangeMax;
		this.rangeMin = attr.rangeMin;
	}

	@Override
	public void copyPropertiesFrom(final Object other) throws CloneException {
		final MvAttrF attr = (MvAttrF)other;
		super.copyPropertiesFrom(attr);
		this.valueData = (IValueSequence)attr.valueData.copy();
		this.valueData.setAttr(this);
	}

	/**
	 * The sequence is adopted as given, not copied, so the caller and this attribute share it
	 * afterwards.
	 */
	public void setValueSequence(final IValueSequence valueData) {
		this.valueData = valueData;
		valueData.setAttr(this);
	}

	public IValueSequence getValueSequence() {
		return valueData;
	}

	/**
	 * For example, with range 0..100 a stored 120 reads as 100 and a stored −5 reads as 0. The
	 * stored key itself keeps its value.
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

	/**
	 * Unlike getRangeMin/getRangeMax, these report the extremes of the sequence's values, with no
	 * clamping applied.
	 */
	public double getMinValue() {
		return valueData.getMinValue();
	}

	public double getMaxValue() {
		return valueData.getMaxValue();
	}

	/**
	 * Stores the value as given, with no clamping to the range.
	 */
	public void setValue(final int frame, final double value) {
		valueData.putPoint(frame, value);
	}

	/**
	 * Only Double is accepted; an Integer or any other type is ignored without any error.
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

	/** Deletes every key of the attribute. */
	public void resetValues() {
		// The clone keeps the loop's array fixed while deleteKey changes the sequence.
		int[] frames = getKeyFrames().clone();
		for (int i = 0; i < frames.length; i++)
			deleteKey(frames[i]);
	}

	/**
	 * Passes from and to straight to the sequence's insertRange.
	 */
	@Override
	public void shiftKey(final int from, final int to) {
		valueData.insertRange(from, to);
	}

	@Override
	public void removeKeyRange(final int from, final int to) {
		valueData.removeRange(from, to);
	}
}
