/*
 * Holds one parameter's numeric span, a sorted list of bound points and the wrapper array given to
 * apply. RangePanel reads these to map values to pixels, paint markers and snap pointer positions.
 * The id, label, min, max and selected bound are inherited from ParamRange.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.telvifen.cubism.ui.param.ParamRange;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.util.MathUtil;

public class RangeModel extends ParamRange {
  ArrayList bounds;
  Bound selectedBound;
  BoundWrapper[] ranges;

  public RangeModel() {
    bounds = new ArrayList();
    selectedBound = null;
  }

  public RangeModel(ID.Param paramId, String label) {
    this();
    this.paramId = paramId;
    this.label = label;
  }

  @Override
  public ID.Param getParamId() {
    return paramId;
  }

  @Override
  public double getMax() {
    return max;
  }

  @Override
  public double getMin() {
    return min;
  }

  @Override
  public void apply(BoundWrapper[] ranges) {
    this.ranges = ranges;
  }

  public BoundWrapper[] getRanges() {
    return ranges;
  }

  public ArrayList getBounds() {
    return bounds;
  }

  public void setBounds(Bound[] binds) {
    // Copies the array into a fresh list and sorts it by Bound's natural order, so every Bound
    // must be comparable with the others.
    this.bounds = new ArrayList(Arrays.asList(binds));
    Collections.sort(bounds);
  }

  /**
   * Sets min and max directly; the order of the arguments is not checked.
   */
  public void setRange(double from, double to) {
    this.min = from;
    this.max = to;
  }

  @Override
  public double roundToStep(double value) {
    double range = max - min;

    //todo roundStepで統合
    int mode = 0;
    // Narrower spans choose a higher mode for MathUtil.roundTo: a span of 0.3 gives 3, 2 gives 2, 10
    // gives 1, and 20 or more gives 0.
    if (range < 0.5) {
      mode = 3;
    } else if (range <= 3) {
      mode = 2;
    } else if (range < 20) {
      mode = 1;
    }

    // The mode depends only on the current span, so changing it with setRange changes how drag
    // positions snap.
    return MathUtil.roundTo(value, mode);
  }
}
