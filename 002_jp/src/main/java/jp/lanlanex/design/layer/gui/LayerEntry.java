package jp.lanlanex.design.layer.gui;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;

/**
 * One selected layer in its parent: its index before the reorder and the index the reorder gives
 * it.
 */
class LayerEntry implements Comparable {

  ContainerLayer parent;

  ILayer layer;

  int oldIndex;

  int newIndex;

  final LayerReorder reorder;

  public LayerEntry(final LayerReorder _reorder, final ContainerLayer _parent, 
      final ILayer _layer, final int _index) {
    this.reorder = _reorder;
    this.parent = _parent;
    this.layer = _layer;
    this.oldIndex = _index;
  }

  /**
   * 元の位置による順序比較
   */
  @Override
  public int compareTo(final Object other) {
    // Sorts in ascending order of old index.
    return this.oldIndex - ((LayerEntry) other).oldIndex;
  }

}
