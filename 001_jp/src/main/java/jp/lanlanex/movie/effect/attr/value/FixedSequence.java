/*
 * A single constant value that stands in for a time sequence. valueAt, getMaxValue and getMinValue
 * all return fixedValue, which getBaseValue, setBaseValue and putPoint read or replace. It holds
 * no points, so the point and range edits do nothing, getTimes is empty and hasTime is false. Only
 * fixedValue is serialized and copied; attr is kept only in memory.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 固定値
 */
public class FixedSequence implements IValueSequence {
    protected double fixedValue;
    protected transient IMvAttr attr;

    /**
     * コンストラクタ。
     */
    public FixedSequence() {
    }

    /**
     * コンストラクタ。
     */
    public FixedSequence(IMvAttr attr, double fixedValue) {
        this.attr = attr;
        this.fixedValue = fixedValue;
    }

    @Override
    public void setAttr(IMvAttr attr) {
        this.attr = attr;
    }

    @Override
    public double getBaseValue() {
        return fixedValue;
    }

    /**
     * 基準値を設定
     */
    @Override
    public void setBaseValue(double v) {
        fixedValue = v;
    }

    @Override
    public void read(XsReader reader, Element parent) throws XmlSerializeException {
        fixedValue = reader.readDouble(parent, "fixedValue"); //$NON-NLS-1$
    }

    @Override
    public void write(XsWriter writer, Element parent) {
        writer.writeDouble(parent, "fixedValue", fixedValue); //$NON-NLS-1$
    }

    @Override
    public Object copy() {
        FixedSequence c = new FixedSequence();
        c.copyFrom(this);
        return c;
    }

    @Override
    public void copyFrom(Object obj) {
        FixedSequence src = (FixedSequence) obj;
        // attr is not copied, so an instance made through copy() starts with attr null.
        this.fixedValue = src.fixedValue;
    }

    @Override
    public double valueAt(int time) {
        return fixedValue;
    }

    @Override
    public void putPoint(int time, double value) {
        // The time argument is ignored; putting a point replaces the constant for all times.
        fixedValue = value;
    }

    @Override
    public double getMaxValue() {
        return fixedValue;
    }

    @Override
    public double getMinValue() {
        return fixedValue;
    }

    @Override
    public void removePoint(int time) {
    }

    @Override
    public int getEnd() {
        // Follows the same empty-range convention as AbstractValueSequence with no points: the end
        // is Integer.MIN_VALUE and the start is Integer.MAX_VALUE.
        return Integer.MIN_VALUE;
    }

    @Override
    public int getStart() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void reset() {
    }

    @Override
    public int[] getTimes() {
        // Returns a new empty array on each call.
        return new int[0]; // 存在しない
    }

    @Override
    public boolean hasTime(int time) {
        return false;
    }

    @Override
    public void normalize() {
    }

    @Override
    public void insertRange(int refTime, int delta) {
    }

    @Override
    public void removeRange(int startTime, int endTime) {
    }
}
