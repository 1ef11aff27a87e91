/*
 * Keeps key points in time order like the linear sequences, but evaluates between them on cubic
 * Bezier segments. `computeCache` derives one `MvBezierPt` per key point, then fills `frames`,
 * start and end, and min and max. Each point's handles sit one third of the way toward its
 * neighbours, flat at corners and slanted along a blended slope elsewhere. `valueAt` rebuilds that
 * cache when dirty, finds the segment holding the frame and solves it with
 * `BezierCurve.solveYAtX`, remembering the last frame and value it returned. A class-wide slider
 * property sets the tolerance used by every instance.
 */
package jp.lanlanex.movie.effect.attr.value;

import i18n.MovieText;

import jp.telvifen.type_editor.BezierCurve;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.framework.property.SliderProperty;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * キー点の間をベジエ曲線で補間するシーケンス
 */
public class OriginalSequence extends AbstractValueSequence {

	/**
	 * Shared by every instance. The slider registered below writes it, and `valueAt` passes it to
	 * `solveYAtX`.
	 */
	static double tolerance = 0.01;

	static {
		// Runs once at class load. It adds a slider from 0.000001 to 0.5 that starts at the
		// current tolerance; the listener unboxes the event value as a `Double`.
		PropertyFrame.getInstance().addProperty(
				new SliderProperty(MovieText.getText("MOVI-0006"), tolerance, 0.000001,
						0.5, new ValueListener() {

							@Override
							public void valueChanged(ValueEvent e) {
								tolerance = ((Double)e.getValue()).doubleValue();
							}
						}));
	}

	/**
	 * <それぞれのキー点の値>
	 */
	protected SeqPt[] points;

	/**
	 * <内部評価のためのベジエ制御点>
	 */
	MvBezierPt[] beziers = null;

	static double[][] defaultPoints = { { 0, 0, 30, 45, 45, 30, 50, 19, 60, 15, 70,
			15, 90, 20, 110, 22, 120, 45
	}, { 0, 0, 22, 450, 43, 205 },
			{ 0, 0, 12, 111, 25, 392 },
			{ 0, 0, 30, 100, 100, 0 },
			{ 0, 0, 50, 500, 100, 400 },
			{ 0, 0, 100, 50, 150, 500, 300, 500, 600, 400, 800, 900, 1000, 600 }
	};

	public OriginalSequence() {
		this(null, 0, 0);
	}

	public OriginalSequence(int time, double value) {
		this(null, time, value);
	}

	/**
	 * @param paramAttr
	 * @param duration
	 * @param initialValue
	 */
	public OriginalSequence(MvAttrF paramAttr, int duration, double initialValue) {
		super(paramAttr, initialValue);
		// Starts empty, so `addPoint` and `computeBeziers` work before any point exists.
		this.points = new SeqPt[0];
		setDirty(true);
	}

	// //////////////////////////////////////////////////////////////////
	// XmlSerializable の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public void read(XmlReader reader, Element current) throws XmlSerializeException {

		// Version 1001 and later carry the base state in a super element; older data holds only
		// the points.
		if (reader.parseVersion(current) >= 1001) super.read(reader, reader.getSuperElement(current));
		points = (SeqPt[])reader.readObject(current, "points");
	}

	@Override
	public void write(XsWriter writer, Element current) throws XmlSerializeException {
		// Always writes version 1001, matching the branch `read` takes.
		writer.setVersionAttribute(current, 1001);
		super.write(writer, writer.addSuperElement(current));
		writer.writeObject(current, "points", points);
	}

	// //////////////////////////////////////////////////////////////////
	// Undo 支援
	// //////////////////////////////////////////////////////////////////

	@Override
	public Object getUndoValue() throws UndoStateException {
		// The snapshot is a new instance filled through `setUndoValue` from this one.
		OriginalSequence seq = new OriginalSequence();
		seq.setUndoValue(this);
		return seq;
	}

	@Override
	public void setUndoValue(Object value) throws UndoStateException {
		OriginalSequence seq = (OriginalSequence)value;
		super.setUndoValue(seq);
		// Only `points` and the base state are taken. `beziers` is rebuilt by the next
		// `computeCache` because the object is marked dirty.
		points = (SeqPt[])ArrayUtil.copy(seq.points);
		setDirty(true);
	}

	// //////////////////////////////////////////////////////////////////
	// キー点の編集
	// //////////////////////////////////////////////////////////////////

	@Override
	public void addPoint(int time, double value) {

		// Finds the first point at or after `time`. An equal time overwrites the value; otherwise
		// the new point is inserted there. Times stay sorted and unique, which `computeBeziers`
		// relies on for handle times and slopes.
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
		// Marks dirty even when nothing matches; only an exact time match is removed.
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
		// An empty array keeps `computeBeziers` on its zero-point branch.
		points = new SeqPt[0];
	}

	/**
	 * ベジエ制御点、フレーム一覧、最大最小を計算し直す
	 */
	@Override
	protected void computeCache() {

		// ベジェ制御点の計算
		beziers = computeBeziers();

		// `num` equals `points.length`, since `computeBeziers` returns one entry per key point.
		int num = beziers.length;
		if (frames == null || frames.length < num) {
			frames = new int[num];
		}
		for (int i = 0; i < num; i++) {
			frames[i] = beziers[i].anchor.getTime();
		}
		if (num == 0) {
			this.startFrame = Integer.MAX_VALUE;
			this.endFrame = Integer.MIN_VALUE;
		} else {
			this.startFrame = frames[0];
			this.endFrame = frames[num - 1];
		}

		// 最大、最小
		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;
		// Min and max come from anchor values only, not from the curve between anchors.
		for (int i = 0; i < num; i++) {
			double value = beziers[i].anchor.value;
			if (value < minValue) minValue = value;
			if (value > maxValue) maxValue = value;
		}
		setDirty(false);
	}

	@Override
	public double valueAt(int frame) {
		// A dirty sequence is rebuilt first, so `beziers` is current before it is read.
		if (isDirty()) computeCache();
		// A repeat call for the same frame returns the stored result; a NaN stored value is not
		// reused.
		if (frame == cachedIndex && !Double.isNaN(cachedValue)) return cachedValue;

		double value = 0;
		// 点が0個または1個のとき
		if (beziers.length == 0) {
			value = baseValue;
		} else if (beziers.length == 1) {
			value = beziers[0].anchor.getValue();
		} else {
			int pos = frame - firstFrame;
			MvBezierPt from = beziers[0];
			// `evaluated` stays false when `pos` passes every anchor, which selects the last
			// anchor's value below. A `pos` at or before the first anchor takes the first anchor's
			// value.
			boolean evaluated = false;
			//現在位置が０点目より大きい時のみ
			if (pos > from.anchor.getTime()) {
				for (int i = 1; i < beziers.length; i++) {
					MvBezierPt to = beziers[i];
					// The first anchor at or past `pos` ends the segment. `from.nextHandle` and
					// `to.prevHandle` are set here, because `from` is never the last point and
					// `to` never the first.
					if (pos <= to.anchor.time) {
						evaluated = true;
						// Passes the start anchor, its outgoing handle, the end anchor's incoming
						// handle and the end anchor, each as a (time, value) pair, together with
						// the tolerance.
						value = BezierCurve.solveYAtX(pos, tolerance, from.anchor.time,
								from.anchor.value, from.nextHandle.time, from.nextHandle.value,
								to.prevHandle.time, to.prevHandle.value, to.anchor.time,
								to.anchor.value);
						break;
					}
					from = to;
				}
				if (!evaluated) {
					value = from.anchor.value;
				}
			} else { //０点目以下の時
				value = from.anchor.value;
			}
		}
		// Stored for the repeat check at the top.
		cachedIndex = frame;
		cachedValue = value;
		return value;
	}

	private MvBezierPt[] computeBeziers() {
		int num = points.length;
		// Zero or one point needs no handles.
		if (num == 0) {
			return new MvBezierPt[0];
		} else if (num == 1) {
			return new MvBezierPt[] { new MvBezierPt(points[0].getTime(), points[0].getValue()) };
		}
		//コーナーか否か
		boolean[] isCorner = new boolean[num];

		// Corners are the first and last points, points equal to a neighbour, and local extrema.
		// Values 0, 45, 30 make 45 a corner as a maximum, while 0, 30, 90 leave 30 a smooth point.
		isCorner[0] = true; //最初の点は必ずコーナー
		isCorner[num - 1] = true; //最後の点は必ずコーナー

		//最初と最後以外の点について、極大極小点かどうかを判定する
		for (int i = 1; i < num - 1; i++) {
			//前後の点と値が同じ時は無条件にコーナー
			double v0 = points[i - 1].value;
			double v1 = points[i].value;
			double v2 = points[i + 1].value;
			if (v1 == v0 || v1 == v2) isCorner[i] = true;
			else if (v1 < v0 && v1 < v2) isCorner[i] = true;
			else if (v1 > v0 && v1 > v2) isCorner[i] = true;
		}
		//ベジェ点配列
		MvBezierPt[] beziers = new MvBezierPt[num];
		for (int i = 0; i < num; i++) {
			SeqPt pt = points[i];
			MvBezierPt mvPt = new MvBezierPt(pt.time, pt.value);
			beziers[i] = mvPt;

			//前の点があれば前側ハンドルを作る
			if (i > 0) {
				mvPt.prevHandle = new SeqPt();
				// Integer division puts the handle one third of the way toward the neighbour. For
				// a point at time 30 with a previous point at 0, this gives (60+0)/3 = 20; a next
				// point at 60 gives (60+60)/3 = 40.
				mvPt.prevHandle.time = (2 * pt.time + points[i - 1].time) / 3;
			}
			//次の点があれば後側ハンドルを作る
			if (i < num - 1) {
				mvPt.nextHandle = new SeqPt();
				mvPt.nextHandle.time = (2 * pt.time + points[i + 1].time) / 3;
			}
			//コーナーなら接線を水平にする
			if (isCorner[i]) {
				// Handle values equal to the anchor value give a horizontal tangent at that
				// anchor.
				if (i > 0) mvPt.prevHandle.value = pt.value;
				if (i < num - 1) mvPt.nextHandle.value = pt.value;
			}
			//コーナーでない中間点は前後の傾きから接線を決める
			else if (i > 0 && i < num - 1) {

				// `x1` and `x2` are the handle distances in time, each one third of its gap.
				double x1 = (points[i].time - points[i - 1].time) / 3.0;
				double x2 = (points[i + 1].time - points[i].time) / 3.0;

				// The rise toward a corner neighbour is weighted 2/3 and toward a smooth one 1/3,
				// before the angle is taken.
				double a1term = isCorner[i - 1] ? (2.0 / 3.0) : (1.0 / 3.0);
				double a1 = Math.atan2((points[i].value - points[i - 1].value) * a1term, x1);
				double a2term = isCorner[i + 1] ? (2.0 / 3.0) : (1.0 / 3.0);
				double a2 = Math.atan2((points[i + 1].value - points[i].value) * a2term, x2);

				double k1 = (a1 > 0) ? a1 : -a1;
				double k2 = (a2 > 0) ? a2 : -a2;

				double pi = ((Math.PI / 2.0));

				double n1 = 1 - k1 / pi;
				double n2 = 1 - k2 / pi;
				// With n = 1 - |a|/(π/2), kx reduces to x·(π/2)/|a|. `center` is therefore an
				// average of the two angles weighted toward the flatter, wider side. Example
				// (0,0),(30,30),(60,90): x1 = x2 = 10, a1 = atan(2) ≈ 1.107 and a2 = atan(4) ≈
				// 1.326, so center ≈ 1.207 and its tangent ≈ 2.62.
				double kx1 = x1 / (1 - n1);
				double kx2 = x2 / (1 - n2);
				double center = (a1 * kx1 + a2 * kx2) / (kx1 + kx2);
				// A NaN result falls back to a horizontal tangent.
				if (Double.isNaN(center)) center = 0;
				// The handles sit on that tangent line at time distances `x1` and `x2`. In the
				// example they get values of about 3.8 at frame 20 and 56.2 at frame 40.
				mvPt.prevHandle.value = mvPt.anchor.value - x1 * Math.tan(center);
				mvPt.nextHandle.value = mvPt.anchor.value + x2 * Math.tan(center);
			}
		}
		return beziers;
	}

	@Override
	public void refresh() {
		// Only marks dirty; `beziers` is rebuilt on the next `valueAt` or `computeCache`.
		super.setDirty(true);
	}

	@Override
	public void insertRange(int frameTime, int length) {
		// Key times change through `AttrUtil.shiftItems`, so the handles must be recomputed.
		points = (SeqPt[])AttrUtil.shiftItems(points, frameTime, length);
		refresh();
	}

	@Override
	public void removeRange(int frameTime, int length) {
		points = (SeqPt[])AttrUtil.removeRange(points, frameTime, length);
		refresh();
	}
}
