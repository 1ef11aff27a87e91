/*
 * Replaces a base creator entry's value with newData as one undoable step while keeping the
 * entry's own BaseData. Construction runs redo at once. The first redo snapshots the current value
 * as originalState, and the first undo snapshots the swapped-in value as editedState. From then on
 * redo and undo just set one snapshot or the other. An exception in either step kills the edit and
 * raises CannotRedoException or CannotUndoException.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.errors.NamedEdit;

public class BaseDataSwapEdit extends NamedEdit {
	IBaseCreatorEnt target;
	IBaseCreatorEnt originalState;
	IBaseCreatorEnt editedState;

	IBaseCreatorEnt newData;

	public BaseDataSwapEdit(String name, IBaseCreatorEnt t, IBaseCreatorEnt newData) {
		super(name);
		target = t;
		this.newData = newData;
		setRedoable(true);

		redo();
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
			// Only the first redo takes this snapshot, so a redo after an undo does not overwrite
			// the pre-swap value.
			if (originalState == null) {
				originalState = (IBaseCreatorEnt) target.getValue();
			}
			// Set on the first undo; later redos reuse it, so the BaseData restore below runs only
			// on the first redo.
			if (editedState != null) {
				target.setValue(editedState);
			} else {
				// keep the target's own BaseData id across the state swap
				IDa.BaseData holder = target.getOwnBaseData();

				target.setValue(newData);
				// Restored after setValue, so the swap cannot leave newData's BaseData on the
				// target.
				target.setBaseData(holder);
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
