/*
 * Range model for an XY parameter that stores the parameter id, a label, minimum and maximum
 * limits, a sorted bound list, and the bound wrappers passed to applyRanges. Unlike
 * SingleRangeModel, it overrides neither rounding nor the getters for the parameter and limits.
 */
package jp.telvifen.cubism.ui.rangeViewer.xy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.telvifen.cubism.ui.rangeViewer.RangeValue;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;

public class XyRangeModel extends RangeValue {

  ArrayList bounds = new ArrayList();
  BoundWrapper[] ranges;

  public XyRangeModel() {
  }

  public XyRangeModel(ID.Param param, String context) {
    this.param = param;
    this.label = context;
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
    // The new list is a copy, so sorting it leaves the caller's array order unchanged.
    this.bounds = new ArrayList(Arrays.asList(bs));
    Collections.sort(bounds);
  }

  public void setRange(double minX, double maxX) {
    this.minimum = minX;
    this.maximum = maxX;
  }
}
