/*
 * Holds a curve as an array of CurvePt control points, an open/closed flag and a path type code,
 * and builds an LDPath from them through one of four builders chosen by that code. Positions along
 * the curve are a ratio from 0 to 1 spread evenly over the segments. When a Hint array is present,
 * ratioToTime and timeToRatio map between that ratio and the hints' baseCt values. sampleAt chains
 * ratioToTime and splitRatio to pick a ShapeSegment and blend stroke width from the neighbouring
 * points. The class also does XML serialization, interpolation between two matching curves, undo
 * copies and transformed copies; setPoints clears the cached width bounds.
 */
package jp.lanlanex.grid.ptCurve;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import a.Translator;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.ComboEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.shape.ShapeSegment;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PointCurve implements XsSerializable, IInterpolatable, TransformOwner {

	/**
	 * Read once at class load; gates validatePoints and the hint checks run by timeToRatio and
	 * ratioToTime.
	 */
	private static boolean validateEnabled = DebugUtil.getDeveloperMode();

	// ///////////////////////////////////////////////////////////////
	// / @BEGIN 開発用
	// ///////////////////////////////////////////////////////////////
	final static String curveTypeNames[] = { "FINE", "TYPE_SNS", "CARDINAL", "SPLINE" };

	// curveTypeNames に対応するパス種別コード
	final static int curveTypeCodes[] = { 4, 10, 0, 5 };

	/**
	 * Default path type code (10 routes to CurvePathBuilder). Each new instance copies it into
	 * type when it is constructed.
	 */
	static int curveType = 10;

	/**
	 * While true, buildPath ignores each instance's own type and uses this shared code, so the
	 * developer combo switches every curve at once.
	 */
	static boolean useTypeProperty = true;

	/**
	 * Only the code-0 builder reads this; the developer slider keeps it between -0.5 and 1.5.
	 */
	static float tension = 0;

	static {
		// Registers the developer editors only in developer mode. Each listener writes a static
		// setting and refreshes the editor view, so all curves rebuild with the new value.
		if (DebugUtil.getDeveloperMode()) {
			useTypeProperty = true;

			PropertyEditor f = PropertyEditor.getInstance();

			f.addProperty(new ComboEditor(Translator.tr2("CUBI-1156"), curveTypeNames, 0,

				new ValueListener() {
					@Override
					public void valueChanged(ValueEvent e) {

						// The chosen name is matched by index, so curveTypeNames and
						// curveTypeCodes must stay parallel; for example, "CARDINAL" at index 2
						// maps to code 0.
						String name = (String) e.getValue();
						for (int i = 0; i < PointCurve.curveTypeNames.length; i++) {
							if (PointCurve.curveTypeNames[i].equals(name)) {
								curveType = curveTypeCodes[i];
								EditorViewController.refreshView();
								break;
							}
						}
					}
				} // ValueListener
				) // ComboProperty
			);

			f.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1157"), tension, -0.5, 1.5,

				new ValueListener() {
					@Override
					public void valueChanged(ValueEvent e) {
						tension = ((Double) e.getValue()).floatValue();
						EditorViewController.refreshView();
					}
				} // ValueListener
				) // SliderProperty
			);

			// These two checkboxes and the slider below write static fields of CurvePathBuilder,
			// so they affect every curve that builder draws.
			f.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1158"), true,

				new ValueListener() {
					@Override
					public void valueChanged(ValueEvent e) {
						CurvePathBuilder.logDistances = (Boolean) e.getValue();
						EditorViewController.refreshView();
					}
				} // ValueListener
				) // CheckBoxProperty
			);

			f.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1159"), true,

				new ValueListener() {
					@Override
					public void valueChanged(ValueEvent e) {
						CurvePathBuilder.smoothingEnabled = (Boolean) e.getValue();
						EditorViewController.refreshView();
					}
				} // ValueListener
				) // CheckBoxProperty
			);

			f.addProperty(new IntSliderProperty(Translator.tr2("CUBI-1160"), 3, 0, 10,

				new ValueListener() {
					@Override
					public void valueChanged(ValueEvent e) {
						CurvePathBuilder.smoothingPasses = (Integer) e.getValue();
						EditorViewController.refreshView();
					}
				} // ValueListener
				) // SliderIntProperty
			);
		}
	}

	/**
	 * Calling any static method initializes the class, so this empty method is enough to run the
	 * static block and register the developer editors.
	 */
	public static void touch() {
	}

	// ///////////////////////////////////////////////////////////////
	// / @END 開発用
	// ///////////////////////////////////////////////////////////////

	// / 制御点
	public CurvePt[] points;

	// / 開曲線か否か
	boolean open = false;

	// / キャッシュ中の最小幅(参照用)
	float cachedMin = Float.NEGATIVE_INFINITY;

	// / キャッシュ中の最大幅(参照用)
	float cachedMax = Float.POSITIVE_INFINITY;

	// / キャッシュ中のHint群(参照用)
	Hint hints[] = null;

	/**
	 * Captured from the shared curveType when the object is constructed; read and interpolate
	 * later overwrite it.
	 */
	int type = curveType;

	/**
	 * <pre>
	 *  制御点群をLDPATHに変換する。
	 * </pre>
	 */
	public LDPath buildPath() {
		int type = this.type;

		if (useTypeProperty) {
			type = curveType;
		}
		// Dispatches on the type code. A CurveException from the code-10 builder is printed and
		// turned into a null return, so callers must handle null.
		switch (type) {
			case 10:
				try {
					return CurvePathBuilder.buildPath(this);
				} catch (CurveException e) {
					System.out.printf("NeedNormalizeException\t\t\t\t\t@@PointCurve\n");
					return null;
				}
			case 0:
				return TensionCurvePathBuilder.buildTensionPath(this, tension);
			case 5:
				return SplinePathBuilder.buildPath(this);
			case 4:
				return FinePathBuilder.buildPath(this);
			default:
				// Any other code, for example one read from XML, fails here.
				throw new RuntimeException("Not supported _" + type);
		}
	}

	/**
	 * 使用不可。常に例外を投げる。
	 */
	public Hint[] getHints() {
		// Always throws; code inside this class reads the hints field directly.
		throw new RuntimeException("Illegal state :_");
	}

	/**
	 * 最大幅を求める。
	 */
	public float getMaxHeight() {
		// POSITIVE_INFINITY means "not computed". The scan starts at 0, so an empty array or
		// all-negative widths give 0; widths 1.5, 3 and 2 give 3.
		if (cachedMax != Float.POSITIVE_INFINITY) {
			return cachedMax;
		}
		float v = 0;
		for (int i = 0; i < this.points.length; i++) {
			if (this.points[i].strokeWidth > v) {
				v = this.points[i].strokeWidth;
			}
		}
		cachedMax = v;
		return cachedMax;
	}

	/**
	 * ポイント列を等分する。
	 * 
	 * @throws CloneException
	 */
	public void subdivide(int n)
		throws CloneException {

		// n is the number of new points per segment and must be at least 1.
		if (n < 1)
			throw new RuntimeException("Illegal state :_" + n);

		int length = points.length;

		// An open curve has length-1 segments; a closed one has length segments, the last running
		// from the final point back to point 0.
		int max = open ? length - 1 : length;

		ArrayList list = new ArrayList(length * (n + 1));

		for (int i = 0; i < max; i++) {

			CurvePt s = points[i];

			CurvePt e = points[(i + 1) % length];

			list.add(s.getValue());

			double ratio;

			float w0 = s.getStrokeWidth();
			float w1 = e.getStrokeWidth();
			float w;

			for (int f = 0; f < n; f++) {

				// New points sit strictly inside the segment: with n = 2 the ratios are 1/3 and
				// 2/3, so the original endpoints are never duplicated.
				ratio = (1 + (double) f) / (1 + (double) n);

				w = (float) (w0 + ratio * (w1 - w0));

				// evalSegment rebuilds the path from this.points. The field is replaced only after
				// the loop, so every sample comes from the original curve.
				Point2 pt = evalSegment(i, ratio);
				CurvePt current = new CurvePt(pt.x, pt.y);
				current.setStrokeWidth(w);
				list.add(current);
			}
		}
		// The loop never emits the last point of an open curve, so it is added here. The result
		// has (length-1)*(n+1)+1 points when open and length*(n+1) when closed; for example, 4
		// closed points with n = 2 give 12.
		if (open) {
			list.add(points[length - 1].getValue());
		}
		this.points = (CurvePt[]) list.toArray(new CurvePt[list.size()]);

	}

	/**
	 * セグメント単体を評価して座標値を取得する。
	 * 
	 * @return
	 */
	public Point2 evalSegment(int seg, double ratio) {

		// 正規化は行わない...

		if (open && seg == points.length - 1 && ratio == 0.0) {
			// Returns the stored last control point itself, not a new Point2.
			return points[points.length - 1];
		}

		// A negative ratio steps back one segment only: segment 2 at -0.25 becomes segment 1 at
		// 0.75. On a closed curve, segment 0 wraps to the last segment; on an open curve the
		// result is null.
		if (ratio < 0) {

			if (0 < seg) {
				seg--;
				ratio = ratio + 1;
			} else {
				if (open) {
					return null;
				} else {
					seg = points.length - 1;
					ratio = ratio + 1;
				}
			}

		} else if (ratio > 1) {
			// A ratio above 1 steps forward one segment. The last segment index is length-2 when
			// open, and a closed curve wraps to segment 0.
			if (seg < (open ? points.length - 2 : points.length - 1)) {
				seg++;
				ratio = ratio - 1;
			} else {
				if (open) {
					return null;
				} else {
					seg = 0;
					ratio = ratio - 1;
				}
			}
		}

		// The whole path is built for every call. Segment k is assumed to be path element k+1,
		// because element 0 is the moveto.
		PathIterator pi = buildPath().getPathIterator((AffineTransform) null);

		int cmd = 0;

		double[] a = new double[6];

		// Counts every path element, including the moveto and close elements.
		int no = 0;

		Point2 p0 = new Point2();
		Point2 p1 = new Point2();

		Point2 v = new Point2();

		while (!pi.isDone()) {

			cmd = pi.currentSegment(a);

			switch (cmd) {
				case PathIterator.SEG_MOVETO: // moveto : 始点
					// p0 always holds the end point of the previous element, which is the start of
					// the current segment.
					p0.x = a[0];
					p0.y = a[1];
					break;
				case PathIterator.SEG_LINETO: // lineto : 終点
					if (no == seg + 1) {
						p1.x = a[0];
						p1.y = a[1];

						ColorInterpolator.interpolatePoint(p0, p1, 1.0 - ratio, v);

						return v;
					}
					p0.x = a[0];
					p0.y = a[1];

					break;
				case PathIterator.SEG_QUADTO: // quadto
					if (no == seg + 1) {
						ProjectionMath.quadPointAt(p0.x, p0.y, a[0], a[1], a[2], a[3], ratio, v);
						return v;
					}
					p0.x = a[2];
					p0.y = a[3];

					break;
				case PathIterator.SEG_CUBICTO: // cubicto
					if (no == seg + 1) {
						ProjectionMath.cubicPointAt(p0.x, p0.y, a[0], a[1], a[2], a[3], a[4], a[5], ratio, v);
						return v;
					}
					p0.x = a[4];
					p0.y = a[5];
					break;
				case PathIterator.SEG_CLOSE: // close
					break;
			}

			pi.next();

			no++;
		}

		// Reached when seg has no matching element, for example when the path has fewer elements
		// than the points suggest.
		return null;

	}

	/**
	 * 制御点列を取得する.
	 * 
	 * @return
	 */
	public CurvePt[] getPoints() {
		return this.points;
	}

	/**
	 * 開曲線か否かを返す。開曲線の場合trueとなる。
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * 開曲線か否かを設定する。開曲線の場合trueを与える。
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * ポイント列をセットする。
	 * 
	 * @param pts
	 */
	public void setPoints(CurvePt[] pts) {
		// Stores the caller's array as is and marks both cached widths as not computed.
		this.points = pts;
		cachedMin = Float.NEGATIVE_INFINITY;
		cachedMax = Float.POSITIVE_INFINITY;
	}

	// ///////////////////////////////////////////////////////////////
	// / XsSerializable
	// ///////////////////////////////////////////////////////////////

	@Override
	public void read(XsReader reader, Element e)
		throws XmlSerializeException {
		// Reads the same names that write uses. The "hints" entry is not read here, so hints keep
		// whatever value they already had.
		reader.readVersion(e);
		points = (CurvePt[]) reader.readObject(e, "pt");
		open = reader.readBoolean(e, "isOpen");
		type = reader.readInt(e, "type");
	}

	@Override
	public void write(XsWriter writer, Element e)
		throws XmlSerializeException {
		// Version tag 1001 is written ahead of the fields.
		writer.writeVersion(e, 1001);
		writer.writeObject(e, "pt", points);
		writer.writeBoolean(e, "isOpen", open);
		writer.writeInt(e, "type", type);
		writer.writeObject(e, "hints", hints);
	}

	// ///////////////////////////////////////////////////////////////
	// / IInterpolatable
	// ///////////////////////////////////////////////////////////////
	@Override
	public IInterpolatable interpolate(IInterpolatable target, double ratio)
		throws InterpolateException {

		if (target instanceof PointCurve) {
			PointCurve curve2 = (PointCurve) target;

			// Both curves must match in open flag, type code and whether points is null; matching
			// the point arrays is left to interpolateArray.
			if (this.open != curve2.open) {
				throw new RuntimeException(Translator.tr2("CUBI-1161"));
			}
			if (this.type != curve2.type) {
				throw new RuntimeException(Translator.tr2("CUBI-1162"));
			}

			if ((this.points == null) != (curve2.points == null)) {
				throw new RuntimeException(Translator.tr2("CUBI-1163"));
			}

			PointCurve curve3 = new PointCurve();

			curve3.open = this.open;
			curve3.type = this.type;
			curve3.points = (CurvePt[]) ColorInterpolator.interpolateArray(this.points, curve2.points, ratio);

			// Infinity marks an uncomputed cache: the maximum is left uncomputed, and the minimum
			// stays uncomputed if either side is; hints are not carried over.
			curve3.cachedMax = Float.POSITIVE_INFINITY;
			curve3.cachedMin = (this.cachedMin < curve2.cachedMin) ? this.cachedMin : curve2.cachedMin;
			return curve3;
		}

		// Any target that is not a PointCurve fails here.
		throw new RuntimeException(Translator.tr2("CUBI-1138") + target);
	}

	// ///////////////////////////////////////////////////////////////
	// / サンプリング
	// ///////////////////////////////////////////////////////////////

	/**
	* 比率に対する点を取得する。<br>
	* 
	* @param set
	* @param ratio
	* @param dst
	* @return
	*/
	public CurvePt sampleAt(ShapeSegment set[], float ratio, CurvePt dst) {
		// A new CurvePt is created when the caller passes none, but the early returns below do not
		// use dst.
		if (dst == null) {
			dst = new CurvePt();
		}

		// With no segments, a copy of the first control point is returned.
		if (set.length == 0) {
			try {
				return points[0].getValue();
			} catch (CloneException e) {
				e.printStackTrace();
				return null;
			}
		}

		// ratioからtimeに変換
		ratio = ratioToTime(ratio);

		// SEGに対するPoint番号と比率を求める。
		int ptNo;

		// A one-element array serves as the out parameter for splitRatio's fraction.
		double ptRatio[] = new double[1];
		ptNo = splitRatio(ratio, ptRatio);

		// Point.ratio== 1.0は無いものとする。
		// これで、たまたまhintとなる可能性もあり、ズレる場合もあるが、補間されているPointを CT 1.0の近似値にするという考え方
		// で問題ないと思う
		if (ptNo == set.length && ptRatio[0] == 0) {
			// A time at the very end gives ptNo == set.length with fraction 0; it is folded onto
			// the end of the last segment. For example, 4 closed points at a = 1.0 give ptNo 4,
			// which becomes segment 3 at 1.0.
			ptNo -= 1;
			ptRatio[0] = 1.0;
		} else if (ptNo >= set.length) {
			// Any other overflow is logged and returns a fresh default CurvePt instead of dst.
			System.err.println("ptNo is wrong @ ptNo :" + ptNo + " /set :" + set.length + " /ratio:" + ptRatio[0]
				+ " @jp.lanlanex.grid.ptCurve.PointCurve#ct2Point( )");
			return new CurvePt();
		}

		Point2 srcPt = new Point2();
		// Exact 0 and 1 use the segment's own endpoints, so pointAt is never evaluated at the
		// boundaries.
		if (ptRatio[0] == 0.0) {
			set[ptNo].getStart(srcPt);
		} else if (ptRatio[0] == 1.0) {
			set[ptNo].getEnd(srcPt);
		} else {
			set[ptNo].pointAt(ptRatio[0], srcPt);
		}

		// 結果の格納
		{
			// corner and lineToNext come from the nearer control point. Width blends linearly,
			// wrapping to point 0 on a closed curve; with widths 2 and 4 at 0.25 the result is
			// 2.5.
			CurvePt antherPt = (ptRatio[0] < 0.5) ? points[ptNo] : points[(ptNo + 1) % points.length];
			dst.corner = antherPt.corner;
			dst.lineToNext = antherPt.lineToNext;
			dst.strokeWidth = (float) ((1 - ptRatio[0]) * points[ptNo].strokeWidth + ptRatio[0]
				* points[(ptNo + 1) % points.length].strokeWidth);
			dst.x = (float) srcPt.x;
			dst.y = (float) srcPt.y;
		}

		return dst;
	}

	/**
	 * Hintのpointを取得する。<br>
	 * 
	 * @param set
	 * @param hint
	 * @return
	 */
	public CurvePt sampleAtHint(ShapeSegment[] set, Hint hint) {
		// timeToRatio turns the hint's baseCt into a ratio, and sampleAt converts it back with
		// ratioToTime.
		return sampleAt(set, timeToRatio(hint.baseCt), null);
	}

	/**
	 * point番号を曲線全体に対する位置に変換する。
	 */
	public float indexToRatio(int pt) {
		// With 5 points, an open curve has 4 segments, so index 2 maps to 0.5. With 0 segments the
		// float division yields Infinity or NaN.
		int length = points.length;
		int max = open ? length - 1 : length;

		return (float) pt / max;
	}

	/**
	 * Segmentあたりの刻みを取得する。
	 */
	public float getStep() {
		// Equals one segment's share of the ratio range: 4 closed points give 0.25.
		int length = points.length;
		int max = open ? length - 1 : length;

		return 1.0f / max;
	}

	/**
	 * 曲線中の位置を格納した変数a[0]をSegment番号に変換する。<br>
	 * 例）1.5→[0]1 a[0]0.5 (Segment0の0.5)
	 */
	public int splitRatio(double a, double ret[]) {
		// ret must be a one-element array that receives the fraction within the segment.
		if (ret == null || ret.length != 1)
			throw new RuntimeException("Illegal state : ret is null");

		// A closed curve shifts a into range by whole turns but leaves exactly 1.0 unchanged,
		// which yields ptNo == max with fraction 0. An open curve clamps a to 0..1.
		if ((!open)) {
			// 正規化
			while (a < 0.0) {
				a += 1.0;
			}
			while (a > 1.0) {
				a -= 1.0;
			}
		} else {
			if (a < 0.0)
				a = 0.0;
			else if (a > 1.0)
				a = 1.0;
		}

		int length = points.length;
		int max = open ? length - 1 : length;

		// ptNo番目のポイント
		int ptNo = (int) (a * max);

		// ptNo要素とptNo+1のポイント間
		ret[0] = a * max - ptNo;

		// Example: 4 closed points and a = 0.6 give 2.4, so the method returns 2 and sets ret[0]
		// to 0.4.
		return ptNo;
	}

	/**
	 * インターポレーションポイントの正当性を検証する
	 * 
	 * @return
	 */
	public boolean validateHints() {
		try {
			// Open curves pass without any check.
			if (open) {
				return true;
			}
			// Null or empty hints throw here; the catch below turns that into false.
			double ct0 = hints[0].baseCt;
			double ctN = hints[hints.length - 1].baseCt;

			// If the first and last hints are equal, their order cannot be decided.
			if (ct0 == ctN) {
				throw new RuntimeException(Translator.tr2("CUBI-1165") + ct0);
			}

			// Point0とPointNが0 or 1か判定する。
			// 0 < 値の場合 0-1の間、0>値の場合は2-3の間
			if (!MathUtil.isWithinPeriodic(ct0, ctN, 0.0001, 1.0)) {
				throw new RuntimeException(Translator.tr2("CUBI-1166") + ct0 + (" , ") + ctN);
			}

			// 値が昇順or降順になっているか判定する
			if (ct0 < ctN) {
				// When first < last the values must not decrease; equal neighbours pass because
				// the comparison is strict. The else branch requires that they not increase.
				for (int i = 0; i < hints.length - 1; i++) {
					if (hints[i].baseCt > hints[i + 1].baseCt) {
						throw new RuntimeException(Translator.tr2("CUBI-1167") + i);
					}
				}
			} else {
				for (int i = 0; i < hints.length - 1; i++) {
					if (hints[i].baseCt < hints[i + 1].baseCt) {
						throw new RuntimeException(Translator.tr2("CUBI-1168") + i);
					}
				}
			}
		} catch (Throwable th) {
			// Every failure, including the messages thrown above, is printed and reported as
			// false.
			th.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 各点の状態を検証する。
	 */
	public void validatePoints() {
		// Does nothing outside developer mode.
		if (!validateEnabled)
			return;

		for (int i = 0; i < points.length; i++) {
			if (Double.isNaN(points[i].x) || Double.isNaN(points[i].y))
				throw new RuntimeException("Illegal state :_");
		}

		// Only adjacent pairs with exactly equal coordinates fail; the closing pair from last to
		// first is not compared.
		for (int i = 1; i < points.length; i++) {
			if (points[i - 1].x == points[i].x && points[i - 1].y == points[i].y) {
				throw new RuntimeException(Translator.tr2("CUBI-1169"));
			}
		}
	}

	/**
	 * 元時間をRatioに変換する。
	 * 
	 * @param baseCt
	 * @return
	 */
	public float timeToRatio(float baseCt) {
		// The validation result is not used; it only prints a trace when it fails.
		if (hints != null && validateEnabled)
			validateHints();

		// With fewer than two hints, time and ratio are the same value.
		if (hints == null || hints.length < 2)
			return baseCt;

		// 1 marks ascending hints, 0 descending.
		double ctBase = (hints[0].baseCt < hints[hints.length - 1].baseCt) ? 1 : 0;

		int pLength = points.length;

		// The ratio is the hint index divided by hints.length-1, whether the curve is open or
		// closed.
		double pMax = open ? hints.length - 1 : hints.length - 1;

		if (ctBase == 1) {
			// On a closed curve, a time before the first hint is moved one period forward before
			// the search.
			if (baseCt < hints[0].baseCt) {
				if (open) {
					return 0;
				} else {
					baseCt += 1;
				}
			}

			// Example with hints 0.1, 0.4 and 0.9: 0.65 lies in pair 1, (0.65-0.4)/0.5 = 0.5, so
			// the result is (1+0.5)/2 = 0.75.
			for (int i = 0; i < hints.length; i++) {
				// baseCtと同じHintがある
				if (hints[i].baseCt == baseCt) {
					return (float) (i / pMax);
				}

				// 対象となるHintペアを見つけた
				int next = (i + 1) % hints.length;
				if (hints[i].baseCt < baseCt && baseCt < hints[next].baseCt) {
					float v = hints[i].baseCt;
					float ratio = (float) (((double) i + (baseCt - v) / (hints[next].baseCt - v)) / pMax);
					return ratio;
				}
			}
			// When no hint matches and no pair brackets the time, the result is the end of the
			// range.
			return 1f;
		} else {
			// Mirror of the ascending case: on a closed curve, a time beyond the first hint moves
			// one period back, and pairs are bracketed in reverse.
			if (baseCt > hints[0].baseCt) {
				if (open) {
					return 1;
				} else {
					baseCt -= 1;
				}
			}

			for (int i = 0; i < hints.length; i++) {
				// baseCtと同じHintがある
				if (hints[i].baseCt == baseCt) {
					return (float) (i / pMax);
				}

				// 対象となるHintペアを見つけた
				int next = (i + 1) % hints.length;
				if (hints[next].baseCt < baseCt && baseCt < hints[i].baseCt) {
					double v = hints[i].baseCt;
					float ratio = (float) ((i + (v - baseCt) / (v - hints[next].baseCt)) / pMax);
					return ratio;
				}
			}
			return 0;
		}
	}

	/**
	 * Ratioを元時間に変換する。
	 * 
	 * @param ratio
	 * @return
	 */
	public float ratioToTime(float ratio) {
		if (hints != null && validateEnabled)
			validateHints();

		if (hints == null || hints.length < 2)
			return ratio;

		// Open curves clamp ratios outside 0..1 to the first or last hint's time.
		if (open) {
			if (ratio < 0) {
				return (float) (hints[0].baseCt);
			} else if (ratio > 1) {
				return (float) hints[hints.length - 1].baseCt;
			}

			// 対象となるSEG番号とSEGに対する比率を求める
			int length = hints.length;
			double max = length - 1;
			// Example with hints 0.1, 0.4 and 0.9: ratio 0.75 gives max 2, ptNo 1 and fraction
			// 0.5, so the time is 0.4+0.5*0.5 = 0.65, the inverse of timeToRatio.
			int ptNo = (int) (ratio * max);

			// A ratio of 1.0 gives ptNo = length-1, which returns the last hint's time.
			if (ptNo >= length - 1) {
				// seg番号が末端又はそれ以上
				float baseCtN = (float) hints[length - 1].baseCt;
				float baseCt0 = (float) (baseCtN);
				return (float) (baseCt0);

			} else {
				// セグメントに対する対象の位置
				double segRatio = ratio * max - ptNo;

				float baseCt0 = hints[ptNo].baseCt;
				float baseCtN = hints[ptNo + 1].baseCt;

				return (float) (baseCt0 + segRatio * (baseCtN - baseCt0));
			}
		} else {
			// 正規化
			while (ratio < 0.0) {
				ratio += 1.0;
			}
			while (ratio > 1.0) {
				ratio -= 1.0;
			}

			// 対象となるSEG番号とSEGに対する比率を求める
			int length = hints.length;
			double max = length - 1;
			int ptNo = (int) (ratio * max);

			if (ptNo >= length) {
				// seg番号が末端又はそれ以上
				double baseCtN = hints[0].baseCt;
				double baseCt0 = baseCtN;
				return (float) (baseCt0 + 1.0);
			} else {
				// セグメントに対する対象の位置
				double segRatio = ratio * max - ptNo;

				float baseCt0 = hints[ptNo].baseCt;
				// The modulo wraps the next index to hint 0 for the last pair.
				float baseCtN = hints[(ptNo + 1) % length].baseCt + ((ptNo == length) ? 1 : 0);

				return (float) (baseCt0 + segRatio * (baseCtN - baseCt0));
			}
		}
	}

	// ///////////////////////////////////////////////////////////////
	// / Undoable (浅いコピー)
	// ///////////////////////////////////////////////////////////////
	@Override
	public Object getValue()
		throws CloneException {

		// Copies points, the open flag, the type and both caches; hints are not copied.
		PointCurve curve1 = new PointCurve();
		curve1.points = (CurvePt[]) (ColorInterpolator.copyArray(this.points));
		curve1.open = this.open;
		curve1.type = this.type;
		curve1.cachedMax = cachedMax;
		curve1.cachedMin = cachedMin;
		return curve1;
	}

	@Override
	public void setValue(Object d)
		throws CloneException {
		// d must be a PointCurve; hints are left unchanged.
		PointCurve copy1 = (PointCurve) d;
		this.points = (CurvePt[]) ColorInterpolator.copyArray(copy1.points);
		this.open = copy1.open;
		this.type = copy1.type;
		cachedMax = copy1.cachedMax;
		cachedMin = copy1.cachedMin;
	}

	public boolean isSameShape(PointCurve curve2) {
		// A null argument returns false. Only point counts are compared, not coordinates or the
		// open flag.
		if (!(curve2 instanceof PointCurve))
			return false;
		if (points.length != curve2.points.length)
			return false;
		return true;
	}

	// ///////////////////////////////////////////////////////////////
	// / TransFormOwner
	// ///////////////////////////////////////////////////////////////
	@Override
	public TransformOwner attach(ITransform tr)
		throws TransformException {
		try {
			if (false) throw (CloneException) null;
			// Builds a new curve whose points are each point's attach result; hints are not
			// copied.
			PointCurve curve1 = new PointCurve();
			curve1.open = open;
			curve1.type = type;
			curve1.cachedMax = cachedMax;
			curve1.cachedMin = cachedMin;

			if (points != null) {
				curve1.points = new CurvePt[points.length];
				for (int i = 0; i < curve1.points.length; i++) {
					curve1.points[i] = (CurvePt) points[i].attach(tr);
				}
				return curve1;
			} else {
				// A curve with null points yields a copy that also has null points.
				curve1.points = null;
			}
			return curve1;

		} catch (CloneException e) {
			e.printStackTrace();
			throw new TransformException(e);
		}
	}

	@Override
	public void detach(ITransform tr)
		throws TransformException {
		// Unlike attach, this works in place on the current points.
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				points[i].detach(tr);
			}
		}
	}

	public void scaleBy(double scale) {
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				points[i].scale(scale);
			}
		}
	}

	/**
	 * 両端の要素を平滑化する。
	 */
	public void smoothEnds() {
		// Moves the end widths a third of the way toward each other, using the values read before
		// either write: 3 and 6 become 4 and 5.
		float first = points[0].strokeWidth;
		float last = points[points.length - 1].strokeWidth;
		points[0].strokeWidth = (float) ((first * 2f + last * 1f) / 3);
		points[points.length - 1].strokeWidth = (float) ((first * 1f + last * 2f) / 3);
	}

	/**
	 * 指定された時間にHintを挿入する。<br>
	 * 
	 * @param baseCt
	 */
	public boolean insertHint(float baseCt) {
		// Needs non-null, non-empty hints. The new hint goes before the first hint from index 1 on
		// whose baseCt is larger; if none qualifies, for example a time equal to the last hint,
		// the method returns false.
		int insertID = -1;

		// Example with hints 0.1, 0.4 and 0.9: 0.5 is inserted at index 2.
		if (open) {
			// 制御点内なら挿入
			if (baseCt < hints[0].baseCt)
				return false;
			if (baseCt > hints[hints.length - 1].baseCt)
				return false;

			for (int index = 1; index < hints.length; index++) {
				if (baseCt < hints[index].baseCt) {
					insertID = index;
					break;
				}
			}
		} else {
			// baseCtは0 < 1になると矛盾
			while (baseCt < hints[0].baseCt) {
				baseCt++;
			}
			while (baseCt > hints[hints.length - 1].baseCt) {
				baseCt--;
			}

			for (int index = 1; index < hints.length; index++) {
				if (baseCt < hints[index].baseCt) {
					insertID = index;
					break;
				}
			}
		}

		if (insertID < 0)
			return false;

		// 挿入処理します
		Hint hint = new Hint("", baseCt);
		// ArrayUtil.insert's result replaces the field, so the new hint is stored in hints.
		hints = (Hint[]) ArrayUtil.insert(hints, hint, insertID);

		return true;
	}
}
