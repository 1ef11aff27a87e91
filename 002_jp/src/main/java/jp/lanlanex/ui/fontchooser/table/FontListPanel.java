/*
 * A scrollable table of fonts, one FontItem per row, shown through FontTableModel with renderers
 * for the sample text and the star rating. The model is wrapped by SortedTableModel and sorted by
 * rating in descending order. Each settled row selection is resolved through the sorted view and
 * passed to FontTableModel.fireFontChanged. Setting the sample text rebuilds the model's items
 * from the fonts that support that text.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.lanlanex.ui.swing.table.SortedTableModel;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.ComponentSetup;

public class FontListPanel extends JPanel implements FontTableStrings {
	String sampleText = "ACME SAMPLE WORKS";
	/**
	 * Field initializers run before the constructor, so items are built here from the default text
	 * and then rebuilt when the constructor calls setSampleText.
	 */
	FontItem[] fonts = toFontItems(sampleText);

	FontTableModel model = new FontTableModel(fonts);
	JTable table = new JTable(model);
	JScrollPane scrollPane = new JScrollPane(table);
	
	int selectedIndex = 0;

	/**
	 * Keeps only fonts that support the given text, drops fallback families, and gives each item
	 * priority 1.
	 */
	static FontItem[] toFontItems(String sampleText){
		Font[] fonts = FontUtil.getFontsSupporting(sampleText);
		fonts = FontUtil.excludeFallbackFamilies(fonts);
		
		FontItem[] items= new FontItem[fonts.length];
		for(int i=0; i<items.length; i++){
			items[i] = new FontItem();
			items[i].setFont(fonts[i]);
			items[i].setPriority(1);
		}
		
		return items;
	}
	
	/**
	 * Same conversion for a supplied font array, with no filtering by sample text.
	 */
	static FontItem[] toFontItems(Font[] src){
		Font[] fonts = FontUtil.excludeFallbackFamilies(src);

		FontItem[] items= new FontItem[fonts.length];
		for(int i=0; i<items.length; i++){
			items[i] = new FontItem();
			items[i].setFont(fonts[i]);
			items[i].setPriority(1);
		}
		
		return items;
	}
	
	public FontTableModel getModel(){
		return model;
	}
	
	public void setSampleText(String sampleText){
		model.setSampleText(sampleText);
	}

	public FontListPanel() {
		model.setSampleText(sampleText);
		initTable();
	}

	private void initTable(){
		table.setDefaultEditor(FontSampleValue.class, new FontNameEditor());
		table.setDefaultRenderer(FontSampleValue.class, new FontNameEditor());

		table.setDefaultEditor(Integer.class, new StarRatingEditor());
		table.setDefaultRenderer(Integer.class, new StarRatingEditor());
		
		table.setRowHeight(48);
        
		// After this call table.getModel() returns the SortedTableModel, hence the casts below.
		// The model field still refers to the unsorted model.
		SortedTableModel.install(table);
		// 評価でソートする
		((SortedTableModel)table.getModel()).setColumnAscending(FontTableModel.STAR_COLUMN, false);
		
		scrollPane.getVerticalScrollBar().setUnitIncrement(24);

		// 単一選択の設定
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Skips events while a selection is still adjusting, and skips a cleared
				// selection, where the row is -1.
				if(e.getValueIsAdjusting()) return;
				int index = table.getSelectedRow();
				if(index < 0) return;
				
				// The selected row is a view index, so the item is looked up through the sorted
				// model. Indexing model.items directly would pick the wrong font once rows are
				// sorted.
				FontItem item = (FontItem)((SortedTableModel)table.getModel()).valueAtRow(index);
				model.fireFontChanged(item);
			}
		});
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		// Column widths are stored under this key, with COLUMN_WIDTHS as the defaults.
		ComponentSetup.bindTableColumnWidths("jp.lanlanex.ui.fontchooser.table.FontListTable", "Column", table, FontTableModel.COLUMN_WIDTHS);
	}

	/**
	 * Re-sorts by the rating column. Exceptions are printed and not rethrown.
	 */
	public void reloadFonts(){
		try{
			// 評価でソートする
			((SortedTableModel)table.getModel()).sortByColumn(FontTableModel.STAR_COLUMN);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
