/*
 * Editor and renderer for the rating column, both returning one StarRatingPanel that shows the
 * row's rating as stars. A press on the panel sets direction and stops editing. getCellEditorValue
 * then adds direction to the shown count and wraps the result into 1 to 3.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.fontchooser.FontChooserStrings;

public class StarRatingCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer,  FontChooserStrings {

    int minStars = 1 ;

    Border normalBorder = new EmptyBorder(2, 2, 2, 2);
    StarRatingPanel starPanel = new StarRatingPanel();

    /**
     * Step set by StarMouseListener; at 0, stopping editing returns the count unchanged.
     */
    int direction = 0;

    public StarRatingCellEditor() {
        starPanel.addMouseListener(new StarMouseListener(this));
    }



    public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected, int row, int column) {
            // The value must be an Integer.
            starPanel.setStarCount( ((Integer)value).intValue());
            starPanel.setBackground(isSelected ? LDColor.selectedBackground: LDColor.normalBackground);
            return starPanel;
    }

    public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus, int row, int column) {
            starPanel.setStarCount( ((Integer)value).intValue());
            starPanel.setBackground(isSelected ? LDColor.selectedBackground: LDColor.normalBackground);
            return starPanel;
    }

    public Object getCellEditorValue() {

        // cycle the rating within 1..3
        int val = starPanel.getStarCount() + direction;
        // For example, 3 stars with a left click gives 4, which wraps to 1; 1 star with a right
        // click gives 0, which wraps to 3.
        if (val > 3) {
            val = 1;
        }
        if (val < 1) {
            val = 3;
        }
        return new Integer(val);
    }

    public void cancelCellEditing() {
    fireEditingCanceled();
    }

    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            // Any mouse event with one or more clicks starts editing, as do non-mouse events.
            if( ((MouseEvent)anEvent).getClickCount() >= 1) {
                   return true ;
            } else {
                return false ;
            }
        }
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
    // Returning false asks the table not to change the row selection when a star cell starts
    // editing.
    return false;
    }
}
