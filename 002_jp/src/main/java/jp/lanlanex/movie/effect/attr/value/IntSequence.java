/*
 * Keyframe sequence of step-held values: each point keeps its value from its own frame up to the
 * frame just before the next point. Through clamping in the base class, the last point's value
 * also applies from its frame onward. setPoint keeps the points in time order and marks the cache
 * dirty. computeCache expands the points into one value per frame for the base class lookup. XML
 * output is versioned 1001 with the base fields in a super element.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.MvAttrI;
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
public class IntSequence extends AbstractValueSequence {

  SeqPt[] points = new SeqPt[0];

  // （２次）ベジェ曲線のデフォルト：{ x0, y0, x1, y1, x2, y2 } :
  static double DEFAULT_CURVES[][] = { { 0, 0, 22, 450, 43, 205 },
      { 0, 0, 12, 111, 25, 392 }, { 0, 0, 30, 100, 100, 0 },
      { 0, 0, 50, 500, 100, 400 },
      { 0, 0, 100, 50, 150, 500, 300, 500, 600, 400, 800, 900, 1000, 600 } };

  @Override
  public void read(XmlReader xr, Element element) throws XmlSerializeException {
    // Data below version 1001 skips the super element, leaving baseValue and attr as they were.
    if (xr.parseVersion(element) >= 1001) {
      super.read(xr, xr.getSuperElement(element));
    }
    points = (SeqPt[]) xr.readObject(element, "points");
  }

  @Override
  public void write(XsWriter xw, Element element) throws XmlSerializeException {
    xw.setVersionAttribute(element, 1001);
    super.write(xw, xw.addSuperElement(element));
    xw.writeObject(element, "points", points);
  }

  /**
   * コンストラクタ
   */
  public IntSequence() {
    this(null, 0, 0);
  }

  /**
   * コンストラクタ
   * 
   * @param firstValue
   *          デフォルト値
   */
  public IntSequence(int firstKey, int firstValue) {
    this(null, firstKey, firstValue);
  }

  /**
   * コンストラクタ
   * 
   * @param firstValue
   *          デフォルト値
   */
  public IntSequence(MvAttrI attr, int firstKey, int firstValue) {
    // firstValue becomes baseValue, which an empty sequence returns for every frame.
    super(attr, firstValue);
    setDirty(true);
  }

  @Override
  public Object getValue() throws UndoStateException {
    IntSequence c = new IntSequence();
    c.setValue(this);
    return c;
  }

  /**
   * 設定<br>
   */
  @Override
  public void setValue(Object obj) throws UndoStateException {
    IntSequence t = (IntSequence) obj;
    super.setValue(t);
    this.points = (SeqPt[]) ArrayUtil.copy(t.points);
    setDirty(true);
  }

  @Override
  public void setPoint(int tc, double val) {
    int i = 0;
    // Finds the first point at or after tc. With points at 5, 10 and 20, tc 10 replaces the value
    // at 10, tc 3 inserts at the front, and tc 12 inserts at index 2, so the array stays in time
    // order.
    for (; i < points.length && points[i].time < tc; i++)
      ;
    SeqPt pt = new SeqPt(tc, val);
    if (i >= points.length) {
      points = (SeqPt[]) ArrayUtil.insert(points, pt, i); // 末尾
    } else if (i == 0 && points[i].getTime() > tc) {
      points = (SeqPt[]) ArrayUtil.insert(points, pt, 0); // 先頭
    } else if (points[i].getTime() == tc) {
      points[i].setValue(val);
    } else {
      points = (SeqPt[]) ArrayUtil.insert(points, pt, i);
    }
    setDirty(true);
  }

  @Override
  public void removePoint(int tc) {
    setDirty(true);
    int i = 0;
    for (; i < points.length && points[i].time < tc; i++)
      ;
    // Only a point at exactly tc is removed; any other tc leaves the array as it is.
    if (i >= points.length) {
      // 無視
    } else if (points[i].getTime() == tc) {
      points = (SeqPt[]) ArrayUtil.remove(points, i);
    }
  }

  @Override
  public void clear() {
    setDirty(true);
    points = new SeqPt[0];
  }

  @Override
  protected void computeCache() {
    int len = points.length;
    if (frames == null || frames.length < len) {
      frames = new int[len];
    }
    for (int i = 0; i < len; i++) {
      frames[i] = points[i].getTime();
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

    // With no points every frame reads baseValue while min and max are 0. With one point every
    // frame reads that point's value.
    if (len == 0) {
      firstFrame = 0;
      if (values == null || values.length < 1) {
        values = new double[1];
      }
      values[0] = baseValue;
      maxValue = 0;
      minValue = 0;
    } else if (len == 1) {
      firstFrame = points[0].getTime();
      double val = points[0].getPointValue();
      if (values == null || values.length < 1) {
        values = new double[1];
      }
      values[0] = val;
      maxValue = val;
      minValue = val;
    } else {
      firstFrame = points[0].getTime();
      int lastFrame = points[len - 1].getTime();
      // The array covers every frame from the first to the last point inclusive; points at 10 and
      // 15 give 6 entries.
      int valLen = lastFrame - firstFrame + 1;
      if (values == null || values.length < valLen) {
        values = new double[valLen];
      }
      for (int k = 1; k < len; k++) {
        SeqPt sptprv = points[k - 1];
        int ttnxt = points[k].getTime();

        // sptprv の時刻から ttnxt の手前まで値を一定で保持する
        for (int t = sptprv.getTime(); t < ttnxt; t++) {
          double val = sptprv.getPointValue();
          int vIdx = t - firstFrame;
          values[vIdx] = val;
          if (val < minValue)
            minValue = val;
          if (val > maxValue)
            maxValue = val;
        }
      }

      // The inner loop stops before each next point, so the last point's own frame is filled here
      // and counted in the range.
      int vIdx = lastFrame - firstFrame;
      double lastVal = points[len - 1].getPointValue();
      values[vIdx] = lastVal;
      if (lastVal < minValue)
        minValue = lastVal;
      if (lastVal > maxValue)
        maxValue = lastVal;

    }

    setDirty(false);
  }

  @Override
  public void refresh() {
    super.setDirty(true);
  }

  @Override
  public void shiftFrames(int base, int offset) {
    // Moving or deleting points changes the cached frames, so refresh marks the cache dirty.
    points = (SeqPt[]) AttrUtil.shiftItems(points, base, offset);
    refresh();
  }

  @Override
  public void removeFrames(int from, int to) {
    points = (SeqPt[]) AttrUtil.removeRange(points, from, to);
    refresh();
  }

}
