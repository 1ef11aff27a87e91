/*
 * Undoable edit that inserts a given ILayer into a ContainerLayer or removes it, chosen by the
 * inserting flag set in the factories. Both factories mark the edit redoable, so redo performs the
 * change first and undo reverses it; each successful call swaps the two flags.
 */
package jp.lanlanex.design.layer.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.DesignStrings;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.ui.errors.NamedEdit;

/***
 * ILayerを直接指定して、insert/removeするもの
 */
public class ILayerInsertEdit extends NamedEdit {
	ContainerLayer layer;
	ILayer layerItem;
	int index;
	/**
	 * When true, redo adds and undo removes; when false, the reverse.
	 */
	boolean inserting;

	private ILayerInsertEdit(String name) {
		super(name);
	}

	public static ILayerInsertEdit createRemove(ContainerLayer layer, ILayer item) {
		ILayerInsertEdit edit = new ILayerInsertEdit(DesignStrings.lookup("DESI-0123"));
		edit.layer = layer;
		edit.layerItem = item;
		edit.inserting = false;

		edit.setRedoable(true);
		return edit;
	}

	public static ILayerInsertEdit createInsert(ContainerLayer layer, ILayer item, int index) {
		ILayerInsertEdit edit = new ILayerInsertEdit(DesignStrings.lookup("DESI-0122"));
		edit.layer = layer;
		edit.layerItem = item;
		edit.index = index;
		edit.inserting = true;

		edit.setRedoable(true);
		return edit;
	}

	@Override
	public void die() {
		super.die();

		this.layer = null;
		this.layerItem = null;
	}

	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		try {
			if (inserting) {
				layer.addLayer(layerItem, index);
			} else {
				// The index is read at the moment of removal, so undo puts the layer back where it
				// was then; for example, a layer removed from index 2 is reinserted at 2.
				index = layer.indexOfLayer(layerItem);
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
				// Looks up the current index instead of reusing the insert index, so removal still
				// hits the right item if siblings moved.
				index = layer.indexOfLayer(layerItem);
				layer.removeAt(index);
			} else {
				layer.addLayer(layerItem, index);
			}
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the edit drops its container and layer references through die before
			// raising CannotUndoException.
			die();
			throw new CannotUndoException();
		}
	}

}
