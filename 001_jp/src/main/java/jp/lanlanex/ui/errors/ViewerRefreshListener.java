/*
 * Reacts to each history change by refreshing the viewer and then scrolling toward the first edit
 * that can no longer be undone.
 */
package jp.lanlanex.ui.errors;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.ui.history.event.HistoryEvent;
import jp.lanlanex.ui.history.event.HistoryListener;

class ViewerRefreshListener
  implements HistoryListener
{
  final UndoHistoryViewer viewer;

  ViewerRefreshListener(UndoHistoryViewer viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public void historyChanged(HistoryEvent e) {
    this.viewer.revalidate();
    this.viewer.refresh();

    ArrayList _edits = (ArrayList)this.viewer.manager.getEdits();
    int i = 0;
    // find the first edit that can no longer be undone
    for (i = 0; i < _edits.size(); ++i) {
      UndoableEdit _edit = (UndoableEdit)_edits.get(i);
      if (!_edit.canUndo()) {
        break;
      }

    }

    // Rows are taken as about 18 pixels high. If edit 5 is the first that cannot be undone, the
    // rectangle starts at y = 80. When every edit can be undone, i equals the list size. This
    // scroll runs after refresh, so it replaces refresh's scroll to the end.
    Rectangle _area = new Rectangle(0, i * 18 - 10, 100, 60);
    this.viewer.list.scrollRectToVisible(_area);
  }
}
