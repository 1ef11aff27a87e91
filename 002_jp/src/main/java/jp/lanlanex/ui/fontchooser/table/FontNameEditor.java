/*
 * Both editor and renderer for sample cells. A single anti-aliased text field, reused for every
 * cell, shows the sample text in a 24-point font named after the row's local font name. Enter ends
 * editing only when FileUtil.isValidName accepts the text. Otherwise a message dialog appears, the
 * field gets a red border and editing continues.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import a.CoreStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * フォント
 */
public class FontNameEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, FontTableStrings {
	//---------------------------------
	JTextField editorField = new JTextField(){
		// Antialiasing is turned on before the standard painting, so it applies to the drawn text.
		public void paint(Graphics gc){
			GraphicsUtil.enableAntialiasing((Graphics2D)gc);
			super.paint(gc);
		}
	};
	/**
	 * With a threshold of 1, any mouse click starts editing.
	 */
	int minClicks = 1;
	
	Border border = new EmptyBorder(2, 4, 2, 2);
	
	public FontNameEditor(){		
		editorField.setHorizontalAlignment(SwingConstants.LEFT);
		editorField.setBorder(border);
		editorField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	/**
	 * Rendering and editing share one field, so each call must reset the font, text and
	 * background.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		FontSampleValue sample = (FontSampleValue)value;

		// Font uses its fallback family when no font has this name.
		Font f = new Font(sample.getItem().getLocalName(), Font.PLAIN, 24);
		editorField.setFont(f);
		
		editorField.setText(sample.getText());
		
		editorField.setBackground(LDColor.LD_PINK_ALIAS);
		
		return editorField;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		FontSampleValue sample = (FontSampleValue)value;

		Font f = new Font(sample.getItem().getLocalName(), Font.PLAIN, 24);
		editorField.setFont(f);

		editorField.setText(sample.getText());
		
		// Only the selection state changes the background here; editing always uses the pink
		// colour.
		editorField.setBackground(isSelected ? LDColor.LD_LIGHT_GRAY_ALIAS : LDColor.LD_WHITE_ALIAS);

		return editorField;
	}

	/**
	 * Returns the edited text as a String.
	 */
	public Object getCellEditorValue() {
		return editorField.getText();
    }
	
	public void cancelCellEditing() {
		this.fireEditingCanceled();
	}
	
	public boolean stopCellEditing() {
		if(FileUtil.isValidName(editorField.getText())){
			this.fireEditingStopped();
			// Restores the normal border after a previous rejection turned it red.
			editorField.setBorder(border);
			return true;
		}else{
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0234"));
			editorField.setBorder(new LineBorder(LDColor.LD_RED_ALIAS));
			return false;
		}
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		// Mouse events must reach the click threshold, and any other event starts editing.
		if (anEvent instanceof MouseEvent){
			if( ((MouseEvent)anEvent).getClickCount() >= minClicks ){
				return true;
			}
			return false;
		}

		return true;
	}
	
	/**
	 * Returning true lets the edited row be selected as well.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
}
