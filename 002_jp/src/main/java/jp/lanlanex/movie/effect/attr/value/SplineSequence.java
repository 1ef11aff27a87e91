/*
 * Keeps scalar SeqPt keys sorted by time, fits a natural cubic spline through them and caches one
 * value per integer frame from the first key to the last. The cache fields it fills (frames,
 * values, startFrame, endFrame, firstFrame, minValue, maxValue, baseValue) come from
 * AbstractValueSequence. The mutators change only the keys and mark the cache dirty, and
 * computeCache refills those fields. The nested Spline solves for the curve coefficients once,
 * when it is built, and evaluate then reads them.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SplineSequence extends AbstractValueSequence
{
	/**
	 * Sorted ascending by time with at most one key per time, as setPoint keeps.
	 */
	protected SeqPt[] points = new SeqPt[0];

	/**
	 * Built only in computeCache; setPoint and setValue drop it so no stale curve is kept.
	 */
	protected transient Spline spline;





	static double[][] presets = {
		{0, 0, 22, 450, 43, 205 },
		{0, 0, 12, 111, 25, 392 },
		{0, 0, 30, 100, 100, 0 },
		{0, 0, 50, 500, 100, 400 },
		{0, 0, 100, 50, 150, 500, 300, 500, 600, 400, 800, 900, 1000, 600 }
	};



	/**
	 * コンストラクタです。
	 */
	public SplineSequence() {
		// No attribute and a base value of 0.
		this(null, 0, 0);
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param attr このオブジェクトと紐づいているattrオブジェクト
	 * @param preset プリセットの番号
	 * @param baseValue 基準となる値
	 */
	public SplineSequence(MvAttrF attr, int preset, double baseValue) {
		super(attr, baseValue);
		// Marks the cache stale so the first read fills it.
		setDirty(true);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#read(jp.lanlanex.xml.serialize.XmlReader, org.jdom.Element)
	 */
	@Override
	public void read(XmlReader reader, Element node)
	throws XmlSerializeException {
		// Data written before version 1001 has no super element, so the base-class state then
		// keeps its current values.
		int ver = reader.parseVersion(node);
		if(ver >= 1001) {
			super.read(reader, reader.getSuperElement(node));
		}

		points = (SeqPt[])reader.readObject(node, "points");
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	@Override
	public void write(XsWriter writer, Element node)
	throws XmlSerializeException {
		writer.setVersionAttribute(node, 1001);

		super.write(writer, writer.addSuperElement(node));

		writer.writeObject(node, "points", points);
	}


	/*
	 * ValueAccessor 実装
	 */
	@Override
	public Object getValue() throws UndoStateException
	{
		SplineSequence s = new SplineSequence();
		s.setValue(this);
		return s;
	}

	@Override
	public void setValue(Object value) throws UndoStateException
	{
		SplineSequence seq = (SplineSequence)value;
		// Base-class state is copied first, then the keys.
		super.setValue(seq);

		this.points = (SeqPt[])ArrayUtil.copy(seq.points);
		spline = null;

		setDirty(true);
	}

	@Override
	public void setPoint(int time, double value)
	{
		// index の位置を推定。すべてのtimeが設定されていない場合を考慮して
		// 最大値まで検索。
		int index = 0;
		// Same search as XY_TNSSequence.setPoint: stops at the first key not earlier than time,
		// which decides append, front insert, update or insert.
		for(;index < points.length && points[index].time < time; index++);

		SeqPt p = new SeqPt(time, value);

		// 最大値の位置に入るのは新規の場合。あるいは最大値を超えている場合。
		if(index >= points.length) {
			points = (SeqPt[])ArrayUtil.insert(points, p, index);
		}
		else if(index == 0 && points[0].getTime() > time) {
			points = (SeqPt[])ArrayUtil.insert(points, p, 0);
		}
		else if(points[index].getTime() == time) {
			// Updates the existing key in place, so its time and object are kept.
			points[index].setValue(value);
		}
		else {
			points = (SeqPt[])ArrayUtil.insert(points, p, index);
		}

		spline = null;
		setDirty(true);
	}

	@Override
	public void removePoint(int time)
	{
		setDirty(true);

		int index = 0;
		for(;index < points.length && points[index].time < time; index++);

		// Nothing to remove when no key has exactly this time.
		if(index >= points.length || points[index].getTime() != time) return;

		points = (SeqPt[])ArrayUtil.removeAt(points, index);
	}

	@Override
	public void clear()
	{
		setDirty(true);
		points = new SeqPt[0];
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.movie.effect.attr.value.AbstractValueSequence#computeCache()
	 */
	@Override
	protected void computeCache()
	{
		// Spline 曲線
		spline = new Spline(points);

		int len = points.length;
		// The frames array is reused when it is large enough, so only its first len entries
		// describe the current keys.
		if(frames == null || frames.length < len) {
			frames = new int[len];
		}
		for(int i = 0; i < len; i++) {
			frames[i] = points[i].getTime();
		}

		if(len == 0) {
			startFrame = Integer.MAX_VALUE;
			endFrame = Integer.MIN_VALUE;
		}
		else {
			startFrame = frames[0];
			endFrame = frames[len - 1];
		}

		this.minValue = Double.POSITIVE_INFINITY;
		maxValue = Double.NEGATIVE_INFINITY;
		// Without keys the single cached value is baseValue, but min and max are forced to 0.
		if(len == 0) {
			firstFrame = 0;
			if(values == null || values.length < 1) {
				values = new double[1];
			}
			values[0] = baseValue;
			maxValue = 0;
			minValue = 0;
		}
		else
		if(len == 1) {
			// One key: its value stands for every frame.
			firstFrame = points[0].getTime();
			double v = points[0].value;
			if(values == null || values.length < 1) {
				values = new double[1];
			}
			values[0] = v;

			maxValue = minValue = points[0].value;
		}
		else {
			firstFrame = points[0].getTime();
			// Keys at times 2 and 5 give 5 - 2 + 1 = 4 slots for frames 2 to 5; values is reused
			// when already that long.
			int num = (points[len - 1].getTime() - firstFrame + 1);
			if(values == null || values.length < num) {
				values = new double[num];
			}

			for(int j = 1; j < len; j++)
			{
				SeqPt p0 = points[j - 1];
				SeqPt p1 = points[j];
				// Segment ends are shared, so a key frame is evaluated twice and gets the same
				// spline value both times.
				for (int t = p0.getTime(); t <= p1.getTime(); t++)
				{
					double v = spline.evaluate(t);
					values[t - firstFrame] = v;
					if(v < minValue) minValue = v;
					if(v > maxValue) maxValue = v;
				}
			}

		}

		setDirty(false);
	}

	@Override
	public void refresh()
	{
		super.setDirty(true);
	}

	/**
	 * 指定されたフレームにおいて指定されたフレーム数を挿入する。
	 * フレーム自体の値は不定。前後を補完するなどいろいろな方法が考えられる。
	 *
	 * @param frame 挿入するフレーム
	 * @param num 挿入するフレーム数
	 */
	@Override
	public void insertFrames(int frame, int num) {
		// Key times are shifted by AttrUtil, and refresh marks the cache for rebuilding.
		points = (SeqPt[])AttrUtil.shiftItems(points, frame, num);
		refresh();
	}

	/**
	 * 指定されたフレームにおいて指定されたフレーム数を削除する。
	 *
	 * @param frame 削除するフレーム
	 * @param num 削除するフレーム数
	 */
	@Override
	public void removeFrames(int frame, int num) {
		points = (SeqPt[])AttrUtil.removeRange(points, frame, num);
		refresh();
	}

	/**
	 * 3次スプライン補間（両端の2階微分は0）。
	 * 点が2個以下の場合は線形補間になります。
	 */
	public static class Spline {
		/**
		 * Holds the caller's array directly, so it reflects the keys it was built from.
		 */
		private SeqPt[] points;
		/**
		 * One entry per key. Both ends stay 0, which makes the spline natural. The stored numbers
		 * are one sixth of the true second derivatives, which is why evaluate uses factors 3 and 2
		 * without a 1/6.
		 */
		private transient double[] secondDerivs;

		public Spline(SeqPt[] points) {
			this.points = points;
			this.secondDerivs = new double[points.length];
			computeCoefficients();
		}

		private void computeCoefficients() {
			// With two or fewer keys all entries stay 0, and evaluate interpolates linearly
			// instead.
			if (points.length <= 2) return;

			int len = points.length;
			double[] tlen = new double[len];
			double[] corr = new double[len];
			double[] dv = new double[len];

			secondDerivs[0] = 0.0;
			secondDerivs[len - 1] = 0.0;
			// tlen[i] is the length of segment i and dv[i+1] its slope. Keys (0,0), (10,10),
			// (20,0) give tlen 10 and 10 and slopes 1 and -1.
			for (int i = 0; i < len-1; i++) {
				tlen[i] = points[i+1].time - points[i].time;
				dv[i+1] = (points[i+1].value - points[i].value) / tlen[i];
			}
			// Forward elimination of the tridiagonal system starts here; in the example,
			// secondDerivs[1] = -1 - 1 = -2 and corr[1] = 2 * 20 = 40.
			secondDerivs[1] = dv[2] - dv[1] - tlen[0]*secondDerivs[0];
			corr[1] = 2*(points[2].time - points[0].time);
			for (int i = 1; i < len-2; i++) {
				double tmp = tlen[i] / corr[i];
				secondDerivs[i+1] = dv[i+2] - dv[i+1] - secondDerivs[i] * tmp;
				corr[i+1] = 2*(points[i+2].time - points[i].time) - tlen[i]*tmp;
			}
			// Adds the known right-end term to the last unknown's right side.
			secondDerivs[len-2] -= tlen[len-2]*secondDerivs[len-1];

			// Back substitution: in the example, secondDerivs[1] = (-2 - 10 * 0) / 40 = -0.05, a
			// true second derivative of -0.3.
			for (int i = len-2; i > 0; i--) {
				secondDerivs[i] = (secondDerivs[i] - tlen[i] * secondDerivs[i + 1])
				/ corr[i];
			}
		}

		public double evaluate(double targetTime) {
			// A single key gives a constant curve.
			if (points.length == 1) return points[0].value;
			if (points.length == 2) {
				// Two keys give a straight line, which also extends beyond both keys.
				double t = (targetTime - points[0].time)
				/ (points[1].time - points[0].time);
				return points[0].value + (points[1].value - points[0].value) * t;
			}

			int len = points.length;
			int lo = 0, hi = len - 1;
			// Binary search for the first key whose time is not below targetTime.
			for (; lo < hi;) {
				int mid = (lo + hi) / 2;
				double p = points[mid].time;
				if (p < targetTime)
					lo = mid + 1;
				else
					hi = mid;
			}
			// Steps back to the segment's start key. Target 10 in the example gives segment 0,
			// ending exactly at its right key. Targets beyond either end extend the outermost
			// cubic.
			if (lo > 0) lo--;
			double space = points[lo + 1].time - points[lo].time;
			double end = targetTime - points[lo].time;
			// Horner form in the offset end. For target 5 in the example: -0.025, then -0.025 * 5
			// + 1.5 = 1.375, then 1.375 * 5 = 6.875.
			double v = (secondDerivs[lo + 1] - secondDerivs[lo]) * end / space
			+ secondDerivs[lo] * 3;
			v = v * end + ((points[lo + 1].value - points[lo].value) / space
			- (2 * secondDerivs[lo] + secondDerivs[lo + 1]) * space);
			v = v * end + points[lo].value;
			return v;
		}



	}

}
