/*
 * Copy, cut, delete and paste for the selected layers of a LayerTool, carried through the
 * document's AWT Clipboard as duplicated LayerRefs in a LayerTransferable. Copy and cut first put
 * the selection into the iteration order of editor.layers. Cut, delete and paste build a
 * CompoundEdit whose child edits are applied as soon as they are created. They then register the
 * compound with the view and attach a listener to it. Selection is saved for undo before
 * layerModel changes and for redo after it.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

public class LayerClipboard {
	public LayerClipboard(LayerTool editor){
		this.editor = editor;
	}

	LayerTool editor;

	/**
	 * Does nothing when nothing is selected. A layer whose duplicate throws CloneException is
	 * skipped, and the clipboard is replaced only if at least one duplicate succeeded.
	 */
	void copySelection(){
		ILayer[] layers = editor.layerModel.getSelectedLayers();
		if(layers == null || layers.length == 0)
			return;
		
		//選択をフィルター
		layers = filterSelected(layers);
			
		//転送オブジェクトの構築
		Clipboard clip = editor.document.getClipboard();
		LayerTransferable tr = new LayerTransferable();
		for(int i = 0; i < layers.length; ++i){
			try{
				// A duplicate goes on the clipboard, not the layer's live ref.
				tr.addRef(layers[i].getRef().duplicate());
			}catch(CloneException e){ e.printStackTrace();}
		}
		if(tr.getCount() > 0){
			clip.setContents(tr, null);
			editor.updateUndoState();
		}
	}
			
	/**
	 * Walks editor.layers and keeps each visited layer identical (==) to a selected one, so the
	 * result follows iteration order and drops selected layers the iterator never reaches. For
	 * example, selection [C, A] with iteration A, B, C gives [A, C].
	 */
	private ILayer[] filterSelected(ILayer[] layers){
		//選択をフィルター
		LayerIterator itr = new LayerIterator(editor.layers, false);
		ArrayList l = new ArrayList();
		while(itr.hasNext()){
			ILayer layer = itr.advance();
			for(int j = 0; j < layers.length; ++j){
				if(layer == layers[j]){
					l.add(layer);
					break;
				}
			}
		}
		return (ILayer[])l.toArray(new ILayer[l.size()]);
	}

	/**
	 * Like copy, but each layer also gets a removal edit that is applied at once. Removal follows
	 * the duplicate inside the same try, so a layer whose duplicate fails is neither copied nor
	 * removed.
	 */
	void cutSelection(){
		ILayer[] layers = editor.layerModel.getSelectedLayers();
		if(layers == null || layers.length == 0)
			return;
		
		//選択をフィルター
		layers = filterSelected(layers);
			
		//転送オブジェクトの構築
		Clipboard clip = editor.document.getClipboard();
		LayerTransferable tr = new LayerTransferable();
		CompoundEdit compound = new CompoundEdit();
		
		for(int i = 0; i < layers.length; ++i){
			try{
				tr.addRef(layers[i].getRef().duplicate());
				
				LayerInsertEdit edit = createLayerEdit(layers[i].getRef());
				if(edit != null)
					compound.addEdit(edit);
			}catch(CloneException e){ e.printStackTrace();}
		}

		compound.addListener(new CutEditListener(this));

		//操作
		if(tr.getCount() > 0){
			editor.document.getView().addEdit(compound);
			clip.setContents(tr, null);
			editor.updateUndoState();
			// Undo selection is saved while the cut layers are still selected; redo selection is
			// saved after the model is cleared.
			editor.document.getView().saveUndoSelection(compound);
			editor.layerModel.clear();
			editor.layerModel.fireChanged(0);
			editor.document.getView().saveRedoSelection(compound);
			
			repaint();
		}
	}
	
	/**
	 * Unlike cut, this uses the raw selection without filterSelected and leaves the clipboard
	 * alone. Removals that fail return null and are left out, and the compound is registered even
	 * if it ends up empty.
	 */
	void deleteSelection(){
		ILayer[] layers = editor.layerModel.getSelectedLayers();
		if(layers == null || layers.length == 0)
			return;
			
		CompoundEdit compound = new CompoundEdit();
		for(int i = 0; i < layers.length; ++i){
			LayerInsertEdit edit = createLayerEdit(layers[i].getRef());
			if(edit != null)
				compound.addEdit(edit);
		}
		
		//まず編集を登録
		editor.document.getView().addEdit(compound);
		compound.addListener(new DeleteEditListener(this));
		editor.document.getView().saveUndoSelection(compound);
		editor.layerModel.clear();
		editor.layerModel.fireChanged(0);
		editor.document.getView().saveRedoSelection(compound);
		
		repaint();
	}

	/**
	 * Any exception while reading the clipboard counts as nothing to paste.
	 */
	boolean canPaste(){
		try{
			Clipboard clip = editor.document.getClipboard();
			Transferable trans = clip.getContents(null);
			if(trans == null)
				return false;
			if(!trans.isDataFlavorSupported(layerFlavor))
				return false;
				
			return true;
		} catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Each clipboard ref is duplicated again, so the same contents can be pasted more than once.
	 * The copies are appended to the first context layer and become the new selection.
	 */
	void pasteSelection(){
		try{
			ContainerLayer rootLayer = editor.canvas.getContext()[0];
			
			Clipboard clip = editor.document.getClipboard();
			Transferable trans = clip.getContents(null);
			if(trans == null)
				return;
	
			if(trans.isDataFlavorSupported(layerFlavor)){
				CompoundEdit compound = new CompoundEdit();
				LayerRef[] refs = (LayerRef[])trans.getTransferData(layerFlavor);
				for(int i = 0; i < refs.length; ++i){
					// The copy replaces the array slot, so the selection loop below adds the
					// inserted copies.
					refs[i] = refs[i].duplicate();
					//登録のみ
					LayerInsertEdit edit = createMoveEdit(rootLayer, refs[i]);
					if(edit != null){
						compound.addEdit(edit);
					}
				}
				setViewState(true, false);
				//まず編集を登録
				editor.document.getView().addEdit(compound);
				compound.addListener(new PasteEditListener(this));
				editor.document.getView().saveUndoSelection(compound);
				
				editor.layerModel.clear();
				for(int i = 0; i < refs.length; ++i){
					editor.layerModel.addLayer(refs[i].getLayer());
				}
				editor.layerModel.fireChanged(0);
				editor.document.getView().saveRedoSelection(compound);
			}
		}catch (Exception e) { 
			e.printStackTrace();
		}

	}
	
	private void setViewState(boolean repaint, boolean change){
		editor.repaintAndFire(repaint, change);
	}
	
	final void repaint(){
		editor.clearSelectionAndRepaint();
	}

	/**
	 * Callers must handle null, which is returned when buildMoveEdit throws.
	 */
	public LayerInsertEdit createMoveEdit(ContainerLayer ancestor, LayerRef ref){
		try {
			return buildMoveEdit(ancestor, ref);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	LayerInsertEdit buildMoveEdit(ContainerLayer ancestor, LayerRef ref){
		// The index is the current child count, so the ref is appended: a container with 3
		// children receives it at index 3.
		LayerInsertEdit edit = LayerInsertEdit.createInsert(ancestor, ref, ancestor.getChildCount());
		// The edit is marked redoable and redone here, so building the edit also performs the
		// insertion.
		edit.setRedoable(true);
		edit.redo();
		return edit;
	}
	
	/**
	 * Same pattern for removal: the edit is applied on creation, and null is returned if anything
	 * throws.
	 */
	LayerInsertEdit createLayerEdit(LayerRef ref){
		try {
			LayerInsertEdit edit = LayerInsertEdit.createRemove(ref);
			edit.setRedoable(true);
			edit.redo();
				
			return edit;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * レイヤー転送用のDataFlavor
	 */
	public static DataFlavor layerFlavor;
	
	static {
		// A JVM-local object reference flavor, so pasted data is the same object within this JVM.
		// If the class lookup fails, layerFlavor stays null.
		try {
			layerFlavor =	new DataFlavor(
				"application/x-java-jvm-local-objectref;class="+LayerTransferable.class.getName()
			);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
