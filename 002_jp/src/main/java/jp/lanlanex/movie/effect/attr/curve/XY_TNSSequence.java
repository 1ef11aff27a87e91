/*
 * Keeps PtTNS keys sorted by time and turns them into one sampled point per integer index from the
 * first key to the last, along a path built by BezierPathBuilder. The mutators (setPoint,
 * removePoint, clear, insertFrames, removeFrames, setValue, read, refresh) only change the keys
 * and set dirty. The getters call recompute when dirty, which rebuilds the path, the key index
 * list, the index range, the coordinate bounds and the samples together. Lookups before the first
 * or after the last key are clamped to the end samples, and a sequence with no keys answers with
 * basePt.
 */
package jp.lanlanex.movie.effect.attr.curve;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IntArraySearch;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 時間位置付きの点列をパスで補間し、各indexの座標をキャッシュするシーケンス。
 */
public class XY_TNSSequence implements IXY_ValueSequence {

	/**
	 * Shared by reference with the snapshot in setValue, not duplicated.
	 */
	protected IMvAttr attr;


	/**
	 * Sorted ascending by pos with at most one key per pos, as setPoint maintains; recompute
	 * relies on this order.
	 */
	protected PtTNS[] points;
	/**
	 * Position reported for every index when there are no keys.
	 */
	protected UndoablePoint basePt;


	/**
	 * Segment i of this path runs from points[i] to points[i+1]; it is rebuilt on each recompute.
	 */
	transient LDPath path;




	/**
	 * Both constructors, read and setValue force this to true, so the first getter always builds
	 * the caches.
	 */
	transient boolean dirty = false;
	/**
	 * NaN until the first recompute; lookupPoint treats a NaN maxX as not yet computed.
	 */
	protected transient double minX = Double.NaN;
	protected transient double maxX = Double.NaN;
	protected transient double minY = Double.NaN;
	protected transient double maxY = Double.NaN;
	/**
	 * Index of sampledPoints[0]; sample k belongs to index firstIndex + k.
	 */
	protected transient int firstIndex;
	protected transient int[] indices;
	/**
	 * With no keys, minIndex is Integer.MAX_VALUE and maxIndex Integer.MIN_VALUE, so the range is
	 * empty.
	 */
	protected transient int minIndex;
	protected transient int maxIndex;
	protected transient UndoablePoint[] sampledPoints;

	public XY_TNSSequence() {
		points = new PtTNS[0];
		dirty = true;
		basePt = new UndoablePoint(0, 0);
	}
	public XY_TNSSequence(double x, double y, int pos) {
		points = new PtTNS[0];
		dirty = true;
		basePt = new UndoablePoint(x, y);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#read(jp.lanlanex.xml.serialize.XmlReader, org.jdom.Element)
	 */
	@Override
	public void read(XmlReader reader, Element node)
	throws XmlSerializeException {
		// Data written before version 1001 has no basePt, so in that case the instance keeps the
		// basePt it already had.
		int ver = reader.parseVersion(node);
		points = (PtTNS[])reader.readObject(node, "points");
		attr = (IMvAttr)reader.readObject(node, "attr");
		if(ver >= 1001) {
			basePt = (UndoablePoint)reader.readObject(node, "basePt");
		}

		dirty = true;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	@Override
	public void write(XsWriter writer, Element node)
	throws XmlSerializeException {
		writer.setVersionAttribute(node, 1001);

		writer.writeObject(node, "points", this.points);
		writer.writeObject(node, "attr", this.attr);
		writer.writeObject(node, "basePt", this.basePt);
	}

	/*
	 * ValueAccessor 実装
	 */
	@Override
	public Object getValue() throws UndoStateException
	{
		// Snapshot built by copying this sequence into a fresh instance through setValue.
		XY_TNSSequence s = new XY_TNSSequence();
		s.setValue(this);
		return s;
	}

	@Override
	public void setValue(Object value) throws UndoStateException
	{
		XY_TNSSequence kv = (XY_TNSSequence)value;

		this.points = (PtTNS[])ArrayUtil.copy(kv.points);
		this.attr = kv.attr;
		this.basePt = kv.basePt.getValue();

		dirty = true;
	}

	@Override
	public void setPoint(int index, double x, double y)
	{
		dirty = true;

		// NaN coordinates are rejected only in developer mode; otherwise they are stored as given.
		if(DebugUtil.getDeveloperMode() &&  (Double.isNaN(x) || Double.isNaN(y))) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}

		// index の位置を推定。すべてのindexが設定されていない場合を考慮して
		// 最大値まで検索。
		int i = 0;
		// Linear scan to the first key whose pos is not below index. With keys at 0, 10, 20: index
		// 15 stops at 2 and inserts there, index 10 stops at 1 and moves that key, index 25 runs
		// off the end and appends.
		for(;i < points.length && points[i].pos < index; i++);

		PtTNS p = new PtTNS(x, y, index);

		// 最大値の位置に入るのは新規の場合。あるいは最大値を超えている場合。
		if(i >= points.length) {
			points = (PtTNS[])ArrayUtil.insert(points, p, i);
		}
		else if(i == 0 && points[0].getTime() > index) {
			points = (PtTNS[])ArrayUtil.insert(points, p, 0);
		}
		else if(points[i].getTime() == index) {
			// The existing key object is kept, so its isCorner flag survives; only x and y change.
			points[i].setLocation(x, y);
		}
		else {
			points = (PtTNS[])ArrayUtil.insert(points, p, i);
		}
	}

	@Override
	public void removePoint(int index)
	{
		dirty = true;

		int i = 0;
		for(;i < points.length && points[i].pos < index; i++);

		// No key at that index means nothing is removed, though dirty has already been set.
		if(i >= points.length || points[i].getTime() != index) return;
		points = (PtTNS[])ArrayUtil.removeAt(points, i);
	}

	@Override
	public void clear()
	{
		dirty = true;
		points = new PtTNS[0];
	}

	@Override
	public int getEndIndex() {
		if (dirty) recompute();
		return maxIndex;
	}

	@Override
	public int getStartIndex() {
		if (dirty) recompute();
		return minIndex;
	}

	protected void recompute() {
		// The path must exist before sampling, since each sample comes from path.pointAt.
		path = BezierPathBuilder.buildPath(points);

		indices = new int[points.length];
		for(int i = 0; i < indices.length; i++) {
			indices[i] = points[i].getTime();
		}
		if(indices.length == 0) {
			minIndex = Integer.MAX_VALUE;
			maxIndex = Integer.MIN_VALUE;
		}
		else {
			minIndex = indices[0];
			maxIndex = indices[indices.length - 1];
		}

		this.minX = Double.POSITIVE_INFINITY;
		maxX = Double.NEGATIVE_INFINITY;
		minY = Double.POSITIVE_INFINITY;
		maxY = Double.NEGATIVE_INFINITY;

		// Without keys there is one sample at basePt, but the bounds are forced to 0 rather than
		// to basePt.
		if(points.length == 0) {
			firstIndex = 0;
			sampledPoints = new UndoablePoint[1];
			sampledPoints[0] = new UndoablePoint(basePt.x, basePt.y);
			maxY = 0;
			minY = 0;
			maxX = 0;
			minX = 0;
		}
		else
		if(points.length == 1) {
			// One key gives one sample, and lookupPoint's clamping returns it for every index.
			firstIndex = points[0].getTime();
			sampledPoints = new UndoablePoint[1];
			sampledPoints[0] = new UndoablePoint(points[0].x, points[0].y);

			maxX = minX = points[0].x;
			maxY = minY = points[0].y;
		}
		else {
			firstIndex = points[0].getTime();
			// One slot per index from first to last key inclusive; keys at 5, 8 and 12 give 12 - 5
			// + 1 = 8 samples for indices 5 to 12.
			int num = (points[points.length - 1].getTime() - firstIndex + 1);
			sampledPoints = new UndoablePoint[num];

			for(int j = 1; j < points.length; j++)
			{
				PtTNS p0 = points[j - 1];
				PtTNS p1 = points[j];
				// Both ends of each segment are sampled, so a shared key time is written twice and
				// the later segment's start (s = 0) overwrites the earlier one's end (s = 1).
				for (int t = p0.getTime(); t <= p1.getTime(); t++)
				{
					int i = j - 1;
					// Segment parameter from 0 to 1: for keys at 5 and 8, indices 5, 6, 7, 8 give
					// s = 0, 1/3, 2/3, 1. It relies on consecutive keys having different times.
					double s = ((double)t - p0.getTime()) / (p1.getTime() - p0.getTime());
					UndoablePoint pt = path.pointAt(i, s);
					sampledPoints[t - firstIndex] = pt;
					if(pt.x < minX) minX = pt.x;
					if(pt.x > maxX) maxX = pt.x;
					if(pt.y < minY) minY = pt.y;
					if(pt.y > maxY) maxY = pt.y;
				}
			}
		}

		dirty = false;
	}

	@Override
	public double getMaxX()
	{
		if(dirty) recompute();
		return maxX;
	}

	@Override
	public double getMaxY()
	{
		if(dirty) recompute();
		return maxY;
	}

	@Override
	public double getMinX()
	{
		if(dirty) recompute();
		return minX;
	}

	@Override
	public double getMinY()
	{
		if(dirty) recompute();
		return minY;
	}

	@Override
	public int[] getIndices()
	{
		if(dirty) recompute();

		if(indices == null) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}

		return indices;
	}

	@Override
	public void setAttr(IMvAttr attr) {
		this.attr = attr;
	}

	@Override
	public void refresh()
	{
		dirty = true;
	}

	@Override
	public boolean containsIndex(int index)
	{
		// getIndices recomputes first when dirty, so this sees the current keys.
		return IntArraySearch.contains(getIndices(), index);
	}

	@Override
	public UndoablePoint getPoint(int index) {
		UndoablePoint pt = lookupPoint(index);
		if(DebugUtil.getDeveloperMode() && (Double.isNaN(pt.x) || Double.isNaN(pt.y))) {
			lookupPoint(index);
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}
		return pt;
	}

	/**
	 * 指定されたフレームのキーを取得します。
	 */
	public UndoablePoint lookupPoint(int index)
	{
		if(dirty) recompute();

		if(Double.isNaN(maxX)) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : " + getClass());
			}
		}

		// Offset into the samples, clamped at both ends: with firstIndex 5 and 8 samples, index 2
		// returns the sample for 5 and index 20 the sample for 12.
		int i = index - firstIndex;
		if(i < 0) {
			// Returns the cached instance itself, so a caller that changes it changes the cache
			// until the next recompute.
			return sampledPoints[0];
		}
		if(i >= sampledPoints.length) {
			return sampledPoints[sampledPoints.length - 1];
		}

		return sampledPoints[i];
	}




	/**
	 * 指定された pointにおいて指定されたフレーム数を挿入する。
	 * フレーム自体の値は不定。前後を補完するなどいろいろな方法が考えられる。
	 *
	 * @param frame 挿入するフレーム
	 * @param num 挿入するフレーム数
	 */
	@Override
	public void insertFrames(int frame, int num)
	{
		// Key times are shifted by AttrUtil; the caches are only rebuilt on the next getter call.
		points = (PtTNS[])AttrUtil.shiftItems(points, frame, num);
		dirty = true;
	}

	/**
	 * 指定された pointにおいて指定されたフレーム数を削除する。
	 *
	 * @param frame 削除するフレーム
	 * @param num 削除するフレーム数
	 */
	@Override
	public void removeFrames(int frame, int num)
	{
		points = (PtTNS[])AttrUtil.removeRange(points, frame, num);
		dirty = true;
	}


}
