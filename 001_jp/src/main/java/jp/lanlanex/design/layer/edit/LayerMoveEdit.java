/*
 * Undoable edit that moves one LayerRef inside a ContainerLayer between two child indices. Redo
 * removes at oldIndex and inserts at newIndex, and undo does the reverse. Each flips redoable and
 * undoable, asks the LayerOrderer to repaint and fires a state change. Any failure kills the edit
 * and is rethrown as CannotRedoException or CannotUndoException.
 */
package jp.lanlanex.design.layer.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.DesignStrings;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.errors.NamedEdit;

class LayerMoveEdit extends NamedEdit {
	public LayerMoveEdit(
		LayerOrderer orderer,
		ContainerLayer layer, LayerRef ref, int oldIndex, int newIndex
	){
		super(DesignStrings.lookup("DESI-0121"));
		this.owner = orderer;
		this.layer = layer;
		this.ref = ref;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
	
	LayerOrderer owner;
	ContainerLayer layer;
	LayerRef ref;
	int oldIndex, newIndex;
	
	/**
	 * Drops the container and ref so a dead edit no longer holds them.
	 */
	@Override
	public void die(){
		super.die();
		this.layer = null;
		this.ref = null;
	}
	
	@Override
	public void redo(){
		if(!canRedo())
			throw new CannotRedoException();
		try {
			// Removal comes first, so newIndex counts positions in the list without the moved ref.
			// For example, [A,B,C] with old 0 and new 2 becomes [B,C,A].
			layer.removeAt(oldIndex);
			layer.insertRef(ref, newIndex);
			
			this.redoable = false;
			this.undoable = true;
			owner.repaint();
			this.fireStateChanged(false);
		}
		catch(Exception e){
			e.printStackTrace();
			this.die();
			throw new CannotRedoException();
		}
	}	

	@Override
	public void undo(){
		if(!canUndo())
			throw new CannotUndoException();

		try {
			layer.removeAt(newIndex);
			layer.insertRef(ref, oldIndex);
			
			this.redoable = true;
			this.undoable = false;
			owner.repaint();
			this.fireStateChanged(true);
		}
		catch(Exception e){
			e.printStackTrace();
			this.die();
			throw new CannotUndoException();
		}
	}	
}
