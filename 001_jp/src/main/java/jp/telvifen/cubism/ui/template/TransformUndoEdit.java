/*
 * Undo entry for the template matrix. It snapshots the matrix when it is constructed and snapshots
 * the post-drag state lazily on the first undo. It restores either copy into the same target
 * object with setTransform, so every holder of that matrix sees the change.
 */
package jp.telvifen.cubism.ui.template;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

class TransformUndoEdit extends NamedEdit {
	// Undo 対象
	AffineMatrix target;
	AffineMatrix undoTransform;
	AffineMatrix redoTransform;
	final ToolController context;

	// =========================== コンストラクタ
	/** コンストラクタ */
	public TransformUndoEdit(ToolController context, AffineMatrix target) {
		super(Translator.tr2("CUBI-1641"));
		this.context = context;
		try {
			if (false) {
				throw (CloneException) null;
			}
			this.target = target;
			this.undoTransform = target.copy();
		} catch (CloneException e) {
			e.printStackTrace();
		}
		// A new edit starts as undoable only; undo and redo then flip the two flags, so the two
		// calls must alternate.
		redoable = false;
		undoable = true;
	}

	@Override
	public void undo() {
		if (!canUndo())
			throw new CannotUndoException();
		try {
			// Captured only on the first undo, so redo always returns to the state from before
			// that first undo.
			if (redoTransform == null) {
				redoTransform = target.copy();
			}
			target.setTransform(undoTransform);
			redoable = true;
			undoable = false;
			fireStateChanged(false);
		} catch (Exception ex) {
			if (DebugUtil.isDeveloperMode()) {
				ex.printStackTrace();
			} else {
				System.out.printf("Exception : %s\t\t\t\t\t@@Undo_transform\n", ex.getLocalizedMessage());
			}
			die();
			throw new CannotUndoException();
		}
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			if (undoTransform == null) {
				undoTransform = target.copy();
			}
			target.setTransform(redoTransform);
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		} catch (Exception ex) {
			if (DebugUtil.isDeveloperMode()) {
				ex.printStackTrace();
			} else {
				System.out.printf("Exception : %s\t\t\t\t\t@@Undo_transform\n", ex.getLocalizedMessage());
			}
			die();
			throw new CannotRedoException();
		}
	}
}
