/*
 * Holds one layer to be moved inside a ContainerLayer: the parent, the layer, its current index
 * and a target index. The constructor does not set targetIndex, so it stays 0 until assigned.
 * Entries sort by current index.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;

class LayerMoveEntry implements Comparable {

  ContainerLayer parent;

  ILayer layer;

  int currentIndex;

  int targetIndex;

  final LayerOrderer reorder;

  public LayerMoveEntry(final LayerOrderer _reorder, final ContainerLayer _parent, 
      final ILayer _layer, final int _index) {
    this.reorder = _reorder;
    this.parent = _parent;
    this.layer = _layer;
    this.currentIndex = _index;
  }

  /**
   * 元の位置による順序比較
   */
  @Override
  public int compareTo(final Object other) {
    // Orders by ascending currentIndex, so an entry at 2 sorts before one at 5.
    return this.currentIndex - ((LayerMoveEntry) other).currentIndex;
  }

}
