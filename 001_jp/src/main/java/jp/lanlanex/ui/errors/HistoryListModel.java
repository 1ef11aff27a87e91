/*
 * Exposes the viewer's items list to the JList. reload copies the manager's edits into it, so the
 * list shows a snapshot taken at the last refresh.
 */
package jp.lanlanex.ui.errors;

import java.util.List;

import javax.swing.AbstractListModel;

class HistoryListModel extends AbstractListModel
{
  final UndoHistoryViewer viewer;

  HistoryListModel(UndoHistoryViewer viewer)
  {
    this.viewer = viewer;
  }
  @Override
  public Object getElementAt(int index) { return this.viewer.items.get(index); }

  @Override
  public int getSize()
  {
    return this.viewer.items.size();
  }

  public void reload() {
    // The old items are cleared before the new ones are copied, and listeners are notified after
    // the copy.
    List _items = this.viewer.manager.getEdits();
    this.viewer.items.clear();
    this.viewer.items.addAll(_items);
    fireContentsChanged(this, 0, this.viewer.items.size());
  }
}
