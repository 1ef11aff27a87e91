/*
 * Keyframe sequence whose keys are Bezier points, each with an anchor and handles before and after
 * it, kept sorted by anchor time. setPoint, removePoint, clear, shiftFrames and removeFrames edit
 * the point array and mark the cache dirty. For every integer frame between consecutive anchors,
 * computeCache then samples a curve built from the first anchor, its next handle, the following
 * point's previous handle and the following anchor. XML output is versioned 1001 and nests the
 * base fields in a super element.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.telvifen.type_editor.BezierCurve;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * アトリビュート：float型キーフレームアニメーション<br>
 * 
 */
public class BezierSequence extends AbstractValueSequence {

	MvBezierPt[] points = new MvBezierPt[0];

	// （２次）ベジェ曲線のデフォルト：{ x0, y0, x1, y1, x2, y2 } :
	static double DEFAULT_CURVES[][] = { { 0, 0, 22, 450, 43, 205 },
			{ 0, 0, 12, 111, 25, 392 }, { 0, 0, 30, 100, 100, 0 },
			{ 0, 0, 50, 500, 100, 400 },
			{ 0, 0, 100, 50, 150, 500, 300, 500, 600, 400, 800, 900, 1000, 600 } };

	@Override
	public void read(XmlReader xr, Element element) throws XmlSerializeException {
		// Data below version 1001 has no super element, so baseValue and attr keep whatever this
		// instance already held.
		if (xr.parseVersion(element) >= 1001) {
			super.read(xr, xr.getSuperElement(element));
		}
		points = (MvBezierPt[]) xr.readObject(element, "bezierPts");
	}

	@Override
	public void write(XsWriter xw, Element element) throws XmlSerializeException {
		xw.setVersionAttribute(element, 1001);
		super.write(xw, xw.addSuperElement(element));
		xw.writeObject(element, "bezierPts", points);
	}

	/**
	 * コンストラクタ
	 */
	public BezierSequence() {
		this(null, 0, 0);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param firstValue
	 *            デフォルト値
	 */
	public BezierSequence(MvAttrF attr, int firstKey, double firstValue) {
		super(attr, firstValue);
		this.points = new MvBezierPt[0];
	}

	@Override
	public Object getValue() throws UndoStateException {
		BezierSequence c = new BezierSequence();
		c.setValue(this);
		return c;
	}

	/**
	 * 設定<br>
	 */
	@Override
	public void setValue(Object obj) throws UndoStateException {
		BezierSequence t = (BezierSequence) obj;
		super.setValue(t);
		this.points = (MvBezierPt[]) ArrayUtil.copy(t.points);
	}

	@Override
	public void setPoint(int tc, double val) {
		setDirty(true);
		int i = 0;
		// Scans to the first point whose anchor time is not before tc, which keeps the array
		// sorted with one point per time. With anchors at 5, 10 and 20, tc 10 overwrites the value
		// at 10, tc 12 inserts at index 2, and tc 30 appends.
		for (; i < points.length && points[i].anchor.getTime() < tc; i++)
			;
		MvBezierPt pt = new MvBezierPt(tc, val);
		if (i >= points.length) {
			points = (MvBezierPt[]) ArrayUtil.insert(points, pt, i); // 末尾
		} else if (i == 0 && points[i].anchor.getTime() > tc) {
			points = (MvBezierPt[]) ArrayUtil.insert(points, pt, 0); // 先頭
		} else if (points[i].anchor.getTime() == tc) {
			points[i].anchor.setValue(val);
		} else {
			points = (MvBezierPt[]) ArrayUtil.insert(points, pt, i);
		}
	}

	@Override
	public void removePoint(int tc) {
		setDirty(true);
		int i = 0;
		for (; i < points.length && points[i].anchor.getTime() < tc; i++)
			;
		if (i >= points.length) {
			// 無視
		} else if (points[i].anchor.getTime() == tc) {
			points = (MvBezierPt[]) ArrayUtil.remove(points, i);
		}
	}

	@Override
	public void clear() {
		setDirty(true);
		points = new MvBezierPt[0];
	}

	@Override
	protected void computeCache() {
		int len = points.length;
		if (frames == null || frames.length < len) {
			frames = new int[len];
		}
		for (int i = 0; i < len; i++) {
			frames[i] = points[i].anchor.getTime();
		}
		if (len == 0) {
			startFrame = Integer.MAX_VALUE;
			endFrame = Integer.MIN_VALUE;
		} else {
			startFrame = frames[0];
			endFrame = frames[len - 1];
		}

		minValue = Double.POSITIVE_INFINITY;
		maxValue = Double.NEGATIVE_INFINITY;

		// With no points every frame yields baseValue while min and max are reported as 0. With
		// one point every frame yields that point's value.
		if (len == 0) {
			firstFrame = 0;
			if (values == null || values.length < 1) {
				values = new double[1];
			}
			values[0] = baseValue;
			maxValue = 0;
			minValue = 0;
		} else if (len == 1) {
			firstFrame = points[0].anchor.getTime();
			double val = points[0].anchor.getPointValue();
			if (values == null || values.length < 1) {
				values = new double[1];
			}
			values[0] = val;
			maxValue = val;
			minValue = val;
		} else {
			firstFrame = points[0].anchor.getTime();
			int lastFrame = points[len - 1].anchor.getTime();
			// Anchors at 10, 14 and 20 give a valLen of 11, covering frames 10 through 20.
			int valLen = lastFrame - firstFrame + 1;
			if (values == null || values.length < valLen) {
				values = new double[valLen];
			}
			for (int k = 1; k < len; k++) {
				MvBezierPt cpts = this.points[k - 1];
				MvBezierPt cptd = this.points[k];
				int de = cptd.anchor.getTime();
				// Both ends of the loop are inclusive, so a shared anchor frame is written by two
				// segments and the later segment's result remains.
				for (int t = cpts.anchor.getTime(); t <= de; t++) {
					BezierCurve b = new BezierCurve(cpts.anchor.time,
							cpts.anchor.value, cpts.nextHandle.time,
							cpts.nextHandle.value, cptd.prevHandle.time,
							cptd.prevHandle.value, cptd.anchor.time,
							cptd.anchor.value);
					double val = b.yAtX(t, 0.01);
					int vIdx = t - firstFrame;
					values[vIdx] = val;
					if (val < minValue)
						minValue = val;
					if (val > maxValue)
						maxValue = val;
				}
			}
		}
		setDirty(false);
	}

	@Override
	public void refresh() {
		setDirty(true);
	}

	@Override
	public void shiftFrames(int base, int offset) {
		// Shifting or removing frames moves the anchors, so the cache is invalidated through
		// refresh.
		points = (MvBezierPt[]) AttrUtil.shiftItems(points, base, offset);
		refresh();
	}

	@Override
	public void removeFrames(int from, int to) {
		points = (MvBezierPt[]) AttrUtil.removeRange(points, from, to);
		refresh();
	}

}
