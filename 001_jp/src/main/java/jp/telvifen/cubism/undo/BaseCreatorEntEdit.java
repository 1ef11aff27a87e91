/*
 * Records a reversible change to a base creator entry. The first redo snapshots the target's value
 * as originalState and then applies the change. For a transform entry it copies the source's grid,
 * and for an affine entry it copies the source's origin. The first undo snapshots the applied
 * value as editedState and restores originalState. Later redos set editedState again instead of
 * copying from source. Each success flips the redoable and undoable flags, and an exception inside
 * either step kills the edit and raises the matching Cannot*Exception.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

public class BaseCreatorEntEdit extends NamedEdit {
	IBaseCreatorEnt target;
	IBaseCreatorEnt originalState;
	IBaseCreatorEnt editedState;

	IBaseCreatorEnt source;

	/**
	 * Applies the change at once; setRedoable(true) comes first so the canRedo() check at the top
	 * of redo() can pass.
	 */
	public BaseCreatorEntEdit(String name, IBaseCreatorEnt t,
			IBaseCreatorEnt source) {
		super(name);
		target = t;
		this.source = source;
		setRedoable(true);

		redo();
	}

	public BaseCreatorEntEdit(String name) {
		super(name);
	}

	/**
	 * Wraps a change that has already been made: target holds the new data and oldState is what
	 * undo restores. Only undo is enabled and no redo runs, and source stays null. A redo
	 * therefore works only after an undo has captured editedState.
	 */
	static public BaseCreatorEntEdit create(String name, IBaseCreatorEnt oldState, IBaseCreatorEnt newData) {
		BaseCreatorEntEdit r = new BaseCreatorEntEdit(name);
		r.target = newData;
		r.originalState = oldState;
		r.setUndoable(true);

		return r;
	}

	@Override
	public void die() {
		super.die();
		originalState = null;
		editedState = null;
		target = null;
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			// Snapshot only on the first redo, so a redo after an undo keeps the true pre-edit
			// value.
			if (originalState == null) {
				originalState = (IBaseCreatorEnt) target.getValue();
			}
			// After an undo, editedState holds the applied result and is set directly instead of
			// being copied from source again.
			if (editedState != null) {
				target.setValue(editedState);
			} else if (target instanceof BDTransformCreatorEnt) {
				IGrid g = ((BDTransformCreatorEnt) source).getGrid();
				((BDTransformCreatorEnt) target).setGrid(g);
			} else if (target instanceof BDAffineCreatorEnt) {
				Point2 origin = ((BDAffineCreatorEnt) source).getOrigin();
				((BDAffineCreatorEnt) target).setOrigin(origin);
			} else {
				// Outside developer mode no value is copied here, but the flags below still mark
				// the edit as applied.
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Not supported _" + target);
				}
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
		if (!canUndo())
			throw new CannotUndoException();
		try {
			// Capture the applied value once, so every later redo restores exactly this state.
			if (editedState == null) {
				editedState = (IBaseCreatorEnt) target.getValue();
			}
			if (originalState == null) {
				throw new RuntimeException("Illegal state :_");
			}
			target.setValue(originalState);
			redoable = true;
			undoable = false;

			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}
