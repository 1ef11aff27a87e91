/*
 * Undoable swap of a LayerRef's state, holding the ref itself instead of reaching it through a
 * layer. create snapshots the state before the caller edits it and marks the edit undoable. undo
 * saves the current state as redoRef and copies undoRef in, and redo does the reverse; each
 * snapshot is cleared once it is applied.
 */
package jp.lanlanex.design.layer.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

/***
 * LayerRefのstate（パラメータ群）のundo/redo可能なスワップ。
 */
public class LayerRefSwapEdit extends NamedEdit {
	LayerRef targetRef;
	LayerRef undoRef;
	LayerRef redoRef;

	public LayerRefSwapEdit(String name, LayerRef target) {
		super(name);

		this.targetRef = target;
	}

	public static LayerRefSwapEdit create(String name, LayerRef target) throws CloneException {
		LayerRefSwapEdit edit = new LayerRefSwapEdit(name, target);
		edit.captureRef(target);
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
		// Replaces any earlier snapshot, so calling it again mid-change moves the restore point to
		// the current state.
		this.undoRef = target.duplicate();
	}

	@Override
	public void die() {
		super.die();

		this.targetRef = null;
		this.undoRef = null;
		this.redoRef = null;
	}

	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		// targetRef is null after die, so a dead edit fails here.
		if (targetRef == null) {
			throw new CannotRedoException();
		}
		if (redoRef == null) {
			throw new CannotRedoException();
		}

		try {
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
		if (targetRef == null) {
			throw new CannotUndoException();
		}
		if (undoRef == null) {
			throw new CannotUndoException();
		}

		try {
			// The snapshot must come before the copy, or the state redo needs is overwritten.
			// Trace: A is captured and changed to B; undo keeps B here, then restores A.
			redoRef = targetRef.duplicate();
			targetRef.copyFrom(undoRef);
			undoRef = null;
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (CloneException e) {
			// A CloneException is only printed and turned into CannotUndoException; die is not
			// called.
			e.printStackTrace();
			throw new CannotUndoException();
		}
	}

}
