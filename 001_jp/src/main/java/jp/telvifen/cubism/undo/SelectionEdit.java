/*
 * Changes which parts are selected as an undoable step. The constructor records entries built from
 * the model's current parts. Redo applies the new selection list with PartsEntry.applyEntries, and
 * undo applies the recorded list.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.ui.partssetting.PartsEntry;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * 選択状態の編集
 * 
 */
public class SelectionEdit extends NamedEdit {
	/**
	 * 編集対象のモデル
	 */
	Model model;
	/**
	 * 選択の状態
	 */
	ArrayList selection;

	/**
	 * 変更前の選択状態
	 */
	ArrayList previousSelection;

	/**
	 * コンストラクタ
	 */
	private SelectionEdit(Model m, ArrayList selection) {
		super(Translator.tr2("CUBI-1010"));

		this.model = m;
		// Built before redo, so it reflects the parts before the new selection is applied.
		previousSelection = PartsEntry.createEntries(m.getPartsDataArray());

		this.selection = selection;
		// Set so that canRedo passes for the redo call below.
		redoable = true;
		this.redo();
	}

	/**
	 * 実体を生成して redo する。
	 * @param selection 対象 
	 */
	public static SelectionEdit create(Model model, ArrayList selection) {
		// The entry point for callers outside the class, since the constructor is private; the
		// returned edit is already applied.
		return new SelectionEdit(model, selection);
	}

	/**
	 * 参照の開放
	 */
	@Override
	public void die() {
		super.die();

		model = null;
		selection = null;
		previousSelection = null;
	}

	/**
	 * Redo をします。
	 */
	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		try {
			// Apply selection
			PartsEntry.applyEntries(model, selection);
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	/**
	 * Undo をします。 
	 */
	@Override
	public void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}

		try {
			// Revert selection
			PartsEntry.applyEntries(model, previousSelection);
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}


/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
