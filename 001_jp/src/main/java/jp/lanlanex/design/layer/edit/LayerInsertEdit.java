/*
 * Undoable insert or removal of a LayerRef within a ContainerLayer, with the direction chosen by
 * the inserting flag. createRemove finds the container as the parent of the ref's layer and
 * records the ref's current index. Unlike ILayerInsertEdit, neither factory sets the undoable or
 * redoable flag, so the starting state comes from NamedEdit.
 */
package jp.lanlanex.design.layer.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.DesignStrings;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.errors.NamedEdit;

public class LayerInsertEdit extends NamedEdit {
	ContainerLayer layer;
	LayerRef layerRef;
	int index;
	boolean inserting;

	LayerInsertEdit(String name) {
		super(name);
	}

	public static LayerInsertEdit createInsert(ContainerLayer layer, LayerRef ref, int index) {
		LayerInsertEdit edit = new LayerInsertEdit(DesignStrings.lookup("DESI-0122"));
		edit.layer = layer;
		edit.layerRef = ref;
		edit.index = index;
		edit.inserting = true;

		return edit;
	}

	public static LayerInsertEdit createRemove(LayerRef ref) {
		// Requires the ref's layer to have a parent; the index found here is read again when redo
		// removes.
		ContainerLayer layer = ref.getLayer().getParent();

		LayerInsertEdit edit = new LayerInsertEdit(DesignStrings.lookup("DESI-0123"));
		edit.layer = layer;
		edit.layerRef = ref;
		edit.index = layer.indexOfRef(ref);
		edit.inserting = false;

		return edit;
	}

	@Override
	public void die() {
		super.die();

		this.layer = null;
		this.layerRef = null;
	}

	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		try {
			if (inserting) {
				layer.insertRef(layerRef, index);
			} else {
				// Re-reads the index at removal time, so undo reinserts at the position the ref
				// actually held.
				index = layer.indexOfRef(layerRef);
				layer.removeAt(index);
			}
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}

		try {
			if (inserting) {
				// Removes by the ref's current index rather than the stored one, in case siblings
				// moved since the insert.
				index = layer.indexOfRef(layerRef);
				layer.removeAt(index);
			} else {
				layer.insertRef(layerRef, index);
			}
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure clears the references through die before CannotUndoException is raised.
			die();
			throw new CannotUndoException();
		}
	}

}
