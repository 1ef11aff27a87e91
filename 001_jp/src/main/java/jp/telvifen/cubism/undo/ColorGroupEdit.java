/*
 * Switches the model's avatar color groups between an old and a new array as one undoable step.
 * The constructor installs the new groups itself and enables only undo. Undo sets the old array
 * and redo sets the new one again; each flips the flags and fires a state change.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * <p>カラーグループの編集に対応するためのEdit
 */
public class ColorGroupEdit extends NamedEdit {

	Model model;
	ColorGroup[] oldGroups;
	ColorGroup[] newGroups;

	public ColorGroupEdit(Model m, ColorGroup[] oldGs, ColorGroup[] newGs) {
		super(Translator.tr2("CUBI-1675"));

		model = m;
		oldGroups = oldGs;
		newGroups = newGs;

		// Set directly instead of through redo(), so no state-change event fires for this first
		// application.
		m.setAvatarColorGroups(newGs);

		undoable = true;
	}

	@Override
	public void die() {
		super.die();
		oldGroups = null;
		newGroups = null;
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			model.setAvatarColorGroups(newGroups);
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
			model.setAvatarColorGroups(oldGroups);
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
