/*
 * Keeps a sorted list of key points and, on each rebuild, tabulates their straight-line
 * interpolation for every integer time from the first key to the last. The editing methods change
 * points and mark the sequence dirty. rebuildCache then fills the inherited times, values,
 * startTime, firstTime, lastTime and min/max fields and clears the flag. With no points the table
 * holds just baseValue, and with one point just that point's value.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PointSequence extends AbstractValueSequence {
	/**
	 * Sorted by ascending, unique key; rebuildCache relies on this so that no key gap it divides
	 * by is zero.
	 */
	SeqPt[] points = new SeqPt[0];
	
	public PointSequence()
	{
		this(null, 0, 0.0);
	}
	
	/**
	 * time is not stored, and the sequence starts with no points.
	 */
	public PointSequence(MvAttrF attr, int time, double baseValue)
	{
		super(attr, baseValue);
		setDirty(true);
	}
	
	@Override
	public void read(XsReader reader, Element ele) throws XmlSerializeException {
		int version = reader.readVersion(ele);
		// Elements below version 1001 carry no superclass part, so the inherited fields keep their
		// defaults.
		if(version >= 1001) super.read(reader, reader.getSuperElement(ele)); 
		
		points = (SeqPt[])(reader.readObject(ele, "points"));
	}

	@Override
	public void write(XsWriter writer, Element ele) {
		writer.writeVersion(ele, 1001);
		super.write(writer, writer.addSuper(ele));

		writer.writeObject(ele, "points", points);
	}

	@Override
    public Object copy() {
		PointSequence copy = new PointSequence();
		copy.copyFrom(this);
		return copy;
	}

	@Override
    public void copyFrom(Object anIndexedValueSequence) {
		PointSequence ivs = (PointSequence)anIndexedValueSequence;
		super.copyFrom(ivs);

		this.points = (SeqPt[])ArrayUtil.shallowCloneArray(ivs.points);
		setDirty(true);
	}

	@Override
	public void putPoint(int time, double value)
	{
		//以下時系列順探索
		int index;
		for(index = 0; index < points.length; index++) {
			if(points[index].position >= time) break;
		}
		
		SeqPt newPt = new SeqPt(time, value);
		// An equal key replaces the value in place; otherwise the point is inserted at the first
		// key not below time, which keeps order and uniqueness.
		if(index >= points.length) { 
			//最終点で
			points = (SeqPt[])ArrayUtil.insertElement(points, newPt, index);
		} else if(index == 0 && points[0].getKey() > time) {
			//最初の点で
			points = (SeqPt[])ArrayUtil.insertElement(points, newPt, 0);
		} else if(points[index].getKey() == time) {
			points[index].setValue(value);
		} else {
			points = (SeqPt[])ArrayUtil.insertElement(points, newPt, index);
		}
		
		setDirty(true);
	}
	
	@Override
	public void removePoint(int time)
	{
		setDirty(true);
		
		int index;
		for(index = 0; index < points.length; index++) {
			if(points[index].position >= time) break;
		}
		
		if(index >= points.length) return;
		// Only an exact key is removed, though the sequence is marked dirty either way.
		if(points[index].getKey() == time) {
			points = (SeqPt[])ArrayUtil.removeAt(points, index);
		}
	}

	@Override
	public void reset()
	{
		setDirty(true);
		points = new SeqPt[0];
	}
	
	@Override
    protected void rebuildCache()
	{
		//線形補間による算出
		int count = points.length;
		// Grown only when too short, so it can be longer than count.
		if(times == null || times.length < count) times = new int[count];
		
		for(int i = 0; i < count; i++) {
			times[i] = points[i].getKey();
		}

		if(count == 0) {
			firstTime = Integer.MAX_VALUE;
			lastTime  = Integer.MIN_VALUE;
		} else {
			firstTime = times[0];
			lastTime  = times[count - 1];
		}

		minValue = Double.POSITIVE_INFINITY; 
		maxValue = Double.NEGATIVE_INFINITY; 

		if(points.length == 0) { //ポイントが存在しない場合
			// With no points, values holds just baseValue from time 0, and min and max are
			// baseValue too.
			startTime = 0;
			// values is reused when it has room, and only slot 0 is written.
			if(values==null || values.length < 1) 
				values = new double[] { baseValue };
			else
				values[0] = baseValue;
				
			maxValue = baseValue;
			minValue = baseValue;
		} else if(points.length == 1) {
			startTime = points[0].getKey();
			double value = points[0].getValue();

			if(values==null || values.length < 1)
				values = new double[] { value };
			else
				values[0] = value;
				
			maxValue = value;
			minValue = value;
		} else {
			startTime = points[0].getKey();
			int end = points[points.length - 1].getKey();
			// One slot per integer time, both ends included: keys 5 and 25 need 21 slots.
			int length = end - startTime + 1;
			if(values == null || values.length < length) values = new double[length];
	
			SeqPt prev, next;
			int time;
			for(int i = 1; i < points.length; i++) {
				prev = points[i - 1];
				next = points[i];
				// A key shared by two segments is written twice, with the same value both times.
				for(time = prev.getKey(); time <= next.getKey(); time++) {
					// Example: between (0,0) and (10,50), time 4 gives d = 0.4 and value 20,
					// stored at values[4 - startTime].
					double d = (double)(time - prev.getKey())/(next.getKey() - prev.getKey());
					double value = prev.getValue() + (next.getValue() - prev.getValue())*d;
					values[time - startTime] = value;
					// Min and max cover every tabulated value.
					if(value < minValue) minValue = value;
					if(value > maxValue) maxValue = value;
				}
			}
		}
		setDirty(false);
	}

	@Override
    public void normalize() {
		super.setDirty(true);
	}

	@Override
	public void insertRange(int start, int end) {
		this.points = (SeqPt[])(SequenceUtil.shiftKeys(this.points, start, end));
		normalize();
	}

	@Override
	public void removeRange(int start, int end) {
		this.points = (SeqPt[])(SequenceUtil.removeKeyRange(this.points, start, end));
		normalize();
	}
	
	static double[][] presets = new double[][] {
		new double[] { 0, 0,   22, 450, 43, 205 },
		new double[] { 0, 0,   12, 111, 25, 392 },
		new double[] { 0, 0,   30, 100, 100, 0 },
		new double[] { 0, 0,   50, 500, 100, 400 },
		new double[] { 0, 0,   100, 50,   150, 500, 300, 500,   600, 400,  800, 900, 1000, 600 },
	};
}
