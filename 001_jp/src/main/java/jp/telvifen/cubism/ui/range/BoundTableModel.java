/*
 * Serves the bound list of one selected parameter to a single-column JTable. Each row shows a
 * bound's double value. The model holds the list object it is given, not a copy, so adds,
 * replacements and removals made here land directly in the editor's per-parameter map. Every
 * mutation re-sorts where order can change and then fires a change event that also repaints the
 * whole dialog.
 */
package jp.telvifen.cubism.ui.range;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;

class BoundTableModel extends AbstractTableModel
{
  private static final long serialVersionUID = 1L;
  /**
   * Replaced by setBounds with the list owned by the editor's map, so it must stay sortable by
   * Collections.sort, meaning every element is a Bound.
   */
  ArrayList bounds = new ArrayList();
  String[] columnNames = new String[]{
      Translator.tr2("CUBI-0875")
  };
  ID.Param param;
  
  final ParamRangeEditor editor;
  BoundTableModel(ParamRangeEditor editor)
  {
    this.editor = editor;
  }

  public void setBounds(ID.Param param, ArrayList bounds) 
  {
    this.bounds = bounds;
    this.param = param;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return bounds.size();
  }

  public Object getValueAt(int row, int col)
  {
    Bound bound = (Bound)bounds.get(row);
    
    switch(col)
    {
      case 0:
        // The space flag reserves a sign column, so 0.5 gives "  0.500" and -0.5 gives " -0.500",
        // keeping the digits aligned.
        return String.format(" % 3.3f", new Object[]{new Double(bound.getDoubleValue())});
      case 1:
        return bound.toString();
    }
    
    return null;
  }
  
  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  public Bound getBound(int selectedRow) {
    return (Bound)bounds.get(selectedRow);
  }

  public void replaceBound(Bound newRange, int selectedRow) 
  {
    // Sorting after the set can move the edited bound to another row, so the row index passed in
    // is stale afterwards.
    bounds.set(selectedRow, newRange);
    Collections.sort(bounds);
    fireTableDataChanged();
  }

  public void addBound(Bound bound) {
    
    // Duplicates are detected with equals on Bound, so adding a bound equal to an existing one
    // does nothing.
    if(containsBound(bound))
      return;
    
    bounds.add(bound);
    Collections.sort(bounds);
    fireTableDataChanged();
    
  }

  public void removeBound(int selectedRow) {
    bounds.remove(selectedRow);
    fireTableDataChanged();
  }
  
  public boolean containsBound(Bound bound)
  {
    return bounds.contains(bound);
  }
  
  /**
   * The override also repaints the editor's dialog, so editor.dialog must already exist before any
   * mutation or selection fires this.
   */
  public void fireTableDataChanged()
  {
    super.fireTableDataChanged();
    editor.dialog.repaint();
  }
}
