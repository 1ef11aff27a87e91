/*
 * Keeps a time-ordered list of key points and evaluates between them with cubic Bézier segments
 * whose handles are derived from the neighbouring points. Edits through putPoint, removePoint,
 * reset, insertRange or removeRange change points and mark the sequence dirty. The next valueAt
 * then calls rebuildCache, which runs buildBeziers and refreshes the inherited times, firstTime,
 * lastTime and min/max fields. valueAt finds the segment around the requested time and solves the
 * curve there using the static tolerance, which a property slider edits through ToleranceListener.
 */
package jp.lanlanex.movie.effect.attr.value;

import a.MovieStrings;

import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class OriginalSequence extends AbstractValueSequence {
	static double tolerance = 0.01;
	/**
	 * Runs once when the class loads and registers one slider with the global PropertyEditor. The
	 * slider ranges from 0.000001 to 0.5 and starts at the current tolerance. Its listener writes
	 * changes back into this static field, so every instance shares the same value.
	 */
	static
	{
		//ベジェ補間の許容誤差を設定
		PropertyEditor.getInstance().addProperty(
			new DoubleSliderEditor(
				MovieStrings.lookup("MOVI-0006"),
				tolerance, 0.000001, 0.5, 
				new ToleranceListener()));
	}

	/**
	 * Kept sorted by ascending key, with no two points on the same key; putPoint keeps this order
	 * and buildBeziers relies on it.
	 */
	protected SeqPt[] points;
	
	/**
	 * Rebuilt from points on each rebuildCache, with one entry per point: prev handles on all but
	 * the first and next handles on all but the last.
	 */
	MvBezierPt[]      beziers = null;	
	
	public OriginalSequence()
	{
		this(null, 0, 0.0);
	}
	
	public OriginalSequence(int time, double baseValue)
	{
		this(null, time, baseValue);
	}
	
	public OriginalSequence(MvAttrF attr, int time, double baseValue)
	{
		super(attr, baseValue);
		points = new SeqPt[0];
		setDirty(true);
	}

	/**
	 * Creates one point per true entry of selected, keyed by its index; for example selected
	 * {true,false,true} with vals {5,6,7} gives points (0,5) and (2,7). The assert on equal
	 * lengths only runs when assertions are enabled.
	 */
	public OriginalSequence(MvAttrF attr, boolean[] selected, double[] vals) {
		super(attr, 0.0);
		assert selected.length == vals.length;
		int total = selected.length;
		int count = 0;
		for (int i = 0; i < total; i++) if(selected[i]) count++;
		
		points = new SeqPt[count];
		int ptr = 0;
		for (int i = 0; i < total; i++) if(selected[i]) {
			points[ptr++] = new SeqPt(i, vals[i]);
		}
		setDirty(true);
	}
	
	@Override
	public void read(XsReader reader, Element ele) throws XmlSerializeException {
		int version = reader.readVersion(ele);
		// Elements below version 1001 carry no superclass part, so the inherited fields keep their
		// constructor defaults.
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
		OriginalSequence copy = new OriginalSequence();
		copy.copyFrom(this);
		return copy;
	}

	@Override
    public void copyFrom(Object anIndexedValueSequence) {
		OriginalSequence ivs = (OriginalSequence)anIndexedValueSequence;
		super.copyFrom(ivs);

		this.points = (SeqPt[])ArrayUtil.shallowCloneArray(ivs.points);
		setDirty(true);
	}

	@Override
	public void putPoint(int time, double value)
	{
		//以下時系列順探索
		int index;
		// Stops at the first point whose key is not below time, which is where a new point keeps
		// the order.
		for(index = 0; index < points.length; index++) {
			if(points[index].position >= time) break;
		}
		
		SeqPt newPt = new SeqPt(time, value);
		// Every branch except an exact key match inserts at index. For keys {10,20}, time 15 goes
		// between them, 25 is appended, and 20 replaces the existing point's value, so keys stay
		// unique.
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
		// The sequence is marked dirty even when no point matches.
		setDirty(true);
		
		int index;
		for(index = 0; index < points.length; index++) {
			if(points[index].position >= time) break;
		}
		
		if(index >= points.length) return;
		// Only an exact key match is removed; a time that falls between points leaves the list
		// unchanged.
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
		//ベジエ補間法による算出

		//全ピークが必ず定値となるようにベジエフラグを設定
		beziers = buildBeziers();

		//走査時間を算出
		int count = beziers.length;
		// The array only grows, so entries past count may still hold times from an earlier, longer
		// list.
		if(times == null || times.length < count) times = new int[count];
		
		for(int i = 0; i < count; i++) {
			times[i] = beziers[i].anchor.getKey();
		}

		//時刻範囲の設定
		if(count == 0) {
			// An empty list gives firstTime above lastTime, an empty range, and min and max then
			// stay at their infinite start values.
			firstTime = Integer.MAX_VALUE;
			lastTime  = Integer.MIN_VALUE;
		} else {
			firstTime = times[0];
			lastTime  = times[count - 1];
		}

		//最大値、最小値を算出
		minValue = Double.POSITIVE_INFINITY; 
		maxValue = Double.NEGATIVE_INFINITY; 
		// Min and max are taken over the anchor values only, not over the curve between them.
		for(int i = 0; i < count; i++) {
			double value = beziers[i].anchor.value;
			if(value < minValue) minValue = value;
			if(value > maxValue) maxValue = value;
		}

		setDirty(false);
	}
	
	@Override
    public double valueAt(int time)
	{
		if(isDirty()) rebuildCache();

		// A NaN cachedValue means nothing is cached yet.
		if(time == cachedIndex && !Double.isNaN(cachedValue)) return cachedValue;

		int count = beziers.length;
		double value = 0.0;
		if( count == 0 ) {
			value = baseValue;
		} else if( count == 1 ) {
			value = beziers[0].anchor.getValue();
		} else {
			//以下時系列順探索
			int pos = time - startTime;
			boolean onKey = false;
			// The time is offset by the inherited startTime before being compared with anchor
			// keys. At or before the first anchor the first value is returned, and past the last
			// anchor the last value.
			MvBezierPt prev = beziers[0];
			if(pos > prev.anchor.getKey()) {
				for(int i = 1; i < count; i++) {
					MvBezierPt next = beziers[i];
					// The first anchor at or after pos closes the segment. Its prev handle and the
					// previous anchor's next handle are the inner control points of the curve,
					// which is solved at x = pos.
					if(pos <= next.anchor.position) {
						onKey = true;
						value = (jp.telvifen.type_editor.BezierCurve.solveYAtX(pos, tolerance, prev.anchor.position, prev.anchor.value, prev.next.position, prev.next.value, next.prev.position, next.prev.value, next.anchor.position, next.anchor.value));
						break;
					}
					prev = next;
				}
	
				if(!onKey) value = prev.anchor.value;
			} else {
				value = prev.anchor.value;
			}
		}
		
		cachedIndex = time;
		return (cachedValue = value);
	}
	
	private MvBezierPt[] buildBeziers()
	{
		int count = points.length;
		if (count == 0)
		{
			return new MvBezierPt[0];
		}

		if (count == 1)
		{
			MvBezierPt[] result = new MvBezierPt[1];
			result[0] = new MvBezierPt(points[0].getKey(), points[0].getValue());
			return result;
		}

		//角判定
		boolean[] isCorner = new boolean[count];
		// Both ends always count as corners.
		isCorner[0] = true;
		isCorner[count - 1] = true;
		for(int i = 1; i < count - 1; i++)
		{
			double v0 = points[i - 1].value;
			double v1 = points[i    ].value;
			double v2 = points[i + 1].value;
			// A point is a corner when it equals a neighbour or is a strict local minimum or
			// maximum. Only a point whose value lies strictly between both neighbours gets a
			// sloped tangent.
			if(v1 == v0 || v1 == v2) {
				isCorner[i] = true;
			} else if(v1 < v0 && v1 < v2) {
				isCorner[i] = true;
			} else if(v1 > v0 && v1 > v2) {
				isCorner[i] = true;
			}
		}

		MvBezierPt[] pts = new MvBezierPt[count];
		for (int i = 0; i < count; i++)
		{
			SeqPt current = points[i];
			MvBezierPt pt = new MvBezierPt(current.position, current.value);
			pts[i] = pt;

			if (i > 0)
			{
				pt.prev = new SeqPt();
				// Handles sit a third of the gap toward each neighbour, using integer division; a
				// point at 30 between neighbours at 0 and 45 gets handles at 20 and 35.
				pt.prev.position = (2*current.position + points[i - 1].position)/3;
			}
			if (i < count - 1)
			{
				pt.next = new SeqPt();
				pt.next.position = (2*current.position + points[i + 1].position)/3;
			}

			// Corner handles take the anchor value, so the curve is flat there and each peak stays
			// at its key value.
			if(isCorner[i])
			{
				if (i > 0)
				{
					pt.prev.value = current.value;
				}
				if (i < count - 1)
				{
					pt.next.value = current.value;
				}
				continue;
			}
			else if (i == 0)
			{
				continue;
			}
			else if (i == count - 1)
			{
				continue;
			}

			SeqPt next = points[i + 1];
			SeqPt left = points[i - 1];

			// From here on the point is a middle, non-corner point. dx1 and dx2 are the horizontal
			// handle offsets.
			double dx1 = (current.position - left.position)/3.0;
			double dx2 = (next.position - current.position)/3.0;
			// The vertical spans are scaled by two thirds next to a corner and one third
			// otherwise.
			double w1 = isCorner[i - 1] ? 2.0/3.0 : 1.0/3.0;
			double w2 = isCorner[i + 1] ? 2.0/3.0 : 1.0/3.0;
			double dy1 = (current.value - left.value)*w1;
			double dy2 = (next.value - current.value)*w2;
			double a1 = Math.atan2(dy1, dx1);
			double a2 = Math.atan2(dy2, dx2);
			double d1 = 1.0 - (a1 > 0 ? a1 : -a1)/(Math.PI*0.5);
			double d2 = 1.0 - (a2 > 0 ? a2 : -a2)/(Math.PI*0.5);
			// Each weight works out to dx·(π/2)/|angle|, and both angles share a sign, so a
			// becomes the dx-weighted harmonic mean of the two segment angles and the flatter side
			// dominates. Example: for (0,0),(30,30),(60,90), dx is 10 and 10 and dy is 20 and 40.
			// The angles are 1.107 and 1.326, so a ≈ 1.207, tan a ≈ 2.64, and the handle values
			// are about 3.6 and 56.4.
			double weight1 = dx1 / (1 - d1);
			double weight2 = dx2 / (1 - d2);
			double a = (a1*weight1 + a2*weight2)/(weight1+weight2);
			// A NaN average, such as from infinite weights, falls back to a flat tangent.
			if(Double.isNaN(a)) a = 0;
			pt.prev.value = pt.anchor.value - dx1 * Math.tan(a);
			pt.next.value = pt.anchor.value + dx2 * Math.tan(a);
		}
		return pts;
	}

	@Override
    public void normalize() {
		// Only marks the cache dirty; the points are not reordered or merged.
		super.setDirty(true);
	}

	@Override
	public void insertRange(int start, int end) {
		// SequenceUtil moves or drops the keys, and normalize makes the next valueAt rebuild the
		// curves from them.
		this.points = (SeqPt[])(SequenceUtil.shiftKeys(this.points, start, end));
		normalize();
	}

	@Override
	public void removeRange(int start, int end) {
		this.points = (SeqPt[])(SequenceUtil.removeKeyRange(this.points, start, end));
		normalize();
	}
	
	static double[][] presets = new double[][] {
		new double[] { 0, 0,   30, 45, 45, 30,    50, 19, 60, 15, 70, 15,   90, 20, 110, 22,  120, 45 },
		new double[] { 0, 0,   22, 450, 43, 205 },
		new double[] { 0, 0,   12, 111, 25, 392 },
		new double[] { 0, 0,   30, 100, 100, 0 },
		new double[] { 0, 0,   50, 500, 100, 400 },
		new double[] { 0, 0,   100, 50,   150, 500, 300, 500,   600, 400,  800, 900, 1000, 600 },
	};
}
