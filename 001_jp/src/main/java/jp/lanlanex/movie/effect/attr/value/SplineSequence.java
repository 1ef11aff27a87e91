/*
 * Like PointSequence, tabulates values for every integer time between the first and last key, but
 * takes each value from a SplineInterpolator built from the current points. rebuildCache creates a
 * new interpolator each time it runs; putPoint and copyFrom drop the old one. Other edits only
 * mark the sequence dirty, and the next rebuild replaces the interpolator anyway.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SplineSequence extends AbstractValueSequence {
	protected SeqPt[] points;
	/**
	 * Created by rebuildCache from the points as they are at that moment.
	 */
	protected transient SplineInterpolator spline;

	public SplineSequence()
	{
		this(null, 0, 0.0);
	}

	public SplineSequence(MvAttrF attr, int time, double baseValue)
	{
		super(attr, baseValue);
		points = new SeqPt[0];
		setDirty(true);
	}

	@Override
    public void read(XsReader reader, Element ele) throws XmlSerializeException {
		int version = reader.readVersion(ele);
		// Elements below version 1001 carry no superclass part.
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
		SplineSequence result = new SplineSequence();
		result.copyFrom(this);
		return result;
	}

	@Override
    public void copyFrom(Object another) {
		SplineSequence that = (SplineSequence)another;
		super.copyFrom(that);

		this.points = (SeqPt[])ArrayUtil.shallowCloneArray(that.points);
		this.spline = null;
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
		// An equal key replaces the value; otherwise the point is inserted in key order.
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
		
		spline = null;
		setDirty(true);
	}
	
	@Override
	public void removePoint(int time)
	{
		// Marked dirty even when no key matches.
		setDirty(true);
		
		int index;
		for(index = 0; index < points.length; index++) {
			if(points[index].position >= time) break;
		}
		
		if(index >= points.length) return;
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
		// Built before the count checks, so even an empty or single-point list gets an
		// interpolator. interpolate is only called when there are at least two points.
		spline = new SplineInterpolator(points);

		//走査時間を算出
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

		if(count == 0) { //ポイントが存在しない場合
			// With no points the table is just baseValue at time 0.
			startTime = 0;
			if(values==null || values.length < 1) 
				values = new double[] { baseValue };
			else
				values[0] = baseValue;
				
			maxValue = baseValue;
			minValue = baseValue;
		} else if(count == 1) {
			startTime = points[0].getKey();
			double value = points[0].getValue();

			if(values==null || values.length < 1)
				values = new double[] { value };
			else
				values[0] = value;
				
			maxValue = minValue = points[0].getValue();
		} else {
			startTime = points[0].getKey();
			int end = points[count - 1].getKey();
			// One slot per integer time, both ends included: keys 0 and 100 need 101 slots.
			int length = end - startTime + 1;
			if(values == null || values.length < length) values = new double[length];
	
			SeqPt prev;
			SeqPt next;
			int time;
			for(int i = 1; i < count; i++) {
				prev = points[i - 1];
				next = points[i];
				for(time = prev.getKey(); time <= next.getKey(); time++) {
					double value = spline.interpolate(time);
					values[time - startTime] = value;
					// Min and max come from the tabulated spline values, so they include any swing
					// of the curve between keys.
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
		// normalize marks the cache dirty, so the next rebuild fits a new spline to the moved
		// keys.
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
