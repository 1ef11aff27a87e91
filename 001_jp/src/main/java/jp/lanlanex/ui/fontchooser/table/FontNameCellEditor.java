/*
 * Editor and renderer for the preview column, both built on one text field that shows the row's
 * sample text in the entry's local font at 24 points. Pressing Enter calls stopCellEditing, which
 * accepts the text only if FileUtil.isValidName passes. If the check fails, it shows a message,
 * marks the field with an error border and keeps editing.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.fontchooser.FontChooserStrings;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import a.CoreStrings;

public class FontNameCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer,  FontChooserStrings {

    /**
     * The same field is returned for rendering and for editing, so each call overwrites its font,
     * text and background.
     */
    JTextField editorField = new EditorTextField(this);
    /**
     * Minimum mouse click count for isCellEditable; with 1, a single click starts editing.
     */
    int clickCount = 1;

    /**
     * Restored after a valid commit to replace the error border.
     */
    Border normalBorder = new EmptyBorder(2, 4, 2, 2);

    public FontNameCellEditor() {
        editorField.setHorizontalAlignment(JTextField.LEFT);
        editorField.setBorder(normalBorder);
        editorField.addActionListener(new CommitEditListener(this));
    }

    public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected, int row, int column) {
            // The value must be a FontCellValue; anything else fails the cast.
            FontCellValue val = (FontCellValue)value;
            editorField.setFont(new Font(val.getEntry().getLocalName(), Font.PLAIN, 24));
            editorField.setText(val.getSampleText());
            editorField.setBackground(LDColor.editingBackground);
            return editorField;
    }

    public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus, int row, int column) {
            FontCellValue val = (FontCellValue)value;
            editorField.setFont(new Font(val.getEntry().getLocalName(), Font.PLAIN, 24));
            editorField.setText(val.getSampleText());
            // The editor always uses the editing background, but the renderer picks the color from
            // the selection state.
            editorField.setBackground(isSelected ? LDColor.selectedBackground : LDColor.normalBackground);
            return editorField;
    }

    public Object getCellEditorValue() {
        return (String)editorField.getText();
    }

    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    public boolean stopCellEditing() {
        if (FileUtil.isValidName(editorField.getText())) {
            fireEditingStopped();
            editorField.setBorder(normalBorder);
            return true;
        }
        JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0234"));
        editorField.setBorder(new LineBorder(LDColor.errorColor));
        // Returning false tells the table that editing continues, so the rejected text stays in
        // the field.
        return false;
    }

    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            if( ((MouseEvent)anEvent).getClickCount() >= clickCount) {
                return true ;
            } else {
                return false ;
            }
        }
        // Key and other non-mouse events always start editing.
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }
}
