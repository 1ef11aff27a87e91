/*
 * Changes the draw order of the selected draw data within their parts. Each move method first
 * groups the selection by part, with entries sorted by current index. It then gives every entry a
 * newIndex. applyEdits builds and runs one DrawOrderEdit per entry and collects them into a single
 * CompoundEdit, which is registered with the document's undo manager. The edits call refreshView
 * after each redo or undo to rebuild the view's list and selection.
 */
package jp.telvifen.cubism.view.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.util.ArrayUtil;

/**
 * 描画順序の変更を管理するクラス。
 * 
 */
class DrawOrderEditor
{
	/**
	 * The view whose document, selection, list and selection display are read and refreshed.
	 */
	PartsView context;
	
	public DrawOrderEditor( PartsView context ) {
		this.context = context;
	}

	
	//-------------------------------------
	//  Public Methods
	//-------------------------------------
	/**
	 * 最背面へ移動する
	 */
	void resetOrder() {
		// Selected entries get 0, 1, 2 and so on in their old order, so they move to the back
		// together. Example: old indices 3, 5, 7 become 0, 1, 2.
		HashMap  changes = groupDrawData();
		
		for ( Iterator i=changes.values().iterator(); i.hasNext(); ) {
			DrawOrderEntry  entries[] = ( DrawOrderEntry[] )i.next();

			int index = 0;
			for ( int n=0; n < entries.length; n++ ) {
				entries[n].newIndex = index++;
			}
		}

		// ＵＩで表示されている順序を同じパーツのうつし順に
		// 反映させる
		applyEdits( changes );
	}
	
	/**
	 * 最前面へ移動する
	 */
	void moveToFront() {
		HashMap  changes = groupDrawData();
		
		for ( Iterator i=changes.values().iterator(); i.hasNext(); ) {
			DrawOrderEntry  entries[] = ( DrawOrderEntry[] )i.next();

			// Targets are counted down from the last slot, starting with the front-most entry.
			// Example: 10 draw data with 2, 4, 6 selected gives 6→9, 4→8, 2→7. The array is then
			// reversed, so applyEdits handles the highest target first.
			int index = entries[0].parts.getDrawDataCount() - 1;
			for ( int n=entries.length -1; n >= 0; n-- ) {
				entries[n].newIndex = index--;
			}
			
			// アレイを反転する
			ArrayUtil.reverseArray( entries );
		}

		// ＵＩで表示されている順序を同じパーツのうつし順に
		// 反映させる
		applyEdits( changes );
	}
	
	/**
	 * うつし順を一つ下げる
	 */
	void moveBackward() {
		HashMap  changes = groupDrawData();
		
		for ( Iterator i=changes.values().iterator(); i.hasNext(); ) {
			DrawOrderEntry entries[] = ( DrawOrderEntry[] )i.next();

			for ( int n=0; n < entries.length; n++ ) {
				// Each entry drops one place, clamped at 0. If the entry below already took that
				// place, the entry stays put, so selected neighbours never swap. Example: selected
				// 0 and 1 stay 0 and 1, and 3 and 4 become 2 and 3.
				int index = entries[n].oldIndex -1;
				
				if ( index < 0 ) {
					index = 0;
				}
				
				// 選択されたもの同士の関係は維持する。
				else if ( n > 0  &&
						  entries[n-1].newIndex == index ) {
					index = entries[n].oldIndex;
				}
				entries[n].newIndex = index;
			}
		}

		// ＵＩで表示されている順序を同じパーツのうつし順に
		// 反映させる
		applyEdits( changes );
	}
	
	/**
	 * うつし順を一つ上げる
	 */
	void moveForward() {
		HashMap  changes = groupDrawData();
		
		for ( Iterator i=changes.values().iterator(); i.hasNext(); ) {
			DrawOrderEntry  entries[] = ( DrawOrderEntry[] )i.next();

			for ( int n=entries.length -1; n >= 0; n-- ) {
				// This mirrors moveBackward, working from the top down and clamping at count-1.
				// Example: with 5 draw data and 3, 4 selected, 4 stays at 4; 3+1 is taken, so 3
				// stays.
				int index = entries[n].oldIndex +1;
				int max   = entries[n].parts.getDrawDataCount();

				if ( index >= max ) {
					index = max -1;
				}

				// 選択されたもの同士の関係は維持する。
				else if ( n < entries.length -1  &&
						  entries[n+1].newIndex == index ) {
					index = entries[n].oldIndex;
				}
				entries[n].newIndex = index;
			}
			
			// アレイを反転する
			ArrayUtil.reverseArray( entries );
		}
		
		// ＵＩで表示されている順序を同じパーツのうつし順に
		// 反映させる
		applyEdits( changes );
	}

	
	//-------------------------------------
	//  System Methods
	//-------------------------------------
	/**
	 * 選択された順序を元に順序変更編集を行う
	 */
	private void  applyEdits( HashMap changes ) {
		// 各パーツ別に順序を設定する
		CompoundEdit  edits = new CompoundEdit();
		
		for ( Iterator i=changes.values().iterator(); i.hasNext(); ) {
			DrawOrderEntry entries[] = ( DrawOrderEntry[] )i.next();
			for ( int n=0; n < entries.length; n++ ) {
				// 順序編集の作成
				DrawOrderEntry entry = entries[n];
				// The selection holds IDs, so the part's creator for each ID is looked up to build
				// the edit.
				DrawDataCreator dd   = entry.parts.findDrawData( entry.drawData );
				// oldIndex becomes the undo target and newIndex the redo target.
				DrawOrderEdit edit
					= new DrawOrderEdit( this, entry.parts, dd, entry.oldIndex, entry.newIndex );
				edit.setGrouped( true );
				
				// 順序変更の適用
				edit.redo();

				edits.addEdit( edit );
			}
		}
		
		// 表示の更新
		// 削除と追加で選択アイテムが変化してしまうため
		edits.addListener( new EditChangeListener() {
			@Override
			public void  stateChanged (EditChangeEvent evt) {
				context.updateSelection();
			}
		});
				
		// 編集をUndoManagerに登録する
		context.document.getUndoManager().setCurrentEdit( edits );
		context.document.getUndoManager().notifyEditAdded( edits );
		context.document.getUndoManager().addEdit( edits );
	}
	
	/**
	 * 選択されている描画データ別に順序を求め、表示順序のインデックス
	 * とともにMapにして返す
	 * @return  key=PartsData, value=DrawOrderEntry[]
	 */
	private HashMap  groupDrawData() {
		Model  model = context.document.getModel();
		HashMap  selectSets = new HashMap();
				
		// パーツ別にグループ化
		ID[]  selected = context.selection.getSelectedIds();
		
		// Every selected ID is resolved to its part, but only DrawData IDs become entries. Other
		// selections are ignored, and an empty selection gives an empty map.
		for ( int i=0; i < selected.length; i++ ) {
			PartsData parts = UtModel.findPartsData( model, selected[i] );
			if ( selected[i] instanceof IDa.DrawData ) {
				// The current position is kept as oldIndex and serves as both the sort key and the
				// undo target.
				int index = parts.indexOfDrawData( (IDa.DrawData )selected[i] );
				ArrayList  entries = ( ArrayList )selectSets.get( parts );
				
				if ( entries == null ) {
					entries = new ArrayList();
					selectSets.put( parts, entries );
				}
				
				entries.add( new DrawOrderEntry( this, parts, selected[i], index ) );
			}
		}
		
		// パーツごとに配列化
		HashMap  result = new HashMap();
		for ( Iterator i=selectSets.keySet().iterator(); i.hasNext(); ) {
			PartsData parts = ( PartsData )i.next();
			ArrayList entries = ( ArrayList )selectSets.get( parts );
			
			// Sorting by oldIndex, in ascending order, is required: the move methods compare each
			// entry with its neighbour in this order.
			Collections.sort( entries );
			
			DrawOrderEntry  entriesAry[] = 
				( DrawOrderEntry[] )entries.toArray( new DrawOrderEntry[entries.size()] );
			
			result.put( parts, entriesAry );
		}
		
		return result;
	}
	
	/**
	 * 表示の再描画
	 */
	final void   refreshView(){
		// The list is rebuilt before the selection is updated, so the selection is applied to the
		// new list.
		context.updateList();
		context.updateSelection();
	}
}
