/*
 * Keeps a list of `SeqPt` key points in time order, edited by `addPoint`, `removePoint`, `clear`
 * and the range shifts, each of which marks the object dirty. `computeCache` turns the points into
 * a per-frame table of linearly interpolated values, along with the frame list, start and end
 * frame, and min and max, then clears the flag. Undo snapshots are new instances filled through
 * `setUndoValue`. XML storage puts the base state in a super element from version 1001 on.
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

/**
 * キー点の間を直線で補間し、各フレームの値をキャッシュするシーケンス
 */
public class PointSequence extends AbstractValueSequence {

	/**
	 * <それぞれのキー点の値>
	 */
	SeqPt[] points = new SeqPt[0];

	static double[][] defaultPoints = {
			{ 0, 0, 22, 450, 43, 205 },
			{ 0, 0, 12, 111, 25, 392 },
			{ 0, 0, 30, 100, 100, 0 },
			{ 0, 0, 50, 500, 100, 400 },
			{ 0, 0, 100, 50, 150, 500, 300, 500, 600, 400, 800, 900, 1000, 600 }
	};

	/**
	 * Delegates with no attribute, a zero duration and an initial value of 0.
	 */
	public PointSequence() {
		this(null, 0, 0);
	}

	/**
	 * @param paramAttr
	 * @param duration
	 * @param initialValue
	 */
	public PointSequence(MvAttrF paramAttr, int duration, double initialValue) {
		super(paramAttr, initialValue);
		// Forces the first `computeCache` to build the table.
		setDirty(true);
	}

	// //////////////////////////////////////////////////////////////////
	// XmlSerializable の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public void read(XmlReader reader, Element current) throws XmlSerializeException {

		// Older documents without version 1001 hold only the points.
		if (reader.parseVersion(current) >= 1001) super.read(reader, reader.getSuperElement(current));
		points = (SeqPt[])reader.readObject(current, "points");
	}

	@Override
	public void write(XsWriter writer, Element current) throws XmlSerializeException {
		// Always writes version 1001 with a super element, which `read` expects.
		writer.setVersionAttribute(current, 1001);
		super.write(writer, writer.addSuperElement(current));
		writer.writeObject(current, "points", points);
	}

	// //////////////////////////////////////////////////////////////////
	// Undo 支援
	// //////////////////////////////////////////////////////////////////

	@Override
	public Object getUndoValue() throws UndoStateException {
		// The snapshot is a new instance filled from this one through `setUndoValue`.
		PointSequence seq = new PointSequence();
		seq.setUndoValue(this);
		return seq;
	}

	@Override
	public void setUndoValue(Object value) throws UndoStateException {
		PointSequence seq = (PointSequence)value;
		super.setUndoValue(seq);
		// Takes `ArrayUtil.copy` of the source points and marks the cache stale.
		points = (SeqPt[])ArrayUtil.copy(seq.points);
		setDirty(true);
	}

	// //////////////////////////////////////////////////////////////////
	// キー点の編集
	// //////////////////////////////////////////////////////////////////

	@Override
	public void addPoint(int time, double value) {

		// Stops at the first point at or after `time`. An equal time only updates the value;
		// otherwise the point is inserted at that index, so times stay sorted and unique. Example
		// with times 0, 22, 43: adding 30 goes in at index 2.
		int idx = 0;
		for (; idx < points.length; idx++) {
			if (points[idx].time >= time) break;
		}
		SeqPt seqPt = new SeqPt(time, value);
		if (idx >= points.length) // 最後
		points = (SeqPt[])ArrayUtil.insert(points, seqPt, idx);
		else if (idx == 0 && points[0].getTime() > time) // 先頭
		points = (SeqPt[])ArrayUtil.insert(points, seqPt, 0);
		else { // 途中
			if (points[idx].getTime() == time) points[idx].setValue(value);
			else points = (SeqPt[])ArrayUtil.insert(points, seqPt, idx);
		}
		setDirty(true);
	}

	@Override
	public void removePoint(int time) {
		// Dirty is set before the search, so it is set even when no point matches.
		setDirty(true);
		int idx = 0;
		for (; idx < points.length; idx++)
			if (points[idx].time >= time) break;
		if (idx < points.length && points[idx].getTime() == time) {
			points = (SeqPt[])ArrayUtil.remove(points, idx);

		}
	}

	@Override
	public void clear() {
		setDirty(true);
		points = new SeqPt[0];
	}

	/**
	 * フレーム一覧、最大最小、各フレームの補間値を計算し直す
	 */
	@Override
	protected void computeCache() {
		int num = points.length;
		// Grown only when too short, so entries past `num` may be left over.
		if (frames == null || frames.length < num) {
			frames = new int[num];
		}
		for (int i = 0; i < num; i++) {
			frames[i] = points[i].getTime();
		}
		if (num == 0) {
			// With no points, start lies after end, an empty range.
			this.startFrame = Integer.MAX_VALUE;
			this.endFrame = Integer.MIN_VALUE;
		} else {
			this.startFrame = frames[0];
			this.endFrame = frames[num - 1];
		}

		// 最大、最小
		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;

		// キャッシュ
		if (points.length == 0) {
			// The no-point table is a single `baseValue` entry.
			firstFrame = 0;
			if (values == null || values.length < 1) {
				values = new double[] { baseValue };
			} else {
				values[0] = baseValue;
			}
			// With no points the reported range is baseValue to baseValue.
			this.minValue = this.maxValue = baseValue;
		} else if (points.length == 1) {
			firstFrame = points[0].getTime();
			double value = points[0].getValue();
			if (values == null || values.length < 1) {
				values = new double[] { value };
			} else {
				values[0] = value;
			}
			this.minValue = this.maxValue = value;
		} else {
			firstFrame = points[0].getTime();
			// The table spans the first to the last key frame inclusive and is indexed by `frame -
			// firstFrame`. A larger array from an earlier pass is reused.
			int length = points[points.length - 1].getTime() - firstFrame + 1;
			if (values == null || values.length < length) {
				values = new double[length];
			}
			for (int i = 1; i < points.length; i++) {
				SeqPt from = points[i - 1];
				SeqPt to = points[i];
				// Each segment runs through its end frame inclusive. That frame is written again
				// as the next segment's start with the same value, and the last segment covers the
				// final key frame. Example (10,0),(14,8) gives 0, 2, 4, 6, 8 at indices 0 to 4.
				// The divisor is non-zero because times are unique.
				for (int j = from.getTime(); j <= to.getTime(); j++) {
					double f = ((double)j - from.getTime()) / (to.getTime() - from.getTime());
					double value = from.getValue() + (to.getValue() - from.getValue()) * f;
					values[j - firstFrame] = value;
					if (value < minValue) minValue = value;
					if (value > maxValue) maxValue = value;
				}
			}
		}
		// Cleared only after all cached fields are rebuilt.
		setDirty(false);
	}

	@Override
	public void refresh() {
		super.setDirty(true);
	}

	@Override
	public void insertRange(int frame, int length) {
		// Points move through `AttrUtil.shiftItems`, then the table is marked for rebuilding.
		points = (SeqPt[])AttrUtil.shiftItems(points, frame, length);
		refresh();
	}

	@Override
	public void removeRange(int frame, int length) {
		// Points go through `AttrUtil.removeRange`, and the table is marked for rebuilding.
		points = (SeqPt[])AttrUtil.removeRange(points, frame, length);
		refresh();
	}

}
