/*
 * Reorders selected layers within their own parents. collectMoves groups the selection by parent
 * into sorted LayerMoveEntry arrays. Each operation assigns a targetIndex to every entry, and
 * applyMoves turns the entries into LayerMoveEdits, applies them in array order and registers them
 * as one compound. Each edit removes and then reinserts, so indices shift as moves run. That is
 * why some operations reverse the array before applying.
 */
package jp.lanlanex.design.layer.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.ArrayUtil;

class LayerOrderer {
	public LayerOrderer(LayerTool editor){
		this.editor = editor;
	}	
	
	/**
	 * Targets 0, 1, 2… in array order pack the selection at the front: entries at 2 and 5 get 0
	 * and 1. Moving 2 to 0 leaves index 5 untouched, so the second move still finds its layer.
	 */
	void normalizeOrder(){
		HashMap map = collectMoves();
				
		Iterator itr = map.values().iterator();		
		while(itr.hasNext()){
			LayerMoveEntry[] entries = (LayerMoveEntry[])itr.next();
			//正常化
			int targetOrder = 0;
			for(int i = 0; i < entries.length; ++i){
				entries[i].targetIndex = targetOrder;
				targetOrder++;
			}
		}
		applyMoves(map);
	}
	
	/**
	 * Counts targets down from the last child slot from the array's end, packing the selection at
	 * the back in its existing order. In a 6-child parent, entries at 1 and 3 get 4 and 5.
	 */
	void reverseOrder(){
		HashMap map = collectMoves();
				
		Iterator itr = map.values().iterator();		
		while(itr.hasNext()){
			LayerMoveEntry[] entries = (LayerMoveEntry[])itr.next();
			//正常化
			int targetOrder = entries[0].parent.getChildCount() - 1;
			for(int i = entries.length - 1; i >= 0; --i){
				entries[i].targetIndex = targetOrder;
				targetOrder--;
			}
			//反転
			ArrayUtil.reverseArray(entries);
		}
		applyMoves(map);
	}
		
	/**
	 * Each entry moves one slot down, clamped at 0. An entry whose wanted slot is already the
	 * previous entry's target stays put: entries at 0 and 1 stay at 0 and 1, while entries at 3
	 * and 4 go to 2 and 3.
	 */
	void moveBackward(){
		HashMap map = collectMoves();
				
		Iterator itr = map.values().iterator();			
		while(itr.hasNext()){
			//移動処理
			LayerMoveEntry[] entries = (LayerMoveEntry[])itr.next();
			for(int i = 0; i < entries.length; ++i){
				int nextOrder = entries[i].currentIndex - 1;
				if(nextOrder < 0)
					nextOrder = 0;
				//重なっていれば元の位置
				else if(i > 0 
					&& entries[i - 1].targetIndex == nextOrder)
					nextOrder = entries[i].currentIndex;
					
				entries[i].targetIndex = nextOrder;
			}
		}
		applyMoves(map);
	}

	/**
	 * Mirror of moveBackward, walking from the end and clamping at childCount-1. In a 6-child
	 * parent, entries at 4 and 5 both stay, while entries at 2 and 3 go to 3 and 4.
	 */
	void moveForward(){
		HashMap map = collectMoves();
				
		Iterator itr = map.values().iterator();			
		while(itr.hasNext()){
			//移動処理
			LayerMoveEntry[] entries = (LayerMoveEntry[])itr.next();
			//同じ高さのものを一括して逆順移動
			for(int i = entries.length - 1; i >= 0; --i){
				int nextOrder = entries[i].currentIndex + 1;
				int orderMax = entries[i].parent.getChildCount();
				if(nextOrder >= orderMax)
					nextOrder = orderMax - 1;
				//重なっていれば元の位置
				else if(i < entries.length - 1
					&& entries[i+1].targetIndex == nextOrder)
					nextOrder = entries[i].currentIndex;
					
				entries[i].targetIndex = nextOrder;
			}
			//逆順にする
			ArrayUtil.reverseArray(entries);
		}
		applyMoves(map);
	}
	
	/**
	 * currentIndex was captured before any move, so each edit's indices are correct only in the
	 * order set above. The selection does not change between the two save calls.
	 */
	private void applyMoves(HashMap map){
		CompoundEdit compound = new CompoundEdit();
		Iterator itr = map.values().iterator();		
		while(itr.hasNext()){
			LayerMoveEntry[] entries = (LayerMoveEntry[])itr.next();
			for(int i = 0; i < entries.length; ++i){
				LayerMoveEntry entry = entries[i]; 
				LayerMoveEdit edit = 
					new LayerMoveEdit(
						this, entry.parent, entry.layer.getRef(), 
						entry.currentIndex, entry.targetIndex
					);
				edit.setRedoable(true);
				edit.redo();
				compound.addEdit(edit);
			}
		}
		compound.addListener(new RepaintListener(this));
		editor.document.getView().addEdit(compound);
		editor.document.getView().saveUndoSelection(compound);
		editor.document.getView().saveRedoSelection(compound);		
	}
	
	/**
	 * Groups by getParent and records indexOfLayer at collection time. The second pass sorts each
	 * group by LayerMoveEntry's natural ordering. Parents come out in HashMap order, which is
	 * harmless because moves never cross parents.
	 */
	private HashMap collectMoves(){
		HashMap map = new HashMap();
		ILayer[] layers = editor.layerModel.getSelectedLayers();
		for(int i = 0; i < layers.length; ++i){
		  ILayer l = layers[i];
			ContainerLayer parent = l.getParent();
			ArrayList l2 = (ArrayList)map.get(parent);
			if(l2 == null){
				l2 = new ArrayList();
				map.put(parent, l2);
			}
			LayerMoveEntry entry = new LayerMoveEntry(this, parent, l, parent.indexOfLayer(l));
			l2.add(entry);
		}
		HashMap newMap = new HashMap();
		Iterator itr = map.keySet().iterator();
		while(itr.hasNext()){
			ContainerLayer parent = (ContainerLayer)itr.next();
			ArrayList entries = (ArrayList)map.get(parent);
			Collections.sort(entries);
			newMap.put(parent, (LayerMoveEntry[])entries.toArray(new LayerMoveEntry[entries.size()]));
		}
		return newMap;
	}
	
	final void repaint(){
		editor.clearSelectionAndRepaint();
	}

	LayerTool editor;	
}
