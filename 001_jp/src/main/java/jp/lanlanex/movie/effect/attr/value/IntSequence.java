/*
 * Keeps (time, value) points sorted by time and turns them into a step function, where each time
 * holds the value of the last point at or before it. putPoint, removePoint, reset and the range
 * edits change the points and mark the cache dirty. On the next query the base class calls
 * rebuildCache, which refills the times, values, start, end, min and max fields. Read and write
 * use the same version-1001 layout as the other sequences, with the base fields under a super
 * element.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 時系列の値列(ステップ補間)
 */
public class IntSequence extends AbstractValueSequence {
    /**
     * Stays ascending with no repeated time as long as changes go through putPoint; the scans and
     * rebuildCache depend on this.
     */
    SeqPt points[] = new SeqPt[0]; // 実点列。時間順にソート

    static double presets[][] = new double[][] {
            {
                    0.0, 0.0, 22.0, 450.0, 43.0, 205.0
            },
            {
                    0.0, 0.0, 12.0, 111.0, 25.0, 392.0
            },
            {
                    0.0, 0.0, 30.0, 100.0,
                    100.0, 0.0,
            },
            {
                    0.0, 0.0, 50.0, 500.0, 100.0, 400.0
            },
            {
                    0.0, 0.0, 100.0, 50.0, 150.0, 500.0, 300.0,
                    500.0, 600.0, 400.0, 800.0, 900.0, 1000.0, 600.0
            }
    };

    /**
     * コンストラクタ。 基準値は0、点は1個もない。
     */
    public IntSequence() {
        this(null, 0, 0);
    }

    /**
     * コンストラクタ。 基準値を指定、点は1個もない。
     */
    public IntSequence(int anchor, int value) {
        this(null, anchor, value);
    }

    /**
     * 属性つきコンストラクタ。 基準値を指定、点は1個もない。
     */
    public IntSequence(MvAttrI attr, int anchor, int value) {
        // value is widened to double and becomes the base value used when there are no points; no
        // point is created from anchor or value.
        super(attr, value);
        setDirty(true);
    }

    @Override
    public void read(XsReader reader, Element parent) throws XmlSerializeException {
        int version = reader.readVersion(parent);
        // Data older than version 1001 has no super element, so baseValue and attr are left as
        // they were.
        if (version >= 1001) {
            Element superElement = reader.getSuperElement(parent);
            super.read(reader, superElement);
        }
        points = (SeqPt[]) reader.readObject(parent, "points"); //$NON-NLS-1$
    }

    @Override
    public void write(XsWriter writer, Element parent) {
        writer.writeVersion(parent, 1001);
        Element superElement = writer.addSuper(parent);
        super.write(writer, superElement);
        writer.writeObject(parent, "points", points); //$NON-NLS-1$
    }

    @Override
    public Object copy() {
        IntSequence c = new IntSequence();
        c.copyFrom(this);
        return c;
    }

    @Override
    public void copyFrom(Object obj) {
        IntSequence src = (IntSequence) obj;
        super.copyFrom(obj);
        this.points = (SeqPt[]) ArrayUtil.shallowCloneArray(src.points);
        setDirty(true);
    }

    @Override
    public void putPoint(int time, double value) {
        // point.timeはソート済み。線形探索で挿入位置を求める
        int ind = 0;
        // Finds the first point whose time is not below the new time. For times [0, 5, 9]: time 5
        // stops at 1 and overwrites that value, time 7 stops at 2 and is inserted before 9, and
        // time 12 is appended.
        while (ind < points.length && points[ind].position < time) {
            ind++;
        }
        SeqPt newPoint = new SeqPt(time, value);
        if (ind >= points.length) {
            // 挿入、かつ末端
            points = (SeqPt[]) ArrayUtil.insertElement(points, newPoint, ind);
        } else if (ind == 0 && points[0].getKey() > time) {
            // 挿入、かつ先頭
            points = (SeqPt[]) ArrayUtil.insertElement(points, newPoint, 0);
        } else {
            if (points[ind].getKey() == time) {
                points[ind].setValue(value);
            } else {
                // 途中挿入
                points = (SeqPt[]) ArrayUtil.insertElement(points, newPoint, ind);
            }
        }
        // Marks the data dirty after the edit, so the next query rebuilds the table from the new
        // points.
        setDirty(true);

    }

    @Override
    public void removePoint(int time) {
        setDirty(true);
        // point.timeはソート済み。線形探索で位置を求める
        int ind = 0;
        while (ind < points.length && points[ind].position < time) {
            ind++;
        }
        // Only an exact time match is removed; any other time leaves the points unchanged.
        if (ind < points.length && points[ind].getKey() == time) {
            points = (SeqPt[]) ArrayUtil.removeAt(points, ind);
        }
    }

    @Override
    public void reset() {
        setDirty(true);
        points = new SeqPt[0];
    }

    /**
     * 指定された点列から再構成
     */
    @Override
    protected void rebuildCache() {
        int pointCount = points.length;
        // 時刻の再構成
        if (times == null || times.length < pointCount) {
            times = new int[pointCount];
        }
        for (int i = 0; i < pointCount; i++) {
            times[i] = points[i].getKey();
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
        // With no points the table is just baseValue at time 0, so valueAt returns it for every
        // time.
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
            startTime = points[0].getKey();
            double val = points[0].getValue();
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
            startTime = points[0].getKey();
            int endTime = points[pointCount - 1].getKey();
            int neededLength = endTime - startTime + 1;
            if (values == null || values.length < neededLength) {
                values = new double[neededLength]; // 自然テーブル
            }

            for (int i = 1; i < pointCount; i++) {
                SeqPt prevPoint = points[i - 1];
                int nextTime = points[i].getKey();
                // The loop stops before nextTime, so each later point's own slot is filled by the
                // next segment, or below for the last point. Example: points (0, 5) and (3, 9)
                // give values [5, 5, 5, 9]; valueAt(2) is 5, valueAt(3) is 9 and valueAt(10) is
                // clamped to 9.
                for (int t = prevPoint.getKey(); t < nextTime; t++) {
                    // 値はfrom基準を取る
                    double value = prevPoint.getValue();
                    values[t - startTime] = value;
                    if (value < minValue) {
                        minValue = value;
                    }
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
            }
            // 末尾ポイントの値設定
            double lastValue = points[pointCount - 1].getValue();
            // The segment loops never write endTime, so the last point's value is stored here and
            // folded into min and max.
            values[endTime - startTime] = lastValue;
            if (lastValue < minValue) {
                minValue = lastValue;
            }
            if (lastValue > maxValue) {
                maxValue = lastValue;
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
        // The points are replaced with SequenceUtil's result for refTime and delta, then normalize
        // marks the cache dirty.
        points = (SeqPt[]) SequenceUtil.shiftKeys(points, refTime, delta);
        normalize();
    }

    @Override
    public void removeRange(int startTime, int endTime) {
        points = (SeqPt[]) SequenceUtil.removeKeyRange(points, startTime, endTime);
        normalize();
    }
}
