/*
 * Editor and renderer for the rating column. It draws the Integer value as that many star images,
 * centred in one shared panel. A left-button press on the panel adds a star and any other button
 * removes one, wrapping within 1 to 3. The press commits right away through stopCellEditing.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.UtURL;

/**
 * 星評価
 */
public class StarRatingEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, FontTableStrings{
	//---------------------------------
	int defaultValue = 1;
	
	Border border = new EmptyBorder(2, 2, 2, 2);
	
	StarPanel starPanel = new StarPanel();
	/**
	 * Set by the last mouse press and read by getCellEditorValue. It stays 0 until the first
	 * press, so the value is unchanged until then.
	 */
	int direction = 0;
	
	static class StarPanel extends JPanel{
		int starCount = 0;
		Image starImage;
		int starWidth = 18;
		int starHeight = 18;
		
        {
        	// A load failure is only printed, and the panel is still built.
        	try{
        		starImage = UtImage.loadImageFromUrl(
        				UtURL.getResource(StarRatingEditor.class, "star.png"));
        	}catch(Throwable ex){
        		ex.printStackTrace();
        	}
			
			setOpaque(true);
		}

		public void setStarCount(int count) {
			starCount = count;
		}
		
		public int getStarCount() {
			return starCount;
		}

		public void paint(Graphics g) {
			super.paint(g);
			
			// Centres the row of stars horizontally. With width 70 and 3 stars, xoffset is (70 -
			// 54) / 2 = 8, giving stars at x 8, 26 and 44.
			int xoffset = (this.getWidth() - starCount*starWidth) / 2;

			for(int i=0; i<starCount; i++){
				// Centres the stars vertically. With a 48-pixel row, y is (48 - 18) / 2 = 15.
				g.drawImage(starImage, xoffset + i*starWidth, (getHeight() - starHeight)/2, this);
			}
		}
	}
	
	public StarRatingEditor(){		
		starPanel.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1){
					direction = +1;
				}else{
					direction = -1;
				}
				stopCellEditing();
			}
		});
	}

	/**
	 * The editor and renderer share one panel, so every call resets its count and background.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		starPanel.setStarCount( ((Integer)value).intValue() );
		starPanel.setBackground(isSelected ? LDColor.LD_LIGHT_GRAY_ALIAS : LDColor.LD_WHITE_ALIAS);
		
		return starPanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		starPanel.setStarCount( ((Integer)value).intValue() );
		starPanel.setBackground(isSelected ? LDColor.LD_LIGHT_GRAY_ALIAS : LDColor.LD_WHITE_ALIAS);
		
		return starPanel;
	}
	
	public Object getCellEditorValue() {
		// Wraps the rating. 3 + 1 = 4 becomes 1, and 1 - 1 = 0 becomes 3.
		int value = starPanel.getStarCount() + direction;
		if(value > 3) value = 1;
		if(value < 1) value = 3;
		
		return new Integer(value);
    }
	
	public void cancelCellEditing() {
		this.fireEditingCanceled();
	}
	
	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		// A mouse event starts editing after at least one click, and any other event starts
		// editing as well.
		if (anEvent instanceof MouseEvent){
			if( ((MouseEvent)anEvent).getClickCount() >= 1 ){
				return true;
			}
			return false;
		}

		return true;
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {
		// Returning false asks the table not to move the row selection when a rating cell is
		// edited.
		return false;
	}
}
