/*
 * Undoable edit that swaps an attribute's contents in place. Undo copies target's current state
 * into newAttr and writes oldAttr back; redo copies the current state into oldAttr and writes
 * newAttr back. The target object itself is never replaced, so anything else holding it sees each
 * change. The edit starts undoable. A failure in either direction prints the trace, calls die()
 * and throws the matching Swing exception.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

public class AttrSwapEdit extends NamedEdit {
	/** 操作対象のアトリビュート */
	IMvAttr target;

	/** 古いアトリビュート */
	IMvAttr oldAttr;

	/** 新しいアトリビュート */
	IMvAttr newAttr;
	
	/**
	 * old_attr must already hold the state from before the change. newAttr stays null until the
	 * first undo fills it from target.
	 */
	public AttrSwapEdit( IMvAttr attr_target, IMvAttr old_attr ) throws CloneException {
		super(MovieStrings.lookup("MOVI-0113"));
		target = attr_target;
		oldAttr = old_attr;
		setUndoable(true);
	}
	
	@Override
	public void die() {
		super.die();
		target = null;
	}

	@Override
	public void redo() {
		if(!canRedo()) throw new CannotRedoException();
		
		// copy() snapshots target before copyFrom overwrites it in place. Without the
		// snapshot, the state being replaced would be lost.
		try {
			// 現在のインスタンスを保持
			oldAttr = (IMvAttr) target.copy();
			
			// インスタンスを書き戻す
			target.copyFrom(newAttr);

			redoable = false;
			undoable = true;
			fireStateChanged(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if(!canUndo()) throw new CannotUndoException();
		try {
			// 現在のインスタンスを保持
			newAttr = (IMvAttr) target.copy();
			
			// 旧いインスタンスを書き戻す
			target.copyFrom(oldAttr);
			
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}
