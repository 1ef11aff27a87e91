/*
 * Undoable swap of a layer's LayerRef state using snapshots. create duplicates the current state
 * before the caller changes the layer, then marks the edit undoable. undo snapshots the present
 * state into redoRef and copies undoRef back, and redo does the mirror, so each snapshot is
 * applied once and then cleared.
 */
package jp.lanlanex.design.layer.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

/***
 * LayerRefのstate（パラメータ群）のundo/redo可能なスワップ。
 */
public class ILayerSwapEdit extends NamedEdit {
	ILayer layer;
	/**
	 * Snapshot restored on undo; it is null after undo until the next redo refills it.
	 */
	LayerRef undoRef;
	LayerRef redoRef;

	public ILayerSwapEdit(String name, ILayer layer) {
		super(name);

		this.layer = layer;
	}

	public static ILayerSwapEdit create(String name, ILayer layer) throws CloneException {
		ILayerSwapEdit edit = new ILayerSwapEdit(name, layer);
		edit.captureRef(layer.getRef());
		edit.setUndoable(true);

		return edit;
	}

	/***
	 * targetの操作する前、もしくは操作中に現在の状態をcaptureする。
	 * 
	 * @param target
	 * @throws CloneException
	 */
	public void captureRef(LayerRef target) throws CloneException {
		this.undoRef = target.duplicate();
	}

	@Override
	public void die() {
		super.die();

		this.layer = null;
		this.undoRef = null;
		this.redoRef = null;
	}

	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		if (layer == null) {
			throw new CannotRedoException();
		}
		if (redoRef == null) {
			throw new CannotRedoException();
		}

		try {
			// The ref is fetched from the layer on each call, so undo and redo act on whatever ref
			// the layer holds at that moment.
			LayerRef targetRef = layer.getRef();

			undoRef = targetRef.duplicate();
			targetRef.copyFrom(redoRef);
			redoRef = null;
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		} catch (CloneException e) {
			e.printStackTrace();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		if (layer == null) {
			throw new CannotUndoException();
		}
		if (undoRef == null) {
			throw new CannotUndoException();
		}

		try {
			LayerRef targetRef = layer.getRef();
			// Trace: state A is captured and the layer is changed to B. undo stores B in redoRef
			// and restores A; a later redo stores A in undoRef and restores B.
			redoRef = targetRef.duplicate();
			targetRef.copyFrom(undoRef);
			undoRef = null;
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (CloneException e) {
			e.printStackTrace();
			throw new CannotUndoException();
		}
	}

}
