/*
 * Range model for a single parameter. It keeps the parameter id, a label, minimum and maximum
 * limits, a sorted list of bounds, and the bound wrappers passed to applyRanges. It rounds values
 * to a number of decimals chosen from the width of the range.
 */
package jp.telvifen.cubism.ui.rangeViewer.single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.telvifen.cubism.ui.rangeViewer.RangeValue;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.util.MathUtil;

public class SingleRangeModel extends RangeValue {

  ArrayList bounds = new ArrayList();
   Bound bound2 = null;
  BoundWrapper[] ranges;

  public SingleRangeModel() {
  }

  public SingleRangeModel(ID.Param id, String context) {
    this.param = id;
    this.label = context;
  }

  @Override
  public ID.Param getParam() {
    return this.param;
  }

  @Override
  public double getMaximum() {
    return this.maximum;
  }

  @Override
  public double getMinimum() {
    return this.minimum;
  }

  @Override
  public void applyRanges(BoundWrapper[] rs) {
    this.ranges = rs;
  }

  public BoundWrapper[] getRanges() {
    return this.ranges;
  }

  public ArrayList getBounds() {
    return this.bounds;
  }

  public void setBounds(Bound[] bs) {
    // The array is copied into a new modifiable list before sorting, so the caller's array keeps
    // its order. The Bound elements must be mutually comparable, or the sort throws.
    this.bounds = new ArrayList(Arrays.asList(bs));
    Collections.sort(bounds);
  }

  public void setRange(double min, double max) {
    this.minimum = min;
    this.maximum = max;
  }

  // the narrower the range, the more decimal places are kept
  @Override public double roundValue(double target) {
    double dif = this.maximum-minimum;
    // With limits 0 to 10, dif is 10, which is under 20, giving 1 decimal. Limits 0 to 1 give 2
    // decimals, and 0 to 0.2 gives 3. A reversed range has a negative dif, so it also gets 3.
    int rd = dif<0.5 ? 3 : dif<=3 ? 2 : dif<20 ? 1 : 0;
    return MathUtil.roundTo(target,rd);
  }
}
