/*
 * Stores Bezier keyframes as MvBezierPt entries sorted by anchor time and turns them into a
 * per-time value table that the base class serves. putPoint, removePoint, reset and the range
 * edits change the point array and mark the cache dirty. On the next query rebuildCache samples
 * one cubic Bezier segment for each pair of neighbouring points. Serialization writes version
 * 1001, with the base fields placed under a super element.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.telvifen.type_editor.BezierCurve;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 時系列の値列(ベジェ補間)
 */
public class BezierSequence extends AbstractValueSequence {
    /**
     * putPoint keeps this array in ascending anchor time with no repeated time; the linear scans
     * and rebuildCache depend on that order.
     */
    MvBezierPt points[] = new MvBezierPt[0]; // 実点列。時間順にソート

    static double presets[][] = new double[][] {
            {
                    0.0, 0.0,
                    22.0, 450.0,
                    43.0, 205.0
            },
            {
                    0.0, 0.0,
                    12.0, 111.0,
                    25.0, 392.0
            },
            {
                    0.0, 0.0,
                    30.0, 100.0,
                    100.0, 0.0,
            },
            {
                    0.0, 0.0,
                    50.0, 500.0,
                    100.0, 400.0
            },
            {
                    0.0, 0.0,
                    100.0, 50.0,
                    150.0, 500.0,
                    300.0, 500.0,
                    600.0, 400.0,
                    800.0, 900.0,
                    1000.0, 600.0
            }
    };

    @Override
    public void read(XsReader reader, Element parent) throws XmlSerializeException {
        int version = reader.readVersion(parent);
        // Data older than version 1001 has no super element, so baseValue and attr keep whatever
        // the instance already held.
        if (version >= 1001) {
            Element superElement = reader.getSuperElement(parent);
            super.read(reader, superElement);
        }
        points = (MvBezierPt[]) reader.readObject(parent, "bezierPts"); //$NON-NLS-1$
    }

    @Override
    public void write(XsWriter writer, Element parent) {
        writer.writeVersion(parent, 1001);
        Element superElement = writer.addSuper(parent);
        super.write(writer, superElement);
        writer.writeObject(parent, "bezierPts", points); //$NON-NLS-1$
    }

    /**
     * コンストラクタ。 基準値は0、点は1個もない。
     */
    public BezierSequence() {
        this(null, 0, 0.0);
    }

    /**
     * 属性つきコンストラクタ。 基準値を指定、点は1個もない。
     */
    public BezierSequence(MvAttrF attr, int anchor, double value) {
        // The value argument becomes the base value and the point array starts empty.
        super(attr, value);
        this.points = new MvBezierPt[0];
    }

    @Override
    public Object copy() {
        BezierSequence c = new BezierSequence();
        c.copyFrom(this);
        return c;
    }

    @Override
    public void copyFrom(Object obj) {
        BezierSequence src = (BezierSequence) obj;
        super.copyFrom(obj);
        // super.copyFrom has already marked this sequence dirty, so the next query rebuilds the
        // cache from these points.
        this.points = (MvBezierPt[]) ArrayUtil
                .shallowCloneArray(src.points);
    }

    @Override
    public void putPoint(int time, double value) {
        setDirty(true);
        // point.timeはソート済み。線形探索で挿入位置を求める
        int ind = 0;
        // Stops at the first point whose time is not below the new time. Example, times [0, 10,
        // 20]: time 15 stops at 2 and is inserted there, giving [0, 10, 15, 20]; time 10 stops at
        // 1 and only replaces that anchor's value; time 30 runs off the end and is appended; time
        // -5 stops at 0 and goes in front.
        while (ind < points.length && points[ind].anchor.getKey() < time) {
            ind++;
        }
        MvBezierPt newPoint = new MvBezierPt(time, value);
        if (ind >= points.length) {
            // 挿入、かつ末端
            points = (MvBezierPt[]) ArrayUtil.insertElement(
                    points, newPoint, ind);
        } else if (ind == 0 && points[0].anchor.getKey() > time) {
            // 挿入、かつ先頭
            points = (MvBezierPt[]) ArrayUtil
                    .insertElement(points, newPoint, 0);
        } else {
            // The scan guarantees that points[ind] has a time at least as large as the new one, so
            // equality means the time already exists and no duplicate is added.
            if (points[ind].anchor.getKey() == time) {
                points[ind].anchor.setValue(value);
            } else {
                // 途中挿入
                points = (MvBezierPt[]) ArrayUtil.insertElement(points, newPoint, ind);
            }
        }
    }

    @Override
    public void removePoint(int time) {
        setDirty(true);
        // point.timeはソート済み。線形探索で位置を求める
        int ind = 0;
        while (ind < points.length && points[ind].anchor.getKey() < time) {
            ind++;
        }
        // Only an exact time match is removed; otherwise the array is unchanged, though the cache
        // has still been marked dirty.
        if (ind < points.length && points[ind].anchor.getKey() == time) {
            points = (MvBezierPt[]) ArrayUtil.removeAt(points, ind);
        }
    }

    @Override
    public void reset() {
        setDirty(true);
        points = new MvBezierPt[0];
    }

    /**
     * 指定された点列から再構成
     */
    @Override
    protected void rebuildCache() {
        int pointCount = points.length;
        // 　時刻の再構成
        if (times == null || times.length < pointCount) {
            times = new int[pointCount];
        }
        for (int i = 0; i < pointCount; i++) {
            times[i] = points[i].anchor.getKey();
        }

        if (pointCount == 0) {
            firstTime = Integer.MAX_VALUE;
            lastTime = Integer.MIN_VALUE;
        } else {
            firstTime = times[0];
            lastTime = times[pointCount - 1];
        }

        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        // With no points the table is the single baseValue at time 0, and the clamping in valueAt
        // returns it for every time.
        if (pointCount == 0) {
            // 点列なし
            startTime = 0;
            if (values == null || values.length < 1) {
                values = new double[] {
                        baseValue
                };
            } else {
                values[0] = baseValue;
            }
            maxValue = baseValue;
            minValue = baseValue;
        } else if (pointCount == 1) {
            startTime = points[0].anchor.getKey();
            double val = points[0].anchor.getValue();
            if (values == null || values.length < 1) {
                values = new double[] {
                        val
                };
            } else {
                values[0] = val;
            }
            maxValue = val;
            minValue = val;
        } else {
            // ポイントが2つ以上
            // 補間を行う
            startTime = points[0].anchor.getKey();
            int endTime = points[pointCount - 1].anchor.getKey();
            // One slot for each integer time from the first to the last anchor inclusive; anchors
            // at 0, 10 and 20 need 21 slots.
            int neededLength = endTime - startTime + 1;
            if (values == null || values.length < neededLength) {
                values = new double[neededLength]; // 自然テーブル
            }

            for (int i = 1; i < pointCount; i++) {
                MvBezierPt prevPoint = points[i - 1];
                MvBezierPt nextPoint = points[i];
                int curEndTime = nextPoint.anchor.getKey();
                // Each segment fills both of its end times, so a shared anchor time is computed
                // twice and the later segment's value is kept. With anchors at 0, 10 and 20, slot
                // 10 ends up with the second segment's value at its start.
                for (int curTime = prevPoint.anchor.getKey(); curTime <= curEndTime; curTime++) {
                    // The curve uses the earlier anchor, that point's next control point, the
                    // later point's prev control point and the later anchor, and yAtX samples it
                    // at each integer time.
                    BezierCurve curve = new BezierCurve(
                            prevPoint.anchor.position, prevPoint.anchor.value,
                            prevPoint.next.position, prevPoint.next.value,
                            nextPoint.prev.position, nextPoint.prev.value,
                            nextPoint.anchor.position, nextPoint.anchor.value);
                    double value = curve.yAtX(curTime, 0.01);
                    values[curTime - startTime] = value;
                    // Min and max are taken from the sampled values, so they include any curve
                    // overshoot between anchors, not only the anchor values.
                    if (value < minValue) {
                        minValue = value;
                    }
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
            }
        }

        // dirtyフラグを落とす
        setDirty(false);
    }

    @Override
    public void normalize() {
        setDirty(true);
    }

    @Override
    public void insertRange(int refTime, int delta) {
        // The point array is replaced by SequenceUtil's result for refTime and delta, then
        // normalize forces a rebuild from it.
        points  = (MvBezierPt[])  SequenceUtil.shiftKeys(points,  refTime, delta);
        normalize();
    }

    @Override
    public void removeRange(int startTime, int endTime) {
        points  = (MvBezierPt[])  SequenceUtil.removeKeyRange(points,  startTime, endTime);
        normalize();
    }
}
