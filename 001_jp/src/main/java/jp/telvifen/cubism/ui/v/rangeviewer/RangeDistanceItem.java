/*
 * Pairs a bound with its pixel distance so a TreeSet orders candidate bounds nearest first;
 * compareTo casts, so only items of this type can be compared.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import jp.lanlanex.framework.range.Bound;

class RangeDistanceItem implements Comparable {
  final RangePanel owner;
  Bound bound;
  int distance;

  public RangeDistanceItem(RangePanel owner, Bound bound, int distance) {
    this.owner = owner;
    this.bound = bound;
    // Stored multiplied by 100, so 3 pixels becomes 300.
    this.distance = distance * 100;
  }

  public int compareDistance(RangeDistanceItem item) {
    return this.distance - item.distance;
  }

  @Override
  public int compareTo(Object o) {
    return compareDistance((RangeDistanceItem)o);
  }
}
