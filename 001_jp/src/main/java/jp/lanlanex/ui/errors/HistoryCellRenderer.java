/*
 * Renders each history entry as "index : name", so entry 3 named Typing shows as "3 : Typing".
 * Edits that cannot be undone are dimmed, and the selected row gets the selection background.
 */
package jp.lanlanex.ui.errors;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.LDColor;

class HistoryCellRenderer
  implements ListCellRenderer
{
  JLabel label;
  final UndoHistoryViewer viewer;

  public HistoryCellRenderer(UndoHistoryViewer viewer)
  {
    this.viewer = viewer;

    // One label is reused for every cell; only its text and colours change per call.
    this.label = new JLabel();
    this.label.setBorder(new BottomLineBorder(viewer));
    // Opaque is needed for the background colour to be painted.
    this.label.setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    UndoableEdit _edit = (UndoableEdit)value;
    this.label.setText(index + " : " + _edit.getPresentationName());
    this.label.setForeground(_edit.canUndo() ? LDColor.FOREGROUND : LDColor.DIM_FOREGROUND);
    this.label.setBackground(isSelected ? LDColor.SELECTED_BACKGROUND : LDColor.BACKGROUND);

    return this.label;
  }
}
