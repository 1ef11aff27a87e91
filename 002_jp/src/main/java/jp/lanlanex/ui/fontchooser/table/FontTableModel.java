/*
 * Table model over a FontItem array with four columns: local name, one of two looked-up strings
 * chosen by displayability, a sample value, and an editable Integer rating. A static counter
 * assigns the column indices in declaration order to match the COLUMNS rows and COLUMN_WIDTHS.
 * While autoApply is true, changing the sample text rebuilds the items from the fonts that support
 * it. Row selections in FontListPanel reach listeners through fireFontChanged.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Font;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import a.CoreStrings;
import jp.lanlanex.ui.fontchooser.FontChangeEvent;
import jp.lanlanex.ui.fontchooser.FontChangeListener;
import jp.lanlanex.ui.swing.table.RowValueSource;

public class FontTableModel extends AbstractTableModel implements RowValueSource {
	static final Boolean TRUE_VALUE = Boolean.TRUE;
	static final Boolean FALSE_VALUE = Boolean.FALSE;
	
	/**
	 * Each row holds a header text, a cell class and an editable flag. Only the rating column is
	 * editable.
	 */
	static Object[][] COLUMNS = {
			{CoreStrings.lookup("CORE-0235"), String.class, FALSE_VALUE},
			{CoreStrings.lookup("CORE-0233"), String.class, FALSE_VALUE},
			{CoreStrings.lookup("CORE-0002"), FontSampleValue.class, FALSE_VALUE},
			{CoreStrings.lookup("CORE-0236"), Integer.class, TRUE_VALUE},
	};

	public static int[] COLUMN_WIDTHS = {100, 60, 300, 70}; 
	
	public static int NAME_COLUMN;
	public static int ENCODABLE_COLUMN;
	public static int SAMPLE_COLUMN;
	public static int STAR_COLUMN;
	
	static int columnIndexCounter=0;
	static{
		NAME_COLUMN      = columnIndexCounter++;
		ENCODABLE_COLUMN = columnIndexCounter++;
		SAMPLE_COLUMN    = columnIndexCounter++;
		STAR_COLUMN      = columnIndexCounter++;
    }

	FontItem[] items;
	boolean autoApply = true;
	
	public FontTableModel(FontItem[] items){
		setItems(items);
	}
	
	
	
	public void setFonts(Font[] fonts){
		setItems(FontListPanel.toFontItems(fonts));
	}

	/**
	 * Replaces the whole array and fires table-changed events, so the row count follows the new
	 * array's length.
	 */
	public void setItems(FontItem[] items){
		this.items = items;

		fireTableChanged(new TableModelEvent(this));
		fireTableDataChanged();
	}
	
	public FontItem[] getItems(){
		return items;
	}
	
	String sampleText = "Sample Text , 12345";
	public void setSampleText(String text){
		// Stored before the rebuild, so the new rows' sample values carry the new text.
		sampleText = text;
		if(autoApply) setItems(FontListPanel.toFontItems(text));
	}
	
	public int getRowCount() {
		return items.length;
	}

	public Object getValueAt(int row, int col) {
		FontItem item = items[row];
		
		if(col == STAR_COLUMN){
			return new Integer(item.getPriority());
		}else if(col == SAMPLE_COLUMN){
			// A new value is created on each call, so it always carries the current sampleText.
			return new FontSampleValue(sampleText, item);
		}else if(col == NAME_COLUMN){
			return item.getLocalName();
		}else if(col == ENCODABLE_COLUMN){
			return item.isDisplayable() ? CoreStrings.lookup("CORE-0237") :
											CoreStrings.lookup("CORE-0238");
		}else{
			throw new RuntimeException("Not Implemented");
		}
    }
	
	public void setValueAt(Object src, int row, int col) {
		FontItem item = items[row];
		
		if(col == STAR_COLUMN){
			// Only the rating is writable, and values that are not Integers are silently ignored.
			if(src != null && src instanceof Integer){
				item.setPriority(((Integer)src).intValue());
			}
		}else{
			throw new RuntimeException("Not Implemented");
		}
	}
    
	/**
	 * Returns the raw FontItem, which FontListPanel reads through the sorted model.
	 */
	public Object valueAtRow(int row) {
		return items[row];
	}

    public String getColumnName(int col){
    	return (String)COLUMNS[col][0];
    }

    public Class getColumnClass(int col){
    	return (Class)COLUMNS[col][1];
    }
    
    public int getColumnCount() {
    	return COLUMNS.length;
    }
    
    public boolean isCellEditable(int row, int col){
    	// The third entry of each COLUMNS row decides editability, the same for every row.
    	return ((Boolean)COLUMNS[col][2]).booleanValue();
    }

	// リスナー -----------------------------------
    EventListenerList listenerList = new EventListenerList();

	/**
	 * change のリスナーをつける
	 */
    public void addFontChangeListener(FontChangeListener listener){
        listenerList.add(FontChangeListener.class, listener);
    }
    
    protected void fireFontChanged(FontItem item){
        // 非ヌル配列を @see getListenerList のリファレンスから取得
        Object[] listeners = listenerList.getListenerList();
        // 各リスナーを最後から先頭に順番に処理
        for (int i=listeners.length-2; i>=0; i-=2) {
            // The listener array alternates class and listener entries. A separate event is
            // created for each FontChangeListener found.
            if (listeners[i]==FontChangeListener.class) {
            	FontChangeEvent evt = new FontChangeEvent(this, item);
            	((FontChangeListener)listeners[i+1]).fontChanged(evt);
            }
        }
    }
}
