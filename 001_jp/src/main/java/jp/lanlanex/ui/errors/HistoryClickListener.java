/*
 * Acts on a click in the history list. A selected CompoundEdit is expanded, and any other edit has
 * its name and undo/redo flags printed to standard output.
 */
package jp.lanlanex.ui.errors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEdit;

class HistoryClickListener extends MouseAdapter {
  final UndoHistoryViewer viewer;

  HistoryClickListener(UndoHistoryViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    try {
      // Works on the current selection rather than the clicked point; with no selection, nothing
      // happens.
      UndoableEdit _item = (UndoableEdit)this.viewer.list.getSelectedValue();
      if (_item == null) {
        return;
      }
      if ((_item instanceof CompoundEdit)) {
        ((CompoundEdit)_item).expand();
      } else {
        System.out.printf("%s (can undo:%s / redo:%s )\n", new Object[] { _item.getPresentationName(), Boolean.valueOf(_item.canUndo()), Boolean.valueOf(_item.canRedo()) });
      }
    }
    catch (Exception _e)
    {
      // Failures are printed and not passed on to the event dispatch thread.
      _e.printStackTrace();
    }
  }
}
