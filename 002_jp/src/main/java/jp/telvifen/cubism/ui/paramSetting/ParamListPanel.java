/*
 * Base for list editors that keep active entries in items, move deleted ones to removedItems, and
 * show the rows in a JTable. removeSelected, moveUp and moveDown use the table's selected row
 * numbers as indices into items, so the table's row order must match items. Each of them then
 * calls the subclass's refresh, and the move methods reselect the moved block.
 */
package jp.telvifen.cubism.ui.paramSetting;

import a.Translator;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jp.telvifen.cubism.ParamEntry;
import jp.lanlanex.ui.button.SimpleButton;

/**
 * 他選択リスト下の削除・並び替えボタン用UI
 * 
 */
abstract public class ParamListPanel {
	/**
	 * 有効なもの
	 */
	ArrayList items = new ArrayList();
	
	/**
	 * 削除された（デフォルト、グループ削除された）もの
	 */
	ArrayList removedItems = new ArrayList();
	
	// パラメータグループのデータモデル
	JTable table = new JTable();
	JScrollPane scrollPane = new JScrollPane(table);
	
	JButton upButton = new JButton(Translator.tr2("CUBI-0695"));
	JButton downButton = new JButton(Translator.tr2("CUBI-0696"));
	JButton removeButton = new JButton(Translator.tr2("CUBI-0514"));
	JButton addButton = new JButton(Translator.tr2("CUBI-0135"));
	JMenuItem menuItem = new JMenuItem(Translator.tr2("CUBI-0697"));
	SimpleButton actionButton = new SimpleButton(Translator.tr2("CUBI-0698"));
	
	/**
	 * 削除.
	 */
	@SuppressWarnings("cast")
	void removeSelected()
	{
		int [] selrows = this.table.getSelectedRows();
		if(selrows.length < 1){
			return;
		}
		// セレクション行を記憶
		int selectMin = Integer.MAX_VALUE; 
		ArrayList clArray = new ArrayList();
		this.items.size();
		// Removes from the highest selected index down, so a removal never shifts indices still to
		// be removed; getSelectedRows gives them in ascending order. removedItems therefore
		// receives them last row first.
		for(int i = selrows.length - 1; i >= 0; --i) {
			ParamEntry source = (ParamEntry)this.items.remove(selrows[i]);
			this.removedItems.add(source);
		}
		
		refresh();
	}
	
	
	/**
	 * 上へ.
	 */
	public void moveUp()
	{
		try{
			int [] selrows = this.table.getSelectedRows();
			if(selrows.length < 1){
				return;
			}
			// セレクション行を記憶
			int selectMin = Integer.MAX_VALUE; 
			ArrayList clArray = new ArrayList();
			this.items.size();
			// Collected bottom up, so clArray holds the block reversed; inserting each entry at
			// the same index then restores the original order.
			for(int i = selrows.length - 1; i >= 0; --i) {
				ParamEntry source = (ParamEntry)this.items.remove(selrows[i]);
				if(source != null){
					clArray.add(source);
				}
				if(selectMin > selrows[i]) {
					selectMin = selrows[i];
				}
			}
	
			// Example: rows 2 and 3 move to 1 and 2, and a selection that includes row 0 stays at
			// the top. Rows 1 and 4 are gathered into one block at 0.
			int selectIdx = selectMin - 1;
			if(selectIdx < 0) {
				selectIdx = 0;
			}
			for(Iterator iterator = clArray.iterator(); iterator.hasNext(); ) {
				ParamEntry source = (ParamEntry)iterator.next();
				this.items.add(selectIdx, source);
			}
			refresh();
	
			// セレクション再設定
			this.table.getSelectionModel().setSelectionInterval(selectIdx, selectIdx + clArray.size() - 1);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	abstract void refresh();

	@SuppressWarnings("cast")
	public void moveDown()
	{
		try{
			int [] selrows = this.table.getSelectedRows();
			if(selrows.length < 1){
				return;
			}
			// セレクション行を記憶
			int selectMax = Integer.MIN_VALUE; 
			ArrayList clArray = new ArrayList();
			int size = this.items.size(); 
			for(int i = selrows.length - 1; i >= 0; --i) {
				ParamEntry source = (ParamEntry)this.items.remove(selrows[i]);
				if(source != null){
					clArray.add(source);
				}
				if(selectMax < selrows[i]) {
					selectMax = selrows[i];
				}
			}
	
			// Works out to selectMax - k + 2, where k is the number of rows removed. Example: 5
			// items with rows 1 and 2 selected gives 3 - (5 - 2) + 2 = 2, so the block lands after
			// the old row 3. Rows 3 and 4 give 4, which is clamped to 3 and appends the block.
			int selectIdx = this.items.size() - (size - selectMax) + 2;
			if(selectIdx >= this.items.size()) {
				selectIdx = this.items.size();
			}
			for(Iterator iterator = clArray.iterator(); iterator.hasNext(); ) {
				ParamEntry source = (ParamEntry)iterator.next();
				this.items.add(selectIdx, source);
			}
			refresh();
	
			// セレクション再設定
			this.table.getSelectionModel().setSelectionInterval(selectIdx, selectIdx + clArray.size() - 1);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public ArrayList getItems() {
		return this.items;
	}

	public ArrayList getRemovedItems() {
		return this.removedItems;
	}


}
