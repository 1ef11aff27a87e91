/*
 * Undoable edit that restores whole values: create reads the handle's current value as the undo
 * snapshot and marks the edit undoable. undo first reads the handle's current value into redoState
 * and then writes undoState back; redo does the mirror swap, so each step keeps the snapshot
 * needed to reverse it. die releases the handle and both snapshots, after which undo and redo
 * throw.
 */
package jp.lanlanex.ui.errors;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * 値のスナップショットを保持してUndo/Redoを行うEdit
 */
public class SnapshotUndoEdit extends NamedEdit {

	Duplicable stateHandle;
	
	/** 保持すべきオブジェクト */
	Duplicable undoState;
	Duplicable redoState;

	public SnapshotUndoEdit(String actionName, Duplicable stateHandle) {
		super(actionName);
		this.stateHandle = stateHandle;
	}
	
	/**
	 * 現在の状態をUndo用に取得したSnapshotUndoEditを生成するファクトリメソッド
	 * @param actionName
	 * @param stateHandle
	 */
	public static SnapshotUndoEdit create(String actionName, Duplicable stateHandle) throws CloneException{
		SnapshotUndoEdit e = new SnapshotUndoEdit(actionName, stateHandle);
		e.captureUndoState(stateHandle);

		e.setUndoable(true);
				
		return e;
	}
	
	/**
	 * 状態の取得
	 * @param handle
	 * @throws CloneException 
	 */
	public void captureUndoState(Duplicable handle) throws CloneException{
		// The value is stored as returned, cast to Duplicable; a CloneException here propagates
		// out of create.
		undoState = (Duplicable)handle.getValue();
	}

	public void die() {
		super.die();
		stateHandle = null;
		undoState = null;
		redoState = null;
	}

	public void redo() throws CannotRedoException {
		if (!canRedo())
			throw new CannotRedoException();
		if (stateHandle == null)
			throw new CannotRedoException();
		if (redoState == null)
			throw new CannotRedoException();

		try{
			undoState = (Duplicable)stateHandle.getValue();
			stateHandle.setValue(redoState);
			// Clearing redoState makes a second redo fail its null check until an undo stores a
			// new snapshot.
			redoState = null;
			
			redoable = false;
			undoable = true;
			
			fireStateChanged(false);
		}catch(CloneException e){
			e.printStackTrace();
			throw new CannotRedoException();
		}
	}
	
	public void undo() throws CannotUndoException {
		if (!canUndo())
			throw new CannotUndoException();
		if (stateHandle == null)
			throw new CannotUndoException();
		if (undoState == null)
			throw new CannotUndoException();

		try{
			redoState = (Duplicable)stateHandle.getValue();
			stateHandle.setValue(undoState);
			undoState = null;
			
			redoable = true;
			undoable = false;
			
			fireStateChanged(true);
		}catch(CloneException e){
			e.printStackTrace();
			throw new CannotUndoException();
		}

	}
}
